// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package io.presage.common;

public class AdConfig {

    /**
     * The id is dropped, unlike the SDK's AdConfig, which keeps it.
     */
    public AdConfig(String adUnitId) {
    }
}
