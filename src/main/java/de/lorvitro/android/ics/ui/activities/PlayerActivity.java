/*
 * Plays a film either from a local file served through an embedded FilmHTTPD server or through the
 * shared AvoPlayer taken from MainController, and maps media keys and Otto bus events onto the
 * controller view. For streamed playback, a handler loop reads the playback position every second.
 * When the position passes a cue point, it loads a custom-format native ad into the banner layout
 * and shrinks the video container to 80% of the root view for ten seconds. A background thread
 * runs from resume until pause: it seeks once to the position stored on the watchlist, then sends
 * the current position to the server. Cast callbacks hand playback to a remote device, and the
 * shared player is then left alive when the activity is destroyed.
 */
package de.lorvitro.android.ics.ui.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Lifecycle;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;
import com.google.android.gms.cast.ApplicationMetadata;
import com.google.android.gms.cast.CastDevice;
import com.google.sample.castcompanionlibrary.cast.callbacks.VideoCastConsumerImpl;
import com.squareup.otto.Subscribe;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistData;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistResponse;
import de.lorvitro.android.ics.download.FilmHTTPD;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.utils.AlexaPlayBackEvent;
import de.lorvitro.android.ics.utils.Utils;

import java.io.IOException;

import net.norvezo.avo.avoandroid.main.AvoAdListener;
import net.norvezo.avo.avoandroid.main.AvoPlayer;
import net.norvezo.avo.avoandroid.main.AvoVideoControllerView;
import net.norvezo.avo.avoandroid.main.OnMainPlayerErrorListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lifecycle methods do nothing of their own for an instance created from saved state, because
 * onCreate never builds its player fields.
 */
public class PlayerActivity extends BaseActivity {

    /**
     * Its presence alone selects local playback in onCreate; startLocalPlayback reads its value as
     * the file path.
     */
    public static final String EXTRA_LOCAL_PLAY_PATH = "extra_local_play_path";

    /**
     * When true, watchlist time tracking is skipped for this playback.
     */
    public static final String IS_AD_ONLY_PLAY = "IS_AD_ONLY_PLAY";

    private static final String TAG = "PlayerActivity";
    /**
     * Playback position in ms that the ad timer must pass before it requests the next switch-in
     * ad. The timer loop moves it forward each time a cue is reached.
     */
    private int nextSwitchInCuePoint = SWITCH_AD_FIRST_QUE_POINT;
    private AvoVideoControllerView mControllerView;
    private FilmHTTPD mServer;
    private AvoPlayer mAvoPlayer;

    private boolean mLocal;
    private VideoCastConsumerImpl mVideoCastConsumerImpl;
    /**
     * Cleared by the cast callbacks, so that onDestroy leaves the shared AvoPlayer running for
     * remote playback.
     */
    private boolean finishAvoPlayer = true;

    /**
     * Watchlist entry for mMovieId. seekTo reads its currentTime as the resume point, and
     * updateTimeOnServer overwrites that value. It is kept across pause and resume.
     */
    private WatchlistData mWatchlistData;
    /**
     * Read from the "_id" extra; 0, the default when the extra is missing, turns time tracking
     * off.
     */
    private int mMovieId;
    /**
     * Sleep in ms between server updates once the stored position has been applied; until then the
     * thread sleeps 50 ms per tick.
     */
    private long mTimeListenerIntervall = 10000;
    /**
     * The running tracking thread, or null when none runs; stopTimeListener interrupts it and
     * clears the field.
     */
    private Thread mTimeThread;
    private Runnable mTimeRunnable;
    /**
     * Set once seekTo has applied the stored position. It stops further seeks and switches the
     * loop to the long interval. It is never reset within one instance.
     */
    private boolean mIsSeeked = false;

    private boolean mIsAdOnlyPlay = false;
    /**
     * Set for a recreated instance, whose player fields stay null; onResume, onPause and onDestroy
     * check it before touching them.
     */
    private boolean mKill = false;
    /**
     * Created during construction on the activity's thread, so the ad timer and every banner
     * callback posted here run on that thread.
     */
    private Handler mHandler = new Handler();

