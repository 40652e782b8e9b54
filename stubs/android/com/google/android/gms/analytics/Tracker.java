// Stand-in for Google Analytics (not served by the registry): records nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    /**
     * The library's Tracker queues these parameters as a hit to dispatch; here they are dropped.
     */
    public void send(Map<String, String> params) {
    }
}
