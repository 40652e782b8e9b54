/*
 * Plays the main video on a Cast receiver through the companion library's VideoCastManager, acting
 * as the play handler that AvoPlayer drives. The constructor registers a consumer that watches
 * remote status changes. setSource stores the URL and start time and then calls back into
 * AvoPlayer, which decides when play loads the media on the receiver. The consumer reports a
 * finished remote stream to AvoPlayer via callHandlerEnd, and onReleaseFromAvoPlayer unregisters
 * it and stops remote playback. The ad hooks are mostly empty: no ad view is offered and
 * canInstream reports false.
 */
package net.norvezo.avo.avoandroid.main;

import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.common.images.WebImage;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.google.sample.castcompanionlibrary.cast.exceptions.CastException;
import com.google.sample.castcompanionlibrary.cast.exceptions.NoConnectionException;
import com.google.sample.castcompanionlibrary.cast.exceptions.TransientNetworkDisconnectionException;

public class AvoChromcastHandler implements IAvoPlayHandler {
    private static final String TAG = AvoChromcastHandler.class.toString();

    public VideoCastManager mCastMgr;

    /**
     * Set to false by play; the status consumer reloads the film on a finished stream only while
     * this is false.
     */
    private boolean isPreRoll;

    private long currentMediaDuration;
    private VideoCastConsumerImpl mVideoCastConsumer;
    private AvoPlayer mAvoPlayer;
    private boolean midRoll;
    private boolean isPreIdle = true;
    /**
     * Start position in ms for the next load: setSource sets it, getCurrentPosition refreshes it,
     * and it is copied from preRollStopped when remote media finishes.
     */
    private int currentTime = 0;
    private int preRollStopped = 0;
    /**
     * play loads whatever URL is stored here, so setSource must run first to replace this marker.
     */
    private String currentSrc = "-empty-";
    private MediaMetadata adMediaMetadata;
    private MediaMetadata filmMediaMetadata;
    /**
     * -1 matches none of the Cast player states, so the first reported status always counts as a
     * change.
     */
    private int lastMediaStatus = -1;


    public AvoChromcastHandler(VideoCastManager castMgr) {

        mCastMgr = castMgr;

        mVideoCastConsumer = new VideoCastConsumerImpl() {

            @Override
            public void onRemoteMediaPlayerStatusUpdated() {
                // returns the current status of the remote player: playing, paused etc.
                int currentStatus = mCastMgr.getPlaybackStatus();

                // The remote player can report the same state repeatedly; acting only on a change
                // keeps one finish from being handled twice.
                if (currentStatus != lastMediaStatus) {
                    lastMediaStatus = currentStatus;
                    Log.d(TAG, "Remote playback status: " + currentStatus);

                    // Only an idle state whose reason is FINISHED counts as the end of the media;
                    // idling for any other reason is ignored.
                    if (currentStatus == MediaStatus.PLAYER_STATE_IDLE) {
                        int idleReason = mCastMgr.getIdleReason();
                        if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                            // Reloads the film from currentTime, taken from preRollStopped, before
                            // telling AvoPlayer that the content ended.
                            if (!isPreRoll) {
                                currentTime = preRollStopped;
                                play();
                            }
                            // Lets AvoPlayer pass content completion on to its IMA loader.
                            mAvoPlayer.callHandlerEnd();
                            // When AvoPlayer reports an ad on screen, the mini controllers are
                            // made visible again.
                            if (mAvoPlayer.isAd()) {
                                mCastMgr.updateMiniControllersVisibility(true);
                            }
                        }
                    }
                }
            }

        };

