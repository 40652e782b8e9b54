// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api;

public class AdErrorEvent {

    /**
     * This stub returns a fixed string, whereas IMA returns an AdError object.
     */
    public String getError() {
        return "No fill: ads are not served in this build";
    }

    public interface AdErrorListener {
        void onAdError(AdErrorEvent adErrorEvent);
    }
}