    /**
     * Poll period of the ad timer in ms.
     */
    public static final int SWITCH_AD_REFRESH_VALUE = 1000;
    /**
     * First cue at 5 s and second at 5 min. Every later cue lies SWITCH_AD_INTERVAL beyond the
     * position at which the previous cue was passed.
     */
    public static final int SWITCH_AD_FIRST_QUE_POINT = 5000;
    public static final int SWITCH_AD_SECOND_QUE_POINT = 5 * 60 * 1000;
    public static final int SWITCH_AD_INTERVAL = 15 * 60 * 1000;
    /**
     * How long a switch-in banner stays up, in ms, before the video container returns to full
     * size.
     */
    public static final int SWITCH_AD_DURATION = 10 * 1000;
    /**
     * Fraction of the root view's width and height given to the video while a banner shows.
     */
    public static final double SWITCH_AD_RATIO = 0.8;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // A saved state means the system rebuilt the activity, for example after a configuration
        // change.
        boolean recreated = savedInstanceState != null;

        if (!recreated) {
            // Only whether the extra exists is tested here; its value is read later in
            // startLocalPlayback.
            mLocal = getIntent().hasExtra(EXTRA_LOCAL_PLAY_PATH);
            mVideoCastConsumerImpl = getVideoCastConsumer();
            mMovieId = getIntent().getIntExtra("_id", 0);
            mIsAdOnlyPlay = getIntent().getBooleanExtra(IS_AD_ONLY_PLAY, false);

            SurfaceView mVideoSurface = findViewById(R.id.video_surface);
            // A secure surface keeps the video out of screenshots and off displays that are not
            // secure.
            mVideoSurface.setSecure(true);

            // Must exist before initPlayer runs, since both the local and the streamed path use
            // it.
            mControllerView = new AvoVideoControllerView(this, (RelativeLayout) findViewById(R.id.avo_video_surface_container));

            initPlayer();
        } else {
            mKill = true;
            // A recreated instance is closed instead of restoring playback.
            finish();
        }