        // Registration happens after the consumer is built; onReleaseFromAvoPlayer removes this
        // same instance.
        mCastMgr.addVideoCastConsumer(mVideoCastConsumer);

    }

    /**
     * Builds movie metadata with the title and two images, thumbnail first, keeps it in
     * adMediaMetadata and returns it.
     */
    public MediaMetadata setAdMediadata(String title, String thumbnailUrl, String ImageURL) {
        adMediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        adMediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

        adMediaMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));
        adMediaMetadata.addImage(new WebImage(Uri.parse(ImageURL)));

        return adMediaMetadata;
    }

    /**
     * Same layout as the ad metadata, but this is the instance play attaches to the MediaInfo;
     * until it is set, play passes null metadata.
     */
    public MediaMetadata setFilmMediadata(String title, String thumbnailUrl, String ImageURL) {
        filmMediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        filmMediaMetadata.putString(MediaMetadata.KEY_TITLE, title);

        filmMediaMetadata.addImage(new WebImage(Uri.parse(thumbnailUrl)));
        filmMediaMetadata.addImage(new WebImage(Uri.parse(ImageURL)));

        return filmMediaMetadata;
    }

    @Override
    public void pause() {
    }

    /**
     * Pauses first, then seeks to the given ms and resumes; cast exceptions are printed and
     * swallowed, so the caller is not told when a seek fails.
     */
    public void seekTo(int timeInMillis) {
        try {
            mCastMgr.pause();
            mCastMgr.seekAndPlay(timeInMillis);
        } catch (CastException e) {
            e.printStackTrace();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    /**
     * When the query throws, the last stored currentTime is returned instead. Example: after
     * setSource(url, 45000) with no connection, this returns 45000. A successful read also updates
     * currentTime, so a later play resumes from there.
     */
    public int getCurrentPosition() {
        try {
            currentTime = (int) mCastMgr.getCurrentMediaPosition();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        return currentTime;
    }

    @Override
    public void showAdLoadingIndicator() {

    }

    @Override
    public void hideAdLoadingIndicator() {

    }

    /**
     * When the query throws, the last known duration is returned (0 before any success); the long
     * ms value is cast to int.
     */
    @Override
    public int getCurrentDuration() {
        try {
            currentMediaDuration = mCastMgr.getMediaDuration();
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
        return (int) currentMediaDuration;
    }

    /**
     * Requires setPlayer first, because it calls straight into AvoPlayer, which then plays or
     * requests ads.
     */
    @Override
    public void setSource(String source, int position) {
        currentTime = position;
        currentSrc = source;
        mAvoPlayer.callHandlerReady();
    }

    @Override
    public void play() {

        // Marks that content, not a pre-roll, is now loading, so a later finish takes the reload
        // path in the status consumer.
        isPreRoll = false;

        // The content type is fixed to MP4 with buffered streaming, and the film metadata, not the
        // ad metadata, is attached.
        MediaInfo mediaInfo = new MediaInfo.Builder(currentSrc)
                .setContentType("video/mp4")
                .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED)
                .setMetadata(filmMediaMetadata)
                .build();

        try {
            // Autoplays from currentTime in ms; connection errors are printed and the load is
            // dropped.
            mCastMgr.loadMedia(mediaInfo, true, currentTime);
        } catch (TransientNetworkDisconnectionException e) {
            e.printStackTrace();
        } catch (NoConnectionException e) {
            e.printStackTrace();
        }
    }

    @Override
    public ViewGroup getAdUiContainer() {
        return null;
    }

    @Override
    public void setPlayer(AvoPlayer player) {

        mAvoPlayer = player;
    }

    @Override
    public boolean canInstream() {
        return false;
    }

    @Override
    public boolean blockContentAdProgressProvider() {
        // AvoPlayer's content progress provider reads this; false lets IMA receive positions from
        // this handler.
        return false;
    }

    @Override
    public void onError() {

    }

    /**
     * Unregisters the consumer so later remote updates no longer reach AvoPlayer, then stops
     * remote playback; any exception from stop is printed and ignored.
     */
    @Override
    public void onReleaseFromAvoPlayer() {
        if (mCastMgr != null) {
            mCastMgr.removeVideoCastConsumer(mVideoCastConsumer);
        }

        try {
            mCastMgr.stop();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
