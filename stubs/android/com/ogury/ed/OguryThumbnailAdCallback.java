// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package com.ogury.ed;

public interface OguryThumbnailAdCallback {

    void onAdAvailable();

    void onAdNotAvailable();

    void onAdLoaded();

    void onAdNotLoaded();

    void onAdDisplayed();

    void onAdClosed();

    void onAdError(int errorCode);
}
