// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package com.ogury.sdk;

public class Ogury {

    /**
     * Starts nothing; the SDK sets itself up here.
     */
    public static void start(OguryConfiguration configuration) {
    }
}
