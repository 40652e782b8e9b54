/*
 * Coordinates one play handler at a time with Google IMA ads. start attaches the handler, builds
 * the IMA loader unless ads are skipped, passes the source through the source listener and hands
 * it to the handler. The handler answers with callHandlerReady, which either plays at once or
 * requests the VAST tag. Ad events pause the handler and show the ad container; a resume request,
 * an error or 10 s without any ad event hands playback back via resumeContentAfterAd. Calling
 * start while running swaps handlers at the old position; onSeekTo keeps seeks out of the position
 * reported to IMA, and destroy tears everything down.
 */
package net.norvezo.avo.avoandroid.main;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

/**
 * Drives an {@link IAvoPlayHandler}: requests IMA ads for the configured VAST tag and
 * plays the main source once the ads are done or have failed.
 */
public class AvoPlayer {

    /**
     * Milliseconds to wait for any ad event or error after requesting ads before content is played
     * anyway.
     */
    private static final long AD_SDK_INIT_TIME_OUT = 10000;
    private final String TAG = AvoPlayer.class.getSimpleName();
    public AvoConfig mConfig;
    public boolean isRunning;
    /**
     * Sum of seek jumps in ms, subtracted from the handler position before it is reported to IMA;
     * a fresh start resets it to 0.
     */
    public int adPositionOffset = 0;
    private AvoAdListener mAdListener;

    /**
     * Set while a handler swap is in progress, so the next callHandlerReady plays at once instead
     * of requesting ads.
     */
    private boolean doingSwitch;
    private int switchPosition;

