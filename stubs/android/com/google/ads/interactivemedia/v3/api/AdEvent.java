// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api;

public interface AdEvent {

    AdEventType getType();

    enum AdEventType {
        AD_BUFFERING, STARTED, LOADED, CONTENT_PAUSE_REQUESTED, CONTENT_RESUME_REQUESTED, ALL_ADS_COMPLETED, CLICKED
    }

    interface AdEventListener {
        void onAdEvent(AdEvent adEvent);
    }
}
