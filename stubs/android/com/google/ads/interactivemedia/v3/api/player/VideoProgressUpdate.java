// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api.player;

public class VideoProgressUpdate {

    public static final VideoProgressUpdate VIDEO_TIME_NOT_READY = new VideoProgressUpdate(-1, -1);

    /**
     * Both values are discarded here, whereas IMA keeps them and returns them from its progress
     * getters.
     */
    public VideoProgressUpdate(long currentTimeMs, long durationMs) {
    }
}