    private IAvoPlayHandler mCurrentPlayHandler;
    private Context mContext;
    private String src;
    private AvoSourceListener mSourceListener;
    private ViewGroup mAdUiContainer;
    private ImaSdkFactory mSdkFactory;
    private AdsLoader mAdsLoader;
    private AdsManager mAdsManager;
    private int mCurrentPosition;
    private boolean mIsAdDisplayed;
    /**
     * Created with the constructing thread's looper, so the ad timeout runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Fallback that plays content when IMA stays silent; any ad event, resumeContentAfterAd and
     * clearUpAdsHandling cancel it.
     */
    private Runnable adsTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            resumeContentAfterAd();
        }
    };

    public AvoPlayer(Context context) {
        mContext = context;

        Log.d(TAG, "AvoPlayer created");
    }

    /**
     * Same as start, so resuming while already running swaps in the given handler.
     */
    public void resume(IAvoPlayHandler player) {
        start(player);
    }

    public void start(IAvoPlayHandler player) {
        // Without a config, the handler is still attached so it can call back, and it is told of
        // the error; nothing else is set up.
        if (mConfig == null) {
            player.setPlayer(this);
            player.onError();
            return;
        }

        // Defaults are recreated here, for example after destroy has cleared both listeners.
        if (mAdListener == null) {
            mAdListener = new AvoAdListener();
        }
        if (mSourceListener == null) {
            mSourceListener = new AvoSourceListener();
        }

        // A second start while running does not restart the ads; it moves playback to the new
        // handler.
        if (isRunning) {
            switchAboPlayerObject(player);
            return;
        }
        isRunning = true;
        adPositionOffset = 0;
        mCurrentPlayHandler = player;
        mCurrentPlayHandler.setPlayer(this);

        // Must run before setSource, because the handler may call callHandlerReady synchronously,
        // and that can request ads through mAdsLoader.
        prepareAdsHandling();

        // The stored src is replaced by the edited value, so a handler swap reuses the edited
        // source without editing it again.
        String source = mSourceListener.editMainSource(src);
        src = source;

        //Inform your play handler what you want to play
        mCurrentPlayHandler.setSource(source, 0);
    }

    private void prepareAdsHandling() {
        // With skipAd no loader or display container is built, and callHandlerReady then plays
        // directly.
        if (mConfig.skipAd) {
            return;
        }

        mSdkFactory = ImaSdkFactory.getInstance();
        AdDisplayContainer adDisplayContainer = mSdkFactory.createAdDisplayContainer();
        // The handler supplies the view IMA draws ads into; resumeContentAfterAd later hides this
        // same view.
        mAdUiContainer = mCurrentPlayHandler.getAdUiContainer();
        adDisplayContainer.setAdContainer(mAdUiContainer);

        ImaSdkSettings videoAdsSettings = mSdkFactory.createImaSdkSettings();

        mAdsLoader = mSdkFactory.createAdsLoader(mContext, videoAdsSettings, adDisplayContainer);
        if (mAdsLoader != null) {
            mAdsLoader.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                @Override
                public void onAdError(AdErrorEvent adErrorEvent) {
                    Log.d(TAG, "AdEvent: " + adErrorEvent.getError());
                    // A loader error, such as a failed VAST request, falls back to content.
                    resumeContentAfterAd();
                }
            });

            mAdsLoader.addAdsLoadedListener(new AdsLoader.AdsLoadedListener() {
                @Override
                public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
                    // Ads were successfully loaded, so get the AdsManager instance.
                    // AdsManager has events for ad playback and errors.
                    mAdsManager = adsManagerLoadedEvent.getAdsManager();

                    // Register the AdErrorListener to handle Ad Manager errors.
                    mAdsManager.addAdErrorListener(new AdErrorEvent.AdErrorListener() {
                        @Override
                        public void onAdError(AdErrorEvent adErrorEvent) {
                            Log.d(TAG, "AdEvent: " + adErrorEvent.getError());
                            resumeContentAfterAd();
                        }
                    });

                    // Register the AdEventListener to receive notifications about content and
                    // mediation.
                    mAdsManager.addAdEventListener(new AdEvent.AdEventListener() {
                        @Override
                        public void onAdEvent(AdEvent adEvent) {
                            Log.d(TAG, "AdEvent: " + adEvent);

                            // Any ad event shows the SDK is responding, so the fallback timeout is
                            // cancelled before the event is handled.
                            stopAdSdkTimeOut();
                            switch (adEvent.getType()) {
                                case AD_BUFFERING:
                                    mCurrentPlayHandler.showAdLoadingIndicator();
                                    break;
                                case STARTED:
                                    mCurrentPlayHandler.hideAdLoadingIndicator();
                                    break;
                                case LOADED:
                                    // Play each ad once it has been loaded.
                                    mAdsManager.start();
                                    break;
                                // While an ad plays, mIsAdDisplayed stops progress reports to IMA
                                // and lets onPause and onResume reach the ads manager.
                                case CONTENT_PAUSE_REQUESTED:
                                    // AdsManager wants to pause content.
                                    mIsAdDisplayed = true;
                                    mAdUiContainer.setVisibility(View.VISIBLE);
                                    if (mAdListener != null) {
                                        mAdListener.onAdShown();
                                    }
                                    mCurrentPlayHandler.pause();
                                    break;
                                case CONTENT_RESUME_REQUESTED:
                                    // AdsManager wants to resume content.
                                    mIsAdDisplayed = false;
                                    resumeContentAfterAd();

                                    break;
                                case ALL_ADS_COMPLETED:
                                    // After the last ad the manager is destroyed and cleared, so
                                    // onPause and onResume no longer reach it.
                                    if (mAdsManager != null) {
                                        mAdsManager.destroy();
                                        mAdsManager = null;
                                    }
                                    break;
                                case CLICKED:
                                    // On TV, resume the ad one second after it was clicked.
                                    if (mConfig.isTv) {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                mAdsManager.resume();
                                            }
                                        }, 1000);
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                    // Initialises the manager; playback starts when it later sends LOADED.
                    mAdsManager.init();
                }
            });
        }
    }

    /**
     * Shared exit for ad errors, resume requests and the timeout: cancels the timeout, hides the
     * ad UI, plays the handler's content and notifies the listener.
     */
    private void resumeContentAfterAd() {
        stopAdSdkTimeOut();
        mCurrentPlayHandler.hideAdLoadingIndicator();
        mAdUiContainer.setVisibility(View.GONE);
        mCurrentPlayHandler.play();
        if (mAdListener != null) {
            mAdListener.onPreRollFinished();
        }
    }

    private void requestAds(String adRequestUrl) {
        // Create the ads request.
        AdsRequest request = mSdkFactory.createAdsRequest();
        request.setAdTagUrl(adRequestUrl);

        // Report the content position (minus the seek offset) to the IMA SDK.
        request.setContentProgressProvider(new ContentProgressProvider() {
            @Override
            public VideoProgressUpdate getContentProgress() {
                // Example: with the handler at 90000 ms and an offset of 30000, IMA is given
                // 60000.
                mCurrentPosition = mCurrentPlayHandler.getCurrentPosition() - adPositionOffset;
                Log.d(TAG, "Got Video Position: " + mCurrentPosition);
                Log.d(TAG, "adPositionOffset: " + adPositionOffset);
                // Reports not ready while an ad shows, until the offset position passes zero, or
                // when the handler blocks reporting.
                if (mIsAdDisplayed || mCurrentPlayHandler == null || mCurrentPosition <= 0 || mCurrentPlayHandler.blockContentAdProgressProvider()) {
                    return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                } else {
                    return new VideoProgressUpdate(mCurrentPosition, mCurrentPlayHandler.getCurrentDuration());
                }
            }
        });

        // Request the ad. After the ad is loaded, onAdsManagerLoaded() will be called.
        if (mAdsLoader != null) {
            // The timeout starts before the request, so a request that never answers still ends in
            // content playback after 10 s.
            startAdSdkTimeOut();
            mAdsLoader.requestAds(request);
        }
    }

    /**
     * Order matters: the old ad state is cleared so its callbacks cannot resume content on the new
     * handler, the position is read before the old handler is released, and ads are prepared
     * before setSource because the new handler may call callHandlerReady at once.
     */
    private void switchAboPlayerObject(IAvoPlayHandler newPlayHandler) {
        doingSwitch = true;
        clearUpAdsHandling();
        // The old handler's own position: mCurrentPosition is only what IMA was last given, with
        // the seek offset subtracted.
        switchPosition = mCurrentPlayHandler.getCurrentPosition();
        mCurrentPlayHandler.onReleaseFromAvoPlayer();
        mCurrentPlayHandler = newPlayHandler;
        mCurrentPlayHandler.setPlayer(this);
        prepareAdsHandling();
        mCurrentPlayHandler.setSource(src, switchPosition);
    }

    private void playMainSource() {
        mCurrentPlayHandler.play();
    }

    /**
     * Forwarded only while an ad is on screen; pausing and resuming content is left to the
     * handler.
     */
    public void onResume() {
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.resume();
        }
    }

    public void onPause() {
        if (mAdsManager != null && mIsAdDisplayed) {
            mAdsManager.pause();
        }
    }

    public void setAdListener(AvoAdListener adListener) {
        mAdListener = adListener;
    }

    public void setSourceListener(AvoSourceListener sourceListener) {
        mSourceListener = sourceListener;
    }

    /**
     * True from CONTENT_PAUSE_REQUESTED until resume or cleanup; the Cast handler reads it when
     * remote media finishes.
     */
    public boolean isAd() {
        return mIsAdDisplayed;
    }

    //
    // #
    // #
    // #
    // #
    // ############ UTILS ################
    // #
    // #
    // #
    // #
    //

    private void clearUpAdsHandling() {
        // Drops the loader, destroys and drops any manager (so no ad is shown any more) and cancels
        // the pending timeout. After this, no ad callback resumes content.
        mAdsLoader = null;
        if (mAdsManager != null) {
            mAdsManager.destroy();
            mAdsManager = null;
        }
        mIsAdDisplayed = false;
        stopAdSdkTimeOut();
    }

    /**
     * Removing a callback that is not pending does nothing, so this can be called at any point.
     */
    private void stopAdSdkTimeOut() {
        handler.removeCallbacks(adsTimeoutRunnable);
    }

    /**
     * requestAds is the only caller, once per ad request.
     */
    private void startAdSdkTimeOut() {
        handler.postDelayed(adsTimeoutRunnable, AD_SDK_INIT_TIME_OUT);
    }

    //Clean up
    public void destroy() {
        // Listeners are dropped before cleanup, so any late ad callback skips them through its
        // null checks.
        Log.d(TAG, "Destroy called");
        mAdListener = null;
        mSourceListener = null;
        clearUpAdsHandling();

        // The handler is released only if start attached one in a running session.
        if (isRunning) {
            mCurrentPlayHandler.onReleaseFromAvoPlayer();
        }

        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Called by the handler when its content ends; telling the loader lets IMA play post-rolls. It
     * does nothing when ads were skipped or cleared.
     */
    public void callHandlerEnd() {
        if (mAdsLoader != null) {
            mAdsLoader.contentComplete();
        }
    }

    private void requestAds() {
        // The raw VAST tag from the config is used as the ad request URL.
        String adRequestUrl = mConfig.vastTag;

        Log.d("Google Ad Manager", "VAST Url: " + adRequestUrl);
        requestAds(adRequestUrl);
    }

    public void callHandlerReady() {
        // After a handler switch, the main source starts at once on the new handler, and no ads
        // are requested again.
        if (doingSwitch) {
            playMainSource();
            doingSwitch = false;
            return;
        }

        // Without ads the handler plays directly; otherwise content waits for the ad flow or the
        // timeout.
        if (mConfig.skipAd) {
            playMainSource();
        } else {
            requestAds();
        }
    }

    /**
     * Must be called before the handler moves, since it reads the current position as the start of
     * the seek. Example: at 20000 ms, a seek to 80000 adds 60000 to the offset, so when the
     * handler reaches 80000, IMA still sees 20000. A backward seek from 50000 to 10000 subtracts
     * 40000.
     */
    public void onSeekTo(int toTimeInMs) {
        int currentPosition = mCurrentPlayHandler.getCurrentPosition();
        Log.d(TAG, "seekTo: " + toTimeInMs + "   currentPosition: " +
                currentPosition + "     adPositionOffset: " + adPositionOffset);

        adPositionOffset += (toTimeInMs - currentPosition);
    }
}
