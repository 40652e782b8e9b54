// Stand-in for Google Mobile Ads (not served by the registry): ads never fill.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {

    NativeAd.Image getImage(String assetName);

    void performClick(String assetName);

    void recordImpression();

    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    interface OnCustomClickListener {
        void onCustomClick(NativeCustomFormatAd ad, String assetName);
    }
}
