// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api;

import java.util.ArrayList;
import java.util.List;

/**
 * Never loads ads: requestAds reports an error to every error listener at once.
 */
public class AdsLoader {

    private final List<AdErrorEvent.AdErrorListener> mErrorListeners = new ArrayList<>();

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        mErrorListeners.add(listener);
    }

    /**
     * The listener is dropped here, so onAdsManagerLoaded never runs, whereas IMA calls it once
     * ads have loaded.
     */
    public void addAdsLoadedListener(AdsLoadedListener listener) {
    }

    public void requestAds(AdsRequest request) {
        for (AdErrorEvent.AdErrorListener listener : mErrorListeners) {
            listener.onAdError(new AdErrorEvent());
        }
    }

    public void contentComplete() {
    }

    public interface AdsLoadedListener {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }
}
