/*
 * Acts as the Android application object. onCreate sets up, in a fixed order, the security
 * provider, the shared singleton, the async manager, image loading, the file downloader and the
 * Facebook SDK, then Ogury on non-TV builds and Alexa with ADM on Amazon builds that are not
 * Bronco, and finally installs the default font. Other code reaches the instance through
 * getInstance() for login state, analytics events, the lazily built cast manager and player, and
 * the download path kept in default shared preferences. Movie downloads run one at a time.
 * startDownload hands a task to FileDownloader with a per-movie listener that keeps
 * mCurrentDownloadData set from the started callback until completion, error or stopDownload, and
 * forwards every event to the registered MovieDownloadListeners.
 */
package de.lorvitro.android.ics.controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.multidex.MultiDexApplication;

import com.amazon.alexa.vsk.clientlib.AlexaClientManager;
import com.amazon.device.messaging.ADM;
import com.facebook.FacebookSdk;
import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.stream.FileDownloadOutputStream;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.liulishuo.filedownloader.util.FileDownloadLog;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.ogury.sdk.Ogury;
import com.ogury.sdk.OguryConfiguration;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.VoucherDataCursor;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.HomeScreenResponse;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.VoucherData;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;
import de.lorvitro.android.ics.download.MovieDownloadListener;
import de.lorvitro.android.ics.download.NotificationItem;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.OguryUtil;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.StorageUtils;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.cipher.CipherFileDownloadRandomAccessFile;

