// Stand-in for Google Analytics (not served by the registry): records nothing.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {
        public EventBuilder setCategory(String category) {
            return this;
        }

        public EventBuilder setAction(String action) {
            return this;
        }

        public EventBuilder setLabel(String label) {
            return this;
        }

        public EventBuilder setValue(long value) {
            return this;
        }

        /**
         * This stub returns an empty map whatever was set, whereas Google Analytics returns the
         * event's fields as hit parameters.
         */
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
