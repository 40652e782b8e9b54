// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