import io.github.inflationx.calligraphy3.CalligraphyConfig;
import io.github.inflationx.calligraphy3.CalligraphyInterceptor;
import io.github.inflationx.viewpump.ViewPump;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.norvezo.avo.avoandroid.main.AvoChromcastHandler;
import net.norvezo.avo.avoandroid.main.AvoContext;
import net.norvezo.avo.avoandroid.main.AvoPlayer;
import net.norvezo.avo.avoandroid.main.AvoVideoCastControllerActivity;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainController extends MultiDexApplication implements AvoContext {

    /**
     * Shared-preferences key under which saveDownloadPath stores, and loadAndCheckDownloadPath
     * reads, the chosen download directory.
     */
    public static final String PREF_DOWNLOAD_PATH = "extra_download_path";
    private static final String TAG = "MainController";
    /**
     * Assigned in onCreate before any other setup, so getInstance() returns null until the
     * application has been created.
     */
    private static MainController sMainController;

    private static AvoPlayer sAvoPlayer;
    private static AvoChromcastHandler sAvoChromcastHandler;
    private static VideoCastManager sCastManager;
    public static AdvertisingIdClient.Info advertisingIdClientInfo;

    public LoginResponse mLoginResponse;
    public HomeScreenResponse mHomeScreenResponse;
    public MovieController mMovieController;
    /**
     * Created on the first addDownloadListener call; every download callback iterates it and skips
     * null entries.
     */
    private List<MovieDownloadListener> mDownloadListenerList;
    private FileDownloadNotificationHelper<NotificationItem> mNotificationHelper;
    /**
     * Non-null only from a task's started callback until its completed or error callback or
     * stopDownload, so it also serves as the single-download flag read by isDownloadInProgress.
     */
    private DownloadData mCurrentDownloadData;

    /**
     * Null means logged out; login and logout only swap this reference, and isLoggedIn tests it.
     */
    public User mUser = null;

    /**
     * Whether to use the image used for the feature slider instead of thumbnail
     * images.
     */
    public boolean mUseFeatureSliderImageForTablet = false;
    public String mLastToken = "";

    public LorvitroAsyncManager mLorvitroAsyncManager;
    private Tracker mTracker;
    public Object startedWithSplashscreenIndicator = null;

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs first so the Play Services security provider is installed before any of the
        // network-using SDKs below start.
        fixSSLonPreLolipop();
        // Must be set before initAsynManager, which passes sMainController rather than this to the
        // async manager.
        sMainController = this;
        mMovieController = new MovieController();
        initAsynManager();
        Fresco.initialize(this);
        FLog.setMinimumLoggingLevel(FLog.VERBOSE);
        // Also sets the downloader's default save root to the app's files directory, which
        // loadAndCheckDownloadPath later uses as its fallback path.
        initFileDownloader();
        initFacebookSDK();

        // Chooses feature-slider artwork over thumbnails on tablets; the flag is recomputed on
        // every process start.
        if (Utils.isTablet()) {
            mUseFeatureSliderImageForTablet = true;
        } else {
            mUseFeatureSliderImageForTablet = false;
        }

        if (!Utils.isTv()) {
            initOgury();
        }

        // Alexa and ADM are set up only on Amazon builds that are not Bronco; the Alexa library is
        // initialised before ADM, because initializeAdm calls into the shared AlexaClientManager.
        if (Utils.isAmazonBuild() && !Utils.isBronco()) {
            initializeAlexaClientLibrary(MainController.this);
            initializeAdm();
        }

        // Wraps view inflation so that text views without an explicit fontPath attribute get the
        // bundled OpenSans SemiBold font.
        ViewPump.init(ViewPump.builder()
                .addInterceptor(new CalligraphyInterceptor(
                        new CalligraphyConfig.Builder()
                                .setDefaultFontPath("fonts/OpenSansSemiBold.ttf")
                                .setFontAttrId(R.attr.fontPath)
                                .build()))
                .build());
    }

    /**
     * Starts the Ogury SDK with the asset key from OguryUtil; onCreate calls it only when
     * Utils.isTv() is false.
     */
    private void initOgury() {
        OguryConfiguration oguryConfiguration = new OguryConfiguration.Builder(
                this,
                OguryUtil.ASSET_KEY
        ).build();

        Ogury.start(oguryConfiguration);

    }

    /**
     * Registers the shared Alexa client for the launcher, remote video player and playback
     * controller directives, under the skill id and stage given as literals.
     */
    public static void initializeAlexaClientLibrary(Context context){
        AlexaClientManager clientManager = AlexaClientManager.getSharedInstance();
        List<String>interesting_directives = new ArrayList<>();
        interesting_directives.add("Alexa.Launcher");
        interesting_directives.add("Alexa.RemoteVideoPlayer");
        interesting_directives.add("Alexa.PlaybackController");
        clientManager.initialize(context, "YOUR_ALEXA_SKILL_ID", "live", interesting_directives);
    }

    /**
     * When ADM is supported but no registration id exists yet, only startRegister is called and
     * Alexa stays untouched here. When an id already exists, it is passed to the Alexa client as a
     * ready down channel and Alexa is enabled.
     */
    private void initializeAdm() {
        try {
            final ADM adm = new ADM(MainController.this);
            if (adm.isSupported()) {
                if (adm.getRegistrationId() == null) {
                    adm.startRegister();
                } else {
                    String admRegistrationId = adm.getRegistrationId();

                    Log.i(TAG, "ADM registration Id:" + admRegistrationId);
                    AlexaClientManager clientManager = AlexaClientManager.getSharedInstance();
                    clientManager.setDownChannelReady(true, admRegistrationId);
                    clientManager.setAlexaEnabled(true);
                }
            }
        } catch (final Exception e) {
            Log.e(TAG, "ADM initialization is failed with exception", e);
        }
    }

    /**
     * Failures to install the provider are only printed, so startup continues with the platform's
     * existing SSL provider.
     */
    private void fixSSLonPreLolipop() {
        try {
            ProviderInstaller.installIfNeeded(this);
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }
    }


    synchronized public Tracker getDefaultTracker() {
        // Built once, lazily, under the lock, so concurrent callers share one tracker. The first
        // matching branch wins: Lorvitro checks come before Bronco, and Amazon and Huawei before
        // TV.
        if (mTracker == null) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            if (Utils.isAmazonBuild() && Utils.isLorvitro()) {
                // Amazon build
                mTracker = analytics.newTracker("UA-XXXXXXXX-18");
            } else if (Utils.isHuaweiBuild() && Utils.isLorvitro()) {
                // Huawei build
                mTracker = analytics.newTracker("UA-XXXXXXXX-43");
            } else if (Utils.isLorvitro() && Utils.isTv()) {
                // Android TV build
                mTracker = analytics.newTracker("UA-XXXXXXXX-47");

            } else if (Utils.isLorvitro()) {
                // Default build
                mTracker = analytics.newTracker("UA-XXXXXXXX-5");
            } else if (Utils.isBronco() && Utils.isAmazonBuild()) {
                // Amazon bronco
                mTracker = analytics.newTracker("UA-XXXXXXXX-44");
            } else if (Utils.isBronco() && Utils.isHuaweiBuild()) {
                // Huawei bronco
                mTracker = analytics.newTracker("UA-XXXXXXXX-46");
            } else if (Utils.isBronco()) {
                // Default bronco
                mTracker = analytics.newTracker("UA-XXXXXXXX-45");
            } else {
                // Default
                mTracker = analytics.newTracker("UA-XXXXXXXX-5");
            }
        }
        return mTracker;
    }

    /**
     * A non-empty additionalInfo is appended to the label, so label "Play" with info "HD" is sent
     * as "Play, INFO: HD". A null or empty additionalInfo leaves the label as passed. The event
     * goes to the lazily created default tracker.
     */
    public void trackEvent(final String category, final String action, String label,
                           final long value, String additionalInfo) {
        if (additionalInfo != null && !additionalInfo.isEmpty()) {
            label = label + ", INFO: " + additionalInfo;
        }
        getDefaultTracker().send(new HitBuilders.EventBuilder().setCategory(category)
                .setAction(action).setLabel(label).setValue(value).build());
    }


    /**
     * Returns the instance stored in onCreate; callers in static helpers such as makeToast and
     * getCastManager rely on it being non-null.
     */
    public static MainController getInstance() {
        return sMainController;
    }

    private void initAsynManager(){
        mLorvitroAsyncManager = new LorvitroAsyncManager(sMainController);
    }

    private void initFacebookSDK() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        Logging.standard("FacebookHash: " + FacebookSdk.getApplicationSignature(getApplicationContext()));
    }

    /**
     * Only lengths up to 1 produce a toast, and it is always shown with Toast.LENGTH_SHORT.
     * Passing Toast.LENGTH_LONG (1) therefore still gives a short toast, and larger values show
     * nothing.
     */
    public static void makeToast(final String msg, final int length) {
        if (length <= 1) {
            Toast.makeText(getInstance(), msg, Toast.LENGTH_SHORT).show();
        }

    }

    public boolean isLoggedIn() {
        return mUser != null;
    }

    public void login(User user) {
        mUser = user;
    }

    /**
     * The local user is cleared before the network call, so isLoggedIn is false at once. The
     * stored login response is cleared in both onResponse and onFailure, so it ends up empty
     * whether or not the server call succeeds.
     */
    public void logout(BaseActivity activity, boolean showDialog) {
        mUser = null;

        // Show dialog
        if (showDialog) {
            activity.showDialog(getString(R.string.dialog_logout_success));
        }

        RetrofitManager.getInstance().performLogout(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                Preferences.storeLoginResponse(null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Preferences.storeLoginResponse(null);
            }
        });
    }


    /**
     * Never returns null: with no running download, each call builds a new DownloadData with task
     * id -1, movie id -1 and an empty path, rather than a shared empty object.
     */
    public DownloadData getCurrentDownloadData() {
        if (mCurrentDownloadData == null) {
            return new DownloadData(-1, -1, "");
        }
        return mCurrentDownloadData;
    }

    /**
     * Initialize the file downloader
     */
    private void initFileDownloader() {
        // Sets the downloader's default root to internal storage; this is the value later returned
        // by FileDownloadUtils.getDefaultSaveRootPath.
        FileDownloadUtils.setDefaultSaveRootPath(getFilesDir().getAbsolutePath());
        FileDownloadLog.NEED_LOG = true;
        mNotificationHelper = new FileDownloadNotificationHelper<>();

        // Create and register channel
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel(
                    NotificationItem.NOTIFICATION_DOWNLOAD_CHANNEL,
                    "Cinema App", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("Download");
            channel.enableLights(false);
            channel.setLightColor(getResources().getColor(R.color.theme_blue));
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
        }

        // Every file the downloader writes goes through CipherFileDownloadRandomAccessFile.
        // supportSeek returning true tells the library that the stream can seek, so an interrupted
        // download may resume at its saved offset instead of restarting.
        FileDownloader.setupOnApplicationOnCreate(this)
                .outputStreamCreator(
                        new FileDownloadHelper.OutputStreamCreator() {
                            @Override
                            public FileDownloadOutputStream create(File file) throws IOException {
                                return new CipherFileDownloadRandomAccessFile(file);
                            }

                            @Override
                            public boolean supportSeek() {
                                return true;
                            }
                        }
                );
    }

    /**
     * Start downloading a movie if there isn't a download running yet
     *
     * @param url
     * @param movie
     */
    public void startDownload(final String url, Movie movie) {
        // The guard only sees a download once its started callback has set mCurrentDownloadData;
        // otherwise the task is written to Utils.getStoragePath for the movie's id.
        if (isDownloadInProgress()) {
            Log.d(TAG, "A download is already in progress");
        } else {
            Log.d(TAG, "Starting download URL: " + url);
            final BaseDownloadTask downloadTask =
                    FileDownloader.getImpl().create(url)
                            .setPath(Utils.getStoragePath(movie.id))
                            .setListener(getDownloadListener(movie));
            downloadTask.start();
        }
    }

    /**
     * Return true if there is a download in progress
     *
     * @return
     */
    public boolean isDownloadInProgress() {
        // True from a task's started callback until completed, error or stopDownload clears the
        // field.
        return mCurrentDownloadData != null;
    }

    /**
     * Stops the currently running download
     */
    public void stopDownload() {
        // Pauses every queued and running task, not only the movie download. The cancelAll in
        // clearNotifications then removes the notifications the listener kept alive.
        FileDownloader.getImpl().pauseAll();
        clearNotifications();
        // getCurrentDownloadData() is read before mCurrentDownloadData is cleared, so the partial
        // file of the running task is the one deleted. Until it completes, the downloader writes
        // it to the temp path beside the target.
        new File(FileDownloadUtils.getTempPath(getCurrentDownloadData().path)).delete();
        mCurrentDownloadData = null;
    }

    /**
     * @param downloadListener
     */
    public void addDownloadListener(MovieDownloadListener downloadListener) {
        // The list is created lazily, so registering the same listener twice adds it twice and it
        // then receives every event twice.
        if (mDownloadListenerList == null) {
            mDownloadListenerList = new ArrayList<MovieDownloadListener>();
        }
        mDownloadListenerList.add(downloadListener);
    }

    public void removeDownloadListener(MovieDownloadListener downloadListener) {
        if (mDownloadListenerList != null) {
            // Removes only the first matching entry when a listener was added more than once.
            mDownloadListenerList.remove(downloadListener);
        }
    }

    /**
     * Builds a listener bound to one movie. Each override first calls super so the notification
     * helper updates the notification, then forwards the event with the movie to every non-null
     * registered listener.
     */
    private FileDownloadNotificationListener getDownloadListener(final Movie movie) {
        return new FileDownloadNotificationListener(mNotificationHelper) {
                    @Override
                    public BaseNotificationItem create(BaseDownloadTask task) {
                        // The notification is keyed by the task id and titled with the movie
                        // title, with an empty description.
                        return new NotificationItem(task.getId(), movie.title, "", movie);
                    }

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.pending(task, soFarBytes, totalBytes);
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.pending(task, soFarBytes, totalBytes, movie);
                            }
                        }
                    }

                    @Override
                    public void started(BaseDownloadTask task) {
                        super.started(task);
                        // The current download is recorded before listeners are told, so a
                        // listener reacting to started already sees isDownloadInProgress() as
                        // true.
                        mCurrentDownloadData = new DownloadData(task.getId(), movie.id, task.getPath());
                        mCurrentDownloadData.movie = movie;
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.started(task, movie);
                            }
                        }
                    }

                    @Override
                    public void connected(BaseDownloadTask task, String etag,
                                          boolean isContinue, int soFarBytes, int totalBytes) {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.connected(task, etag, isContinue, soFarBytes, totalBytes, movie);
                            }
                        }
                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.progress(task, soFarBytes, totalBytes);
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.progress(task, soFarBytes, totalBytes, movie);
                            }
                        }
                    }

                    @Override
                    public void blockComplete(BaseDownloadTask task) {
                        super.blockComplete(task);
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.blockComplete(task, movie);
                            }
                        }
                    }

                    @Override
                    public void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                        super.retry(task, ex, retryingTimes, soFarBytes);
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.retry(task, ex, retryingTimes, soFarBytes, movie);
                            }
                        }
                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        super.completed(task);
                        // mCurrentDownloadData can be null here if stopDownload or an error
                        // cleared it first; in that case nothing is stored.
                        if (mCurrentDownloadData != null) {
                            mCurrentDownloadData.movie = movie;

                            // voucher data
                            final Cursor cursor = getContentResolver().query(
                                    NContract.VoucherData.buildUri(String.valueOf(movie.id)),
                                    NContract.VoucherData.projection,
                                    null,
                                    null,
                                    null
                            );
                            final VoucherDataCursor voucherDataCursor = new VoucherDataCursor(cursor, getBaseContext());
                            if (voucherDataCursor.moveToFirst()) {
                                final VoucherData voucherDataStored = voucherDataCursor.getVoucherData();
                                mCurrentDownloadData.setTillDate(voucherDataStored.getTillDate());
                            } else {
                                mCurrentDownloadData.setTillDate();
                            }
                            voucherDataCursor.close();

                            // invoke update/insert
                            mCurrentDownloadData.storeOrUpdate(getContentResolver());
                        } else {
                            Logging.error("DownloadData empty!");
                        }
                        // Cleared before listeners are notified, so in their completed callback
                        // isDownloadInProgress() is already false and a new download can be
                        // started.
                        mCurrentDownloadData = null;
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.completed(task, movie);
                            }
                        }
                        Log.d(TAG, "download saved to: " + task.getPath());
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        super.paused(task, soFarBytes, totalBytes);
                        // Pausing, including the pauseAll in stopDownload, cancels all
                        // notifications, because interceptCancel below keeps the library from
                        // removing them itself.
                        clearNotifications();
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.paused(task, soFarBytes, totalBytes, movie);
                            }
                        }
                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        super.error(task, e);
                        // An error frees the single download slot before listeners run, then shows
                        // a long toast on top of the listener callbacks.
                        mCurrentDownloadData = null;
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.error(task, e, movie);
                            }
                        }
                        Toast.makeText(MainController.this, R.string.download_error, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void warn(BaseDownloadTask task) {
                        super.warn(task);
                        for (MovieDownloadListener listener : mDownloadListenerList) {
                            if (listener != null) {
                                listener.warn(task, movie);
                            }
                        }
                    }

                    @Override
                    public boolean interceptCancel(BaseDownloadTask task, BaseNotificationItem n) {
                        return true;
                    }
                };
    }

    /**
     * NotificationManager.cancelAll removes every notification this app has posted, not only
     * download ones.
     */
    public void clearNotifications() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * Built once on first use, with the receiver id from R.string.chrome_id and the AVO controller
     * activity. From Android O on, the two conditional terms are 0 and the mask is 8|0x10|1 = 25;
     * below O it is 4|2|8|0x10|1 = 31.
     */
    public static VideoCastManager getCastManager() {
        if (sCastManager == null) {
            sCastManager = VideoCastManager.initialize(MainController.getInstance(),
                    MainController.getInstance().getResources().getString(R.string.chrome_id),
                    AvoVideoCastControllerActivity.class, null);
            // some features are only enabled below Android O
            sCastManager.enableFeatures(
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0 : 4) |
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? 0 : 2) |
                            8 |
                            0x10 |
                            1);
        }
        return sCastManager;
    }

    /**
     * Returns the AvoPlayer instance used to play videos.
     *
     * @return The instance of AvoPlayer.
     */
    public static AvoPlayer getAvoPlayerInstance() {
        if (sAvoPlayer == null) {
            sAvoPlayer = new AvoPlayer(MainController.getInstance());
        }
        return sAvoPlayer;
    }

    @Override
    public AvoPlayer getAvoPlayer() {
        return getAvoPlayerInstance();
    }

    /**
     * Reads sAvoPlayer and sAvoChromcastHandler directly, so getAvoPlayerInstance and
     * setAvoChromecastHandler must have run first. Ads are skipped on the player's config before
     * it starts on the cast handler.
     */
    public static void startRemotePlayback() {
        sAvoPlayer.mConfig.skipAd = true;
        sAvoPlayer.start(sAvoChromcastHandler);
    }

    public static void setAvoChromecastHandler(AvoChromcastHandler handler) {
        MainController.sAvoChromcastHandler = handler;
    }

    /**
     * Resolves the storage entry to its writable location for this context and stores that path.
     */
    public void saveDownloadPath(StorageUtils.StorageInfo storageInfo) {
        saveDownloadPath(storageInfo.getWriteableLocation(this));
    }

    public void saveDownloadPath(String path) {
        final SharedPreferences.Editor editor = getSharedPreferences().edit();
        editor.putString(PREF_DOWNLOAD_PATH, path);
        // commit writes synchronously, so a loadAndCheckDownloadPath call right after this one
        // reads the new value.
        editor.commit();

        Log.d(TAG, "saving download path: " + path);
    }

    /**
     * Returns the stored download directory if it exists or can be created with mkdir, which makes
     * only the last path segment. A path equal to the download cache directory or the external
     * cache directory is treated as unusable.
     */
    public String loadAndCheckDownloadPath() {
        String path = getSharedPreferences().getString(PREF_DOWNLOAD_PATH, "");

        boolean writeable = false;
        final File file = new File(path);
        writeable = file.exists();
        // For example, with a stored path equal to getExternalCacheDir(), writeable is first true
        // but is forced to false below. A toast is then shown because the path is non-empty, and
        // the default root (the internal files directory) is saved and returned.
        if (!writeable) {
            writeable = file.mkdir();
        }
        // check if path not one of the default paths
        File externalCacheDir = getExternalCacheDir();
        if (path.equals(Environment.getDownloadCacheDirectory().getAbsolutePath()) ||
                (externalCacheDir != null && path.equals(externalCacheDir.getAbsolutePath()))) {
            Log.d(TAG, "change old invalid download path");
            writeable = false;
        }
        if (!writeable) {
            if (!path.isEmpty()) {
                makeToast(getString(R.string.download_location_change_default_info), Toast.LENGTH_LONG);
            }
            path = FileDownloadUtils.getDefaultSaveRootPath();
            saveDownloadPath(path);
        }
        Log.d(TAG, "loading download path: " + path);
        return path;
    }

    /**
     * Every read and write of the download path goes through the default shared preferences for
     * this application.
     */
    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
