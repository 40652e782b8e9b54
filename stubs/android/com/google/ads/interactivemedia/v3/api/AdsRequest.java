// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public class AdsRequest {

    /**
     * The tag URL is ignored here, whereas IMA requests its ads from this URL.
     */
    public void setAdTagUrl(String adTagUrl) {
    }

    public void setContentProgressProvider(ContentProgressProvider provider) {
    }
}
