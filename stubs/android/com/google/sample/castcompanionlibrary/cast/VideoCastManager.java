// Stand-in for the Cast Companion Library (not served by the registry): no cast device is found, never connected.
package com.google.sample.castcompanionlibrary.cast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.MediaInfo;
import com.google.sample.castcompanionlibrary.cast.callbacks.IVideoCastConsumer;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;
import com.google.sample.castcompanionlibrary.widgets.IMiniController;

/**
 * Finds no route and never connects, so no consumer is ever called back and the getters return 0.
 */
public class VideoCastManager {

    private static VideoCastManager sInstance;

    /**
     * All four arguments are ignored, where the library keeps the application id and target
     * activity for its session; only the first call makes the instance.
     */
    public static VideoCastManager initialize(Context context, String applicationId,
                                              Class<?> targetActivity, String dataNamespace) {
        if (sInstance == null) {
            sInstance = new VideoCastManager();
        }
        return sInstance;
    }

    public void enableFeatures(int capabilities) {
    }

    public void addVideoCastConsumer(IVideoCastConsumer listener) {
    }

    public void removeVideoCastConsumer(IVideoCastConsumer listener) {
    }

    public void addMiniController(IMiniController miniController) {
    }

    public void removeMiniController(IMiniController miniController) {
    }

    public void updateMiniControllersVisibility(boolean visible) {
    }

    /**
     * The button stays as the caller set it: with no route it is never shown.
     */
    public void addMediaRouterButton(MediaRouteButton button) {
    }

    public boolean isAnyRouteAvailable() {
        return false;
    }

    public boolean isConnected() {
        return false;
    }

    public void startCastDiscovery() {
    }

    public void incrementUiCounter() {
    }

    public void decrementUiCounter() {
    }

    public void stop() {
    }

    /**
     * Never throws, though isConnected() is false; the library's media calls throw
     * NoConnectionException when not connected.
     */
    public void pause() throws CastException, TransientNetworkDisconnectionException, NoConnectionException {
    }

    public void seekAndPlay(int position) throws TransientNetworkDisconnectionException, NoConnectionException {
    }

    public long getCurrentMediaPosition() throws TransientNetworkDisconnectionException, NoConnectionException {
        return 0;
    }

    public long getMediaDuration() throws TransientNetworkDisconnectionException, NoConnectionException {
        return 0;
    }

    public void loadMedia(MediaInfo media, boolean autoPlay, int position)
            throws TransientNetworkDisconnectionException, NoConnectionException {
    }

    public int getPlaybackStatus() {
        return 0;
    }

    public int getIdleReason() {
        return 0;
    }
}
