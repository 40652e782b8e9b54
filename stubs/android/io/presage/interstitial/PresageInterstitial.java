// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package io.presage.interstitial;

import android.content.Context;

import io.presage.common.AdConfig;

public class PresageInterstitial {

    private PresageInterstitialCallback mCallback;

    public PresageInterstitial(Context context, AdConfig adConfig) {
    }

    public void setInterstitialCallback(PresageInterstitialCallback callback) {
        mCallback = callback;
    }

    /**
     * Answers at once on the calling thread; the SDK answers only after an ad request.
     */
    public void load() {
        if (mCallback != null) {
            mCallback.onAdNotAvailable();
        }
    }

    public void show() {
    }
}