        // Assigned on both branches so that the field is set even for an instance that is
        // finishing.
        bannerFrameLayout = (LinearLayout) findViewById(R.id.bannerFrameLayout);
    }

    /**
     * Chooses local or streamed playback. If MainController has no AvoPlayer, nothing starts and
     * no ad timer runs.
     */
    private void initPlayer() {

        if (mLocal) {
            startLocalPlayback();
        } else {
            mAvoPlayer = MainController.getInstance().getAvoPlayer();
            mControllerView.setVideoCastManager(getCastManager());

            if (mAvoPlayer != null) {
                // Listeners are attached before start so that callbacks during the preroll already
                // reach this activity.
                mAvoPlayer.setAdListener(getAdListener());
                mControllerView.setOnMainPlayerErrorListener(getAvoPlayerErrorListener());
                mAvoPlayer.start(mControllerView);
                startAdSwitchTimer();
            }
        }
    }

    private LinearLayout bannerFrameLayout;

    /**
     * Posts a runnable that checks the position, may request one ad, and re-posts itself every
     * SWITCH_AD_REFRESH_VALUE ms until onDestroy clears the handler.
     */
    private void startAdSwitchTimer() {

        if (mLocal)
            return;

        // Looked up once and shared by the runnable and its ad callbacks, which resize this
        // container.
        final View surfaceView = findViewById(R.id.videoSurfaceContainerView);

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // If the controller throws, the position stays 0, so no cue can fire on that tick.
                int currentPosition = 0;
                try {
                    currentPosition = mControllerView.getCurrentMainPlayerTime();
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Example: the first tick past 5000 ms, say at 5200, sets the next cue to 300000.
                // A tick at 300400 sets it to 300400 + 900000 = 1200400. Each cue crossing makes
                // at most one ad request.
                if (currentPosition > nextSwitchInCuePoint) {

                    if (nextSwitchInCuePoint == SWITCH_AD_FIRST_QUE_POINT) {
                        nextSwitchInCuePoint = SWITCH_AD_SECOND_QUE_POINT;
                    } else {
                        nextSwitchInCuePoint = currentPosition + SWITCH_AD_INTERVAL;
                    }

                    Log.d("Switch In", "currentPosition: " + currentPosition);
                    Log.d("Switch In", "nextSwitchInCuePoint: " + nextSwitchInCuePoint);

                    // The cue has already moved on, so a cue reached while the player shows its
                    // own ad is skipped rather than deferred.
                    if (mAvoPlayer != null && !mAvoPlayer.isAd()) {

                        // Removes any banner still showing before a new one can be added.
                        bannerFrameLayout.removeAllViews();

                        // The ad unit path depends on a build check in Utils; the custom format's
                        // "image" asset is read once the ad loads.
                        AdLoader adLoader =
                                new AdLoader.Builder(PlayerActivity.this, Utils.isAmazonBuild() ? "/YOUR_AD_NETWORK_CODE/DisplayLorvitro/DisplayLorvitroFireTV/DisplayLorvitroFireTVSwitchIn" : "/YOUR_AD_NETWORK_CODE/DisplayLorvitro/DisplayLorvitroAndroid/DisplayLorvitroAndroidSwitchIn")
                                        .forCustomFormatAd("YOUR_CUSTOM_FORMAT_ID",
                                                new NativeCustomFormatAd.OnCustomFormatAdLoadedListener() {
                                                    @Override
                                                    public void onCustomFormatAdLoaded(final NativeCustomFormatAd ad) {

                                                        // Re-posted to the handler so the inflation, the
                                                        // resizing and the delayed removal all happen on the
                                                        // handler's thread.
                                                        mHandler.post(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Show the ad.
                                                                Log.d("onCustomFormatAdLoaded", "" + ad);

                                                                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                                                                final View view = inflater.inflate(R.layout.custom_format_ad_switch_in, null);


                                                                // Prepare the RelativeLayout
                                                                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
                                                                        .getLayoutParams();

                                                                final View rootView = findViewById(R.id.rootView);

                                                                // Example: a 1920x1080 root view gives the video
                                                                // container 1536x864, leaving room for the banner.
                                                                layoutParams.height = (int) (SWITCH_AD_RATIO * rootView.getHeight());
                                                                layoutParams.width = (int) (SWITCH_AD_RATIO * rootView.getWidth());

                                                                surfaceView.setLayoutParams(layoutParams);
                                                                bannerFrameLayout.addView(view);


                                                                // If the "image" asset or its drawable is missing,
                                                                // the banner is added without a picture. The
                                                                // impression is still recorded and the container is
                                                                // still restored after the delay.
                                                                final NativeAd.Image imageContainer = ad.getImage("image");

                                                                if (imageContainer != null) {
                                                                    Drawable d = imageContainer.getDrawable();

                                                                    if (d != null) {
                                                                        ImageView mImageView = (ImageView) view.findViewById(R.id.imageView);

                                                                        mImageView.setImageDrawable(d);

                                                                        mImageView.setOnClickListener(new View.OnClickListener() {
                                                                            @Override
                                                                            public void onClick(View view) {
                                                                                Log.d("onCustomFormatClick", "" + ad);
                                                                                ad.performClick("image");
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                                ad.recordImpression();

                                                                // After SWITCH_AD_DURATION the banner is removed and
                                                                // the video returns to MATCH_PARENT size.
                                                                mHandler.postDelayed(new Runnable() {
                                                                    @Override
                                                                    public void run() {
                                                                        bannerFrameLayout.removeAllViews();
                                                                        hideSwitchInAd();
                                                                    }
                                                                }, PlayerActivity.SWITCH_AD_DURATION);
                                                            }
                                                        });
                                                    }
                                                }, null).withAdListener(new AdListener() {
                                            // Only a load failure is logged here. The container is
                                            // resized only in the loaded callback, so a failed
                                            // load leaves the video at full size.
                                            @Override
                                            public void onAdClosed() {
                                                super.onAdClosed();
                                            }

                                            @Override
                                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                                super.onAdFailedToLoad(loadAdError);
                                                Log.d("onAdFailedToLoad", "" + loadAdError);

                                            }

                                            @Override
                                            public void onAdOpened() {
                                                super.onAdOpened();
                                            }

                                            @Override
                                            public void onAdLoaded() {
                                                super.onAdLoaded();
                                            }

                                            @Override
                                            public void onAdClicked() {
                                                super.onAdClicked();
                                            }

                                            @Override
                                            public void onAdImpression() {
                                                super.onAdImpression();
                                            }
                                        }).build();


                        // The request carries the content URL from the player's config.
                        adLoader.loadAd(new AdRequest.Builder().setContentUrl(mAvoPlayer.mConfig.contentUrl).build());
                    }
                }

                // Re-posts itself on every tick, whether or not a cue fired.
                mHandler.postDelayed(this, SWITCH_AD_REFRESH_VALUE);
            }
        });
    }

    /**
     * Returns the video container to full size. It runs when a banner expires and also when the
     * player starts one of its own ads.
     */
    private void hideSwitchInAd() {
        final View surfaceView = findViewById(R.id.videoSurfaceContainerView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) surfaceView
                .getLayoutParams();
        layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(layoutParams);
    }

    private AvoAdListener getAdListener() {
        return new AvoAdListener() {
            @Override
            public void onPreRollFinished() {
                // The check applies only to ad-only configs: the activity finishes right after the
                // preroll with RESULT_OK for the caller. For any other config, the end of the
                // preroll has no effect here.
                if (mAvoPlayer != null && mAvoPlayer.mConfig != null && mAvoPlayer.mConfig.onlyAd) {
                    super.onPreRollFinished();
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onAdShown() {
                hideSwitchInAd();
            }
        };
    }

    /**
     * While the player shows an ad, every key goes to the default handling. Back also gets the
     * default handling. The three media keys are consumed by the controller. Any other key shows
     * the controls and then gets the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (mAvoPlayer != null && mAvoPlayer.isAd()) {
            // Ad is showing: Take no action on key down events.
            return super.onKeyDown(keyCode, event);
        }

        if (KeyEvent.KEYCODE_BACK == keyCode) {
            return super.onKeyDown(keyCode, event);
        }

        if (KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode) {
            mControllerView.tryTogglePlayPause();
            return true;
        }

        if (KeyEvent.KEYCODE_MEDIA_FAST_FORWARD == keyCode) {
            mControllerView.tryDoStepForward();
            return true;
        }

        if (KeyEvent.KEYCODE_MEDIA_REWIND == keyCode) {
            mControllerView.tryDoStepBackwards();
            return true;
        }

        mControllerView.tryShowMediaControls();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Maps the event's type string onto controller actions; a type that is not listed does
     * nothing. Pause, Play and Stop all call the same toggle.
     */
    @Subscribe
    public void onAlexaPlayBackEvent(AlexaPlayBackEvent alexaPlayBackEvent) {

        final String type = alexaPlayBackEvent.type;

        if ("Pause".equals(type))
            mControllerView.tryTogglePlayPause();
        else if ("Play".equals(type))
            mControllerView.tryTogglePlayPause();
        else if ("Stop".equals(type))
            mControllerView.tryTogglePlayPause();
        else if ("StartOver".equals(type))
            mControllerView.seekTo(0);
        else if ("Previous".equals(type))
            mControllerView.tryDoStepBackwards();
        else if ("Next".equals(type))
            mControllerView.tryDoStepForward();
        else if ("Rewind".equals(type))
            mControllerView.startRewind();
        else if ("FastForward".equals(type))
            mControllerView.startFastForward();
    }

    /**
     * Tracking needs a logged-in user, a non-zero movie id and a normal play. Otherwise the method
     * only logs.
     */
    private void initTimeListener() {
        if (MainController.getInstance().isLoggedIn() && mMovieId != 0 && !mIsAdOnlyPlay) {
            final User user = MainController.getInstance().mUser;

            // On the first resume the entry is looked up or created. Later resumes reuse it and
            // restart the thread directly.
            if (mWatchlistData == null) {
                if (user.isOnWatchlist(mMovieId)) {
                    // If the lookup returns null despite the watchlist check, no timer is started.
                    mWatchlistData = user.findWatchlistDataById(mMovieId);
                    if (mWatchlistData != null) {
                        startTimerListener();
                    }
                } else {
                    // For a film not yet on the watchlist, the timer starts only after the server
                    // confirms the add, and only while resumed with no timer running (a later
                    // resume starts it). A refusal or a network failure leaves it stopped.
                    mWatchlistData = user.addToWatchlist(mMovieId, new Callback<WatchlistResponse>() {

                        @Override
                        public void onResponse(Call<WatchlistResponse> call, Response<WatchlistResponse> response) {
                            if (response.body() != null && response.body().success) {
                                // The resumed check matters because the reply can arrive after
                                // onPause, and a thread started then would never be interrupted.
                                if (mTimeThread == null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                                    startTimerListener();
                                }
                            } else {
                                stopTimeListener();
                            }
                        }

                        @Override
                        public void onFailure(Call<WatchlistResponse> call, Throwable t) {
                            stopTimeListener();
                        }
                    });
                }
            } else {
                startTimerListener();
            }
        } else {
            Log.d(TAG, "No user found. TimeTracking disabled");
        }
    }

    /**
     * Starts a new thread on every call, so the previous one must already be stopped; onPause does
     * this through stopTimeListener. Each tick sleeps, checks for an interrupt and, once the film
     * has a position above 0, seeks once and uploads the position.
     */
    private void startTimerListener() {

        Log.d(TAG, "TimerListener started");

        mTimeRunnable = new Runnable() {
            public void run() {
                try {
                    while (true) {
                        if (mIsSeeked)
                            Thread.sleep(mTimeListenerIntervall);
                        else {
                            Thread.sleep(50);
                        }

                        try {
                            if (mTimeThread.isInterrupted()) {
                                return;
                            }

                            int currentPosition = mControllerView.getCurrentPosition();

                            // A position of 0 means the film has not started, so nothing is sought
                            // or stored.
                            if (currentPosition > 0) {
                                seekTo();
                                updateTimeOnServer();
                            }
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException e) {
                    // Reached when stopTimeListener interrupts the thread during a sleep; the
                    // thread then ends.
                    e.printStackTrace();
                }
            }

        };

        mTimeThread = new Thread(mTimeRunnable);
        mTimeThread.start();
    }

    /**
     * Clearing the field lets initTimeListener and the add-to-watchlist reply start a fresh thread
     * later.
     */
    private void stopTimeListener() {
        if (mTimeThread != null) {
            Log.d(TAG, "TimerListener stopped");
            mTimeThread.interrupt();
            mTimeThread = null;
        }
    }

    /**
     * Seeks once, and only after the film proper has started. Example: with a stored time of 0 no
     * seek happens and ticks stay at 50 ms. updateTimeOnServer then stores the live position, say
     * 1200. The next tick seeks to 1200 and sets mIsSeeked, which moves the loop to 10 s sleeps.
     */
    private void seekTo() {
        if (!isMovieStarted())
            return;

        if (mWatchlistData != null && !mIsSeeked && mWatchlistData.currentTime > 0) {

            Log.d(TAG, "seekTo: " + mWatchlistData.currentTime);

            // The stored time is narrowed to int milliseconds for the controller.
            mControllerView.seekTo((int) mWatchlistData.currentTime);
            mIsSeeked = true;
        }
    }


    /**
     * False while the player shows an ad or before the position passes 0, so ad time is neither
     * sought over nor uploaded.
     */
    private boolean isMovieStarted() {

        if (mAvoPlayer != null && mAvoPlayer.isAd()) {
            return false;
        }

        return mControllerView != null && mControllerView.getCurrentPosition() > 0;
    }

    /**
     * Writes the live position into the shared watchlist entry, then sends it to the server. A
     * reply is ignored and a failure is only logged.
     */
    private void updateTimeOnServer() {
        if (!isMovieStarted())
            return;

        Log.d(TAG, "Stored position: " + mControllerView.getCurrentPosition() + " (isAd:" + (mAvoPlayer != null && !mAvoPlayer.isAd()) + ")");
        if (mWatchlistData != null) {
            mWatchlistData.currentTime = mControllerView.getCurrentPosition();
            RetrofitManager.getInstance().updateMovieToWatchlist(mMovieId, mWatchlistData, new Callback<WatchlistResponse>() {
                @Override
                public void onResponse(Call<WatchlistResponse> call, Response<WatchlistResponse> response) {

                }

                @Override
                public void onFailure(Call<WatchlistResponse> call, Throwable t) {
                    Log.d(TAG, "Could not track the current time!");
                }
            });
        }
    }

    @Override
    public boolean handleOrientation() {
        return false;
    }

    /**
     * Serves the file given in the extra through FilmHTTPD and auto-plays from its URL, starting
     * at 0. A failed server start is only logged, and the source is still set.
     */
    private void startLocalPlayback() {
        String path = getIntent().getStringExtra(EXTRA_LOCAL_PLAY_PATH);

        mServer = new FilmHTTPD(path);

        try {
            mServer.start();
        } catch (IOException e) {
            Log.e(TAG, "The server could not start.");
            e.printStackTrace();
        }

        mControllerView.autoPlay = true;
        mControllerView.setSource(FilmHTTPD.getURL(), 0);
    }

    /**
     * One consumer is built per non-recreated instance; onResume registers it with the cast
     * manager and onPause removes it.
     */
    private VideoCastConsumerImpl getVideoCastConsumer() {
        return new VideoCastConsumerImpl() {

            @Override
            public void onApplicationConnected(ApplicationMetadata appMetadata, String sessionId, boolean wasLaunched) {
                super.onApplicationConnected(appMetadata, sessionId, wasLaunched);
                // Cleared before finish so that onDestroy does not destroy the player. finish only
                // schedules teardown, so the remote playback and tracking calls below still run.
                finishAvoPlayer = false;
                finish();

                MainController.startRemotePlayback();

                MainController.getInstance().trackEvent("Chromecast Action", "Connected with Chromecast", "Connect", 4020L, null);
            }

            @Override
            public void onDeviceSelected(CastDevice device) {
                super.onDeviceSelected(device);
                // Selecting a device already keeps the player alive on destroy, even if the
                // connection never completes.
                finishAvoPlayer = false;
            }
        };
    }

    /**
     * Steps a failing stream down by its bitrate suffix and returns the new URL. Example:
     * x_3000000.mp4 becomes x_1000000.mp4, then x_600000.mp4. An unmatched suffix, such as
     * _600000, returns null.
     */
    private OnMainPlayerErrorListener getAvoPlayerErrorListener() {
        return new OnMainPlayerErrorListener() {
            @Override
            public String onMainPlayerError(String previousVideoUrl, int currentPosition) {
                Log.d(TAG, "Changing movie quality to a lower one");

                if (previousVideoUrl.endsWith("_1700000.mp4")) {
                    return previousVideoUrl.replace("_1700000.mp4", "_1000000.mp4");
                } else if (previousVideoUrl.endsWith("_3000000.mp4")) {
                    return previousVideoUrl.replace("_3000000.mp4", "_1000000.mp4");
                } else if (previousVideoUrl.endsWith("_1000000.mp4")) {
                    return previousVideoUrl.replace("_1000000.mp4", "_600000.mp4");
                } else if (previousVideoUrl.endsWith("_2000000.mp4")) {
                    return previousVideoUrl.replace("_2000000.mp4", "_1000000.mp4");
                } else if (previousVideoUrl.endsWith("_1000000.mp4")) {
                    return previousVideoUrl.replace("_1000000.mp4", "_600000.mp4");
                }

                return null;
            }
        };
    }

    /**
     * Player, cast registration, UI counter and tracking are started before super.onResume;
     * onPause undoes each of them.
     */
    @Override
    public void onResume() {

        if (!mKill) {
            if (mAvoPlayer != null) {
                mAvoPlayer.onResume();
            }

            getCastManager().addVideoCastConsumer(mVideoCastConsumerImpl);
            mControllerView.onResume();
            getCastManager().incrementUiCounter();

            initTimeListener();
        }

        super.onResume();
    }

    /**
     * Undoes onResume in reverse order and stops the tracking thread so that no upload runs while
     * paused.
     */
    @Override
    public void onPause() {

        if (!mKill) {
            getCastManager().decrementUiCounter();
            getCastManager().removeVideoCastConsumer(mVideoCastConsumerImpl);
            mControllerView.onPause();

            if (mAvoPlayer != null) {
                mAvoPlayer.onPause();
            }

            stopTimeListener();
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mKill) {
            // Teardown runs after super.onDestroy and is skipped for a recreated instance, whose
            // fields are null.
            mControllerView.destroy();
            // Ends the switch-in timer and a pending banner removal.
            mHandler.removeCallbacksAndMessages(null);

            // Only local playback creates a server, so it is null in streamed mode.
            if (mServer != null)
                mServer.stop();

            // The shared player is destroyed when the activity ends, or is recreated (the new
            // instance finishes at once), and playback is not handed to a cast device.
            if ((isFinishing() || isChangingConfigurations()) && finishAvoPlayer && mAvoPlayer != null) {
                mAvoPlayer.destroy();
            }

            // Stops any tracking thread still running as a last step, for example one started by a
            // late watchlist reply.
            stopTimeListener();
        }
    }
}
