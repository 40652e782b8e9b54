/*
 * A FrameLayout that plays one video source at a time on the surrounding layout's surface view and
 * serves the AvoPlayer as its local play handler. setSource, or a retry after an error, goes
 * through open, which releases the old MediaPlayer and prepares a new one asynchronously.
 * onPrepared then either starts playback or reports ready, and onError may reopen a fallback URL
 * at the last position. mPrepared guards every call into the MediaPlayer, and mPosition is shared
 * with readers on other threads. The controls and the seek bar are driven by two runnables posted
 * on this view's message queue.
 */
package net.norvezo.avo.avoandroid.main;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;

import de.lorvitro.android.ics.R;

/**
 * Play handler that plays the content locally with MediaPlayer on the layout's video_surface. It
 * lies over the given container and holds the ad container for IMA, a loading indicator and the
 * controls (play/pause and a seek bar), which hide a few seconds after they were shown.
 * With autoPlay set, the source plays as soon as it is prepared, without an AvoPlayer.
 */
public class AvoVideoControllerView extends FrameLayout implements IAvoPlayHandler,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        SurfaceHolder.Callback {

    /**
     * The controls hide after 3000 ms without interaction, and each call to tryShowMediaControls
     * restarts that count.
     */
    private static final int CONTROLS_TIMEOUT = 3000;
    /**
     * These are in ms, because step adds them to positions from getCurrentPosition: 10 s for the
     * step buttons and 60 s for fast forward and rewind.
     */
    private static final int STEP = 10000;
    private static final int FAST_STEP = 60000;

    /**
     * Start playing once prepared instead of reporting ready to the AvoPlayer.
     */
    public boolean autoPlay;

    /**
     * Null until setPlayer is called. With autoPlay off, onPrepared reports ready through it, so
     * it must be set before a source finishes preparing.
     */
    private AvoPlayer mAvoPlayer;
    /**
     * Optional; without it, any playback error ends playback.
     */
    private OnMainPlayerErrorListener mErrorListener;

    /**
     * A new instance on every open, nulled by release; play, pause and position reads use it only
     * while mPrepared is true.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Holder of the layout's video_surface; the current MediaPlayer draws into it once the surface
     * is valid.
     */
    private SurfaceHolder mSurfaceHolder;
    /**
     * The URL opened last, handed to the error listener so it can choose a fallback.
     */
    private String mSource;
    /**
     * Last known position in milliseconds. It is the start position until the source is prepared.
     */
    private int mPosition;
    /**
     * True from onPrepared until release; every play, pause, seek and position query checks it
     * first.
     */
    private boolean mPrepared;
    /**
     * Decides whether onPrepared starts playback. It becomes true after the first ready report, so
     * a fallback source prepared later plays at once.
     */
    private boolean mPlayWhenPrepared;
    /**
     * Set in onPause when the video was playing, so that onResume restarts it.
     */
    private boolean mResumePlaying;

    /**
     * Returned by getAdUiContainer; it is the top layer of this view.
     */
    private FrameLayout mAdUiContainer;
    private ProgressBar mLoadingIndicator;
    private LinearLayout mControls;
    private ImageButton mPlayPauseButton;
    private SeekBar mSeekBar;

    /**
     * Posted by tryShowMediaControls and cancelled while the user drags the seek bar.
     */
    private final Runnable mHideControls = new Runnable() {
        @Override
        public void run() {
            mControls.setVisibility(View.GONE);
        }
    };

    /**
     * Moves the seek bar once a second while playing. This also keeps mPosition current for the
     * error fall-back.
     */
    private final Runnable mProgressUpdate = new Runnable() {
        @Override
        public void run() {
            mSeekBar.setProgress(getCurrentPosition());
            // The chain ends by itself once playback pauses or ends; play starts a new one.
            if (mPrepared && mMediaPlayer.isPlaying()) {
                postDelayed(this, 1000);
            }
        }
    };

