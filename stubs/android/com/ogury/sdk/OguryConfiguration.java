// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package com.ogury.sdk;

import android.content.Context;

public class OguryConfiguration {

    public static class Builder {
        /**
         * Both arguments are dropped; the SDK keeps the asset key.
         */
        public Builder(Context context, String assetKey) {
        }

        public OguryConfiguration build() {
            return new OguryConfiguration();
        }
    }
}
