// Stand-in for the Cast Companion Library (not served by the registry): no cast device is found, never connected.
package com.google.sample.castcompanionlibrary.cast.callbacks;

import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;

/**
 * Declares only a handful of the library interface's callbacks.
 */
public interface IVideoCastConsumer {

    void onCastAvailabilityChanged(boolean castPresent);

    void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched);

    void onDisconnected();

    void onDeviceSelected(CastDevice device);

    void onRemoteMediaPlayerStatusUpdated();
}