    /**
     * The container must already sit in a view tree holding R.id.video_surface, because the
     * surface is looked up from the container's root view. At the end, this view adds itself to
     * the container at full size, over the video.
     */
    public AvoVideoControllerView(Context context, RelativeLayout container) {
        super(context);

        mSurfaceHolder = ((SurfaceView) container.getRootView().findViewById(R.id.video_surface)).getHolder();
        // The surface callbacks attach and detach the display of whichever MediaPlayer is current.
        mSurfaceHolder.addCallback(this);
        setKeepScreenOn(true);

        mControls = new LinearLayout(context);
        mControls.setGravity(Gravity.CENTER_VERTICAL);
        mControls.setBackgroundColor(0x80000000);
        // The controls start hidden and appear only through tryShowMediaControls.
        mControls.setVisibility(View.GONE);
        mPlayPauseButton = new ImageButton(context);
        mPlayPauseButton.setBackgroundColor(Color.TRANSPARENT);
        mPlayPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryTogglePlayPause();
            }
        });
        mControls.addView(mPlayPauseButton);
        mSeekBar = new SeekBar(context);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The controls stay while the user drags.
                removeCallbacks(mHideControls);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Releasing the thumb seeks to the chosen position in ms and restarts the hide
                // timer that was cancelled when the drag began.
                seekTo(seekBar.getProgress());
                tryShowMediaControls();
            }
        });
        // Weight 1 with zero width lets the seek bar fill whatever the play/pause button leaves.
        mControls.addView(mSeekBar, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        addView(mControls, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        // Shown while a source prepares and while the AvoPlayer loads an ad.
        mLoadingIndicator = new ProgressBar(context);
        mLoadingIndicator.setVisibility(View.GONE);
        addView(mLoadingIndicator, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        // Added last, so the ad UI lies above the controls. AvoPlayer shows and hides it.
        mAdUiContainer = new FrameLayout(context);
        addView(mAdUiContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // A tap anywhere on the video shows the controls.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tryShowMediaControls();
            }
        });

        // The view fills the container, so a tap anywhere in it reaches the click listener above.
        container.addView(this, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Nothing to keep: PlayerActivity's cast consumer hands playback to a cast device itself.
     */
    public void setVideoCastManager(VideoCastManager castManager) {
    }

    public void setOnMainPlayerErrorListener(OnMainPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    @Override
    public void setPlayer(AvoPlayer avoPlayer) {
        mAvoPlayer = avoPlayer;
    }

    @Override
    public void setSource(String src, int sourcePosition) {
        // autoPlay decides whether the first preparation plays or only reports ready.
        open(src, sourcePosition, autoPlay);
    }

    /**
     * Prepares src on a new MediaPlayer, to start at position. A source that cannot be opened is
     * handled like a playback error.
     */
    private void open(String src, int position, boolean playWhenPrepared) {
        // Drops the previous player and its progress updates before a new one is made.
        release();
        mSource = src;
        mPosition = position;
        mPlayWhenPrepared = playWhenPrepared;
        // Hidden again in onPrepared or when an error ends playback.
        mLoadingIndicator.setVisibility(View.VISIBLE);

        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // Without a valid surface yet, surfaceCreated sets the display later.
        if (mSurfaceHolder.getSurface() != null && mSurfaceHolder.getSurface().isValid()) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        try {
            // setDataSource or prepareAsync can throw for a bad URL. The catch routes that through
            // onError, which may open a fallback at the same position.
            mMediaPlayer.setDataSource(src);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mLoadingIndicator.setVisibility(View.GONE);
        // The seek bar counts in ms, so its progress equals player positions.
        mSeekBar.setMax(mp.getDuration());
        // mPosition still holds the requested start here. For example, a retry after a failure at
        // 42000 ms resumes at 42000, while 0 plays from the beginning without a seek.
        if (mPosition > 0) {
            mp.seekTo(mPosition);
        }

        // The first preparation reports ready, and the AvoPlayer decides when play() comes (after
        // the pre-roll). A source opened again after an error plays at once.
        if (mPlayWhenPrepared) {
            play();
        } else {
            mPlayWhenPrepared = true;
            mAvoPlayer.callHandlerReady();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Shown after the player stops, so the button displays the play icon.
        tryShowMediaControls();
        if (mAvoPlayer != null) {
            mAvoPlayer.callHandlerEnd();
        }
    }

    /**
     * Asks the error listener for another URL (a lower quality) and goes on from the last
     * position. Without one, playback stops.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Example: the source fails at 42000 ms, and the listener returns a lower-quality URL.
        // open prepares it at 42000 with the current mPlayWhenPrepared, which is already true
        // after the first ready report, so it plays at once.
        String url = null;
        if (mErrorListener != null && mSource != null) {
            url = mErrorListener.onMainPlayerError(mSource, mPosition);
        }

        if (url != null) {
            open(url, mPosition, mPlayWhenPrepared);
        } else {
            // With no fallback, the player is released. Later play calls then only set
            // mPlayWhenPrepared and start nothing.
            release();
            mLoadingIndicator.setVisibility(View.GONE);
        }
        // Returning true tells MediaPlayer the error was handled, so it does not call onCompletion
        // for it.
        return true;
    }

    @Override
    public void play() {
        // A request made before preparation is remembered, and onPrepared starts playback then.
        if (!mPrepared) {
            mPlayWhenPrepared = true;
            return;
        }
        mMediaPlayer.start();
        // Removing the pending update first keeps only one progress chain running.
        removeCallbacks(mProgressUpdate);
        post(mProgressUpdate);
        tryShowMediaControls();
    }

    @Override
    public void pause() {
        // Pausing a player that is not playing is skipped, and so is showing the controls.
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            tryShowMediaControls();
        }
    }

    /**
     * May be called from any thread. The seek runs on the main thread and is reported to the
     * AvoPlayer, which keeps the ad schedule on the content time. The position is taken at once,
     * so a position read right after it (PlayerActivity uploads one) gets the new one.
     */
    @Override
    public void seekTo(final int videoPos) {
        mPosition = videoPos;
        post(new Runnable() {
            @Override
            public void run() {
                if (mAvoPlayer != null) {
                    mAvoPlayer.onSeekTo(videoPos);
                }
                mPosition = videoPos;
                mSeekBar.setProgress(videoPos);
                // Before preparation, only mPosition changes, and onPrepared seeks to it.
                if (mPrepared) {
                    mMediaPlayer.seekTo(videoPos);
                }
            }
        });
    }

    /**
     * Read from PlayerActivity's time thread as well, which gets the last known position: only the
     * main thread asks the player.
     */
    @Override
    public int getCurrentPosition() {
        // A failing query leaves the last known value in mPosition.
        try {
            if (mPrepared && Looper.myLooper() == Looper.getMainLooper()) {
                mPosition = mMediaPlayer.getCurrentPosition();
            }
        } catch (Exception ignored) {
        }
        return mPosition;
    }

    /**
     * Ads play in the IMA ad container, so the main player's time is the content time.
     */
    public int getCurrentMainPlayerTime() {
        return getCurrentPosition();
    }

    @Override
    public int getCurrentDuration() {
        // Reports 0 until a source is prepared.
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public void tryTogglePlayPause() {
        // Taps before preparation do nothing.
        if (!mPrepared) {
            return;
        }
        if (mMediaPlayer.isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    public void tryDoStepForward() {
        step(STEP);
    }

    public void tryDoStepBackwards() {
        step(-STEP);
    }

    public void startFastForward() {
        step(FAST_STEP);
    }

    public void startRewind() {
        step(-FAST_STEP);
    }

    private void step(int delta) {
        if (!mPrepared) {
            return;
        }
        // The target is clamped to the range 0 to the duration. Example: at 5000 ms, stepping back
        // 10000 gives 0; at 55000 of 60000 ms, stepping forward gives 60000.
        seekTo(Math.max(0, Math.min(getCurrentPosition() + delta, getCurrentDuration())));
        tryShowMediaControls();
    }

    /**
     * Shows the controls for CONTROLS_TIMEOUT ms. Not while an ad plays.
     */
    public void tryShowMediaControls() {
        // While an ad plays, its own UI covers the view and these controls stay hidden.
        if (mAvoPlayer != null && mAvoPlayer.isAd()) {
            return;
        }
        boolean playing = mPrepared && mMediaPlayer.isPlaying();
        mPlayPauseButton.setImageResource(playing ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        mSeekBar.setProgress(getCurrentPosition());
        mControls.setVisibility(View.VISIBLE);
        // Removing the pending hide first restarts the 3000 ms countdown instead of stacking
        // several hides.
        removeCallbacks(mHideControls);
        postDelayed(mHideControls, CONTROLS_TIMEOUT);
    }

    public void onResume() {
        if (mResumePlaying) {
            play();
        }
    }

    public void onPause() {
        // Read before pause, because pausing stops the player and this would then always be false.
        mResumePlaying = mPrepared && mMediaPlayer.isPlaying();
        pause();
    }

    public void destroy() {
        // Only the hide runnable needs removing here; release removes the progress one.
        removeCallbacks(mHideControls);
        release();
    }

    private void release() {
        // Cleared first, so any call arriving after release sees an unprepared view and leaves the
        // MediaPlayer alone.
        mPrepared = false;
        removeCallbacks(mProgressUpdate);
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Covers a player that was opened before the surface became valid.
            mMediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (mMediaPlayer != null) {
            // Detaches the display so the player no longer draws to a surface that is gone.
            mMediaPlayer.setDisplay(null);
        }
    }

    @Override
    public ViewGroup getAdUiContainer() {
        return mAdUiContainer;
    }

    @Override
    public boolean blockContentAdProgressProvider() {
        return false;
    }

    @Override
    public boolean canInstream() {
        return true;
    }

    @Override
    public void showAdLoadingIndicator() {
        mLoadingIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideAdLoadingIndicator() {
        mLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Handed to another play handler (the cast device) or released: the local player stops.
     */
    @Override
    public void onReleaseFromAvoPlayer() {
        // Stops and frees the local player; a later setSource opens a new one.
        release();
    }

    /**
     * AvoPlayer has no config, so there is nothing to play.
     */
    @Override
    public void onError() {
    }
}
