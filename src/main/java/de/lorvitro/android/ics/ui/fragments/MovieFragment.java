/*
 * Shows one movie's detail screen on both TV and mobile layouts, and drives playback, downloads
 * and the watchlist from it. onCreate reads the required id. The movie loader then fetches the
 * movie, and a background HEAD request on its low-quality URL sets isMovieFileAvailable. After
 * that, updateUi fills the views, an interstitial may be shown and auto-play runs. Similar movies
 * load on a worker thread, moving to further categories while too few are found. Playback and
 * downloads both pass through a quality chooser that configures the shared AvoPlayer, and a
 * non-voucher download first runs an ad-only playback whose result is handled in onActivityResult.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.liulishuo.filedownloader.BaseDownloadTask;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MovieRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.HorizontalItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.DownloadDataCursor;
import de.lorvitro.android.ics.data.cursor.VoucherDataCursor;
import de.lorvitro.android.ics.data.loader.MovieListLoader;
import de.lorvitro.android.ics.data.loader.WatchListLoader;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.WatchList;
import de.lorvitro.android.ics.data.model.retrofit.WishlistResponse;
import de.lorvitro.android.ics.download.FileSizeChecker;
import de.lorvitro.android.ics.download.MovieDownloadListener;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.activities.PlayerActivity;
import de.lorvitro.android.ics.ui.views.NKNestedScrollView;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Utils;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import net.norvezo.avo.avoandroid.main.AvoChromcastHandler;
import net.norvezo.avo.avoandroid.main.AvoConfig;
import net.norvezo.avo.avoandroid.main.AvoPlayer;
import net.norvezo.avo.avoandroid.main.AvoSourceListener;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also serves as the loader callback for the movie lookup, started with loader id ID in
 * onViewCreated.
 */
public class MovieFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Movie>> {

    private String TAG = MovieFragment.class.getSimpleName();

    /**
     * Argument key for the category slug; newInstance writes the same literal "SLUG", so the two
     * must stay equal.
     */
    public static final String SLUG = "SLUG";
    /**
     * Empty when no slug argument was passed; updateUi copies it into the loaded movie's
     * categorySlug.
     */
    private String mSlug = "";
    private final static int WATCHLIST_ID = R.id.id_watchlist;
    /**
     * Loader id used for the single-movie lookup.
     */
    private final static int ID = R.id.id_movie;
    /**
     * Upper bound on how many similar movies are handed to the adapter.
     */
    private static final int SIMILIAR_FILMS_COUNT = 20;
    /**
     * Argument key for auto-play. checkIfAutoPlay removes it from the arguments after the first
     * start, so a recreated fragment reading getArguments in onCreate does not auto-play again.
     */
    private static final String EXTRA_AUTO_PLAY = "extra_auto_play";
    /**
     * Request code for the ad-only playback that must return RESULT_OK before a non-voucher
     * download starts.
     */
    public static final int RESULT_AD_ONLY = 100;

    private MovieRecyclerViewAdapter mMovieRecyclerViewAdapter;

    // Downloadvariables
    private DownloadData mDownloadData;
    /**
     * Created in initDownloadListener, added to MainController's listeners in onViewCreated and
     * removed again in onDestroyView.
     */
    private MovieDownloadListener mDownloadListener;
    /**
     * URL chosen in the quality chooser, kept so startDownload can use it after the size check or
     * after ad-only playback returns.
     */
    private String mCurrentDownloadUrl;

    /**
     * Non-null only once a download has been chosen; onDestroyView removes its callback.
     */
    private FileSizeChecker mFileSizeChecker;

    /**
     * Stays -1 only until onCreate reads the required id argument.
     */
    private int mId = -1;
    /**
     * Read lazily by the source listener when the player asks for its source, so it holds SD until
     * the chooser picks something else.
     */
    private Movie.Quality mMode = Movie.Quality.SD;

    /**
     * Non-private fields are filled by the generated ViewBinder; the ones noted for one device
     * type may stay null on the other layout, since their ids are looked up as optional.
     */
    RelativeLayout mLinearLayoutWatchlist;
    NKNestedScrollView scrollViewMovieDetail;
    ImageView mImageViewWatchlisted;
    RelativeLayout mLinearLayoutShare;
    ImageView mImageViewShare;
    RelativeLayout mLinearLayoutStorage;
    RatingBar mRatingBar;
    ProgressBar mProgressBar;
    View mLikeMoviewDivider;   // only for mobile

    View mButtonLayout;
    View mButtonDivider;

    View movieHeader; // only for tv

    ImageView geoBlockingInfoImageView;

    View buttonPlayWrapper; // only for tv
    View buttonWatchlistWrapper;

    TextView playButtonText; // only for tv
    ImageView playButtonIcon;
    TextView watchlistButtonText;
    ImageView watchlistButtonIcon;
    /**
     * Hidden by updateUi once the movie's content is shown.
     */
    View loadingIndicatorView;
    ViewGroup adContainerView; // only for mobiles


    // Watchlist
    private boolean mIsWatchListed = false;
    private boolean mIsReload = false;

    /**
     * Copied from the arguments in onCreate and cleared only when auto-play actually starts.
     */
    private boolean mShouldAutoPlay = false;

    private RecyclerView mRecyclerView;
    private SimpleDraweeView mSimpleDraweeView;

    private TextView mTextViewSubCatTitle;
    private TextView mTextViewFSK;
    private TextView mTextViewYear;
    private TextView mTextViewRegisseur;
    private TextView mTextViewStars;
    private TextView mTextViewDescription;
    private TextView mTextViewShare;
    private TextView mTextViewStorage;
    private TextView mTextViewWatchlist;

    private LinearLayout mLinearLayoutButton;
    private LinearLayout mLinearLayoutMain;

    private AvoPlayer mAvoPlayer;
    private Movie mMovie = null;

    private boolean mIsVoucher;

    /**
     * Written on the HEAD-request thread and read on the main thread after the mainHandler post.
     * It stays false until that check completes.
     */
    private Boolean isMovieFileAvailable = false;

    /**
     * Posts the results of background work back to the main thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The id is required, and onCreate throws without it. With autoPlay set, online playback
     * starts once the movie has loaded and its file answered the availability check.
     */
    public static MovieFragment newInstance(int id, String slug, boolean autoPlay) {

        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("SLUG", slug);
        args.putBoolean(EXTRA_AUTO_PLAY, autoPlay);

        MovieFragment fragment = new MovieFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Throws IllegalArgumentException when the id argument is missing. The base class flag for the
     * automatic interstitial is turned off because checkIfMovieIsExisting calls showInterstitial
     * itself after the movie loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAvoPlayer = MainController.getInstance().getAvoPlayer();

        if (getArguments().containsKey("id")) {
            mId = getArguments().getInt("id");
            mIsReload = false;
            mSlug = getArguments().getString(SLUG, "");
            Logging.standard("MovieID: " + mId);
            Logging.standard("Slug: " + mSlug);
            mShouldAutoPlay = getArguments().getBoolean(EXTRA_AUTO_PLAY);
        } else {
            throw new IllegalArgumentException("Missing arguments: id");
        }

        enableInterstitialOnViewCreatedAutomatically = false;
    }

    /**
     * Unregisters the shared download listener and the size-check callback before the views are
     * released, so later download events do not reach this fragment's views.
     */
    @Override
    public void onDestroyView() {
        MainController.getInstance().removeDownloadListener(mDownloadListener);

        if(mFileSizeChecker != null)
            mFileSizeChecker.removeCallback();

        super.onDestroyView();
    }

    /**
     * ButterKnife.bind runs first because the TV and mobile branches below use bound fields. The
     * main content starts hidden until updateUi makes it visible.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_movie, container, false);
        ButterKnife.bind(this, view);

        mLinearLayoutMain = (LinearLayout) view.findViewById(R.id.main_content);
        mLinearLayoutMain.setVisibility(View.GONE);

        // ui
        mTextViewDescription = (TextView) view.findViewById(R.id.description);
        mTextViewFSK = (TextView) view.findViewById(R.id.fsk);
        mTextViewRegisseur = (TextView) view.findViewById(R.id.regisseur);
        mTextViewStars = (TextView) view.findViewById(R.id.stars);
        mTextViewYear = (TextView) view.findViewById(R.id.year);
        mTextViewSubCatTitle = (TextView) view.findViewById(R.id.subcategory_title);
        mTextViewSubCatTitle.setText(getString(R.string.aehnliche_filme));

        // mobile UI
        mTextViewShare = (TextView) view.findViewById(R.id.button_share_tv);
        mTextViewStorage = (TextView) view.findViewById(R.id.button_storage_tv);
        mTextViewWatchlist = (TextView) view.findViewById(R.id.button_watchlist_tv);

        // When Utils.isBronco() holds, the watchlist button of whichever layout is active is
        // hidden.
        if (Utils.isBronco()) {
            if (Utils.isTv()) {
                buttonWatchlistWrapper.setVisibility(View.GONE);
            } else {
                mLinearLayoutWatchlist.setVisibility(View.GONE);
            }
        }

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        Utils.setRecyclerViewLayoutParameters(mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new HorizontalItemDecoration(Utils.getImageSettingsMovieFragment()));
        // TV puts initial focus on the play button and wires focus colours and D-pad handling;
        // mobile sizes the cover instead.
        if (Utils.isTv()) {
            buttonPlayWrapper.requestFocus();
            mTextViewSubCatTitle.setFocusable(false);
            setupColorChangingForButtonsWhenFocused();
            setupFocusBehaviourTV();
        } else {
            mSimpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.cover);
            // The cover is 40% of the width left after the menu and both side paddings; for
            // example, 1000 px minus 2 × 30 px padding gives 940 px, and the cover becomes 376 px
            // high.
            int coverHeight = (int) ((Utils.getDeviceWidthMinusMenuView() - getResources().getDimension(R.dimen.movie_layout_padding) * 2) * .4f);
            mSimpleDraweeView.getLayoutParams().height = coverHeight;
            Utils.setSimpleDraweeHierarchy(mSimpleDraweeView, true);
        }
        return view;
    }

    /**
     * Listeners are created and the download listener is registered before the movie loader
     * starts. The loader's onLoadFinished then drives the rest of the setup.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initClicklistener();
        initLoaderCallbacks();
        initDownloadListener();

        MainController.getInstance().addDownloadListener(mDownloadListener);
        Utils.removeLeftPadding(view.findViewById(R.id.subcategory_title));
        getLoaderManager().initLoader(ID, getArguments(), this);
    }

    /**
     * On TV only the watchlist wrapper is wired here, while the play button gets its listener in
     * updateUi once a movie exists. Mobile wires watchlist, download and, when the layout has it,
     * share.
     */
    private void initClicklistener() {
        if (Utils.isTv()) {
            buttonWatchlistWrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWatchListClick();
                }
            });
        } else {
            mLinearLayoutWatchlist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onWatchListClick();
                }
            });

            mLinearLayoutStorage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Bronco and Lorvitro builds allow the download button without login; other
                    // builds send the user to login, or show an error when the host is not
                    // MainActivity.
                    if (Utils.isBronco() || Utils.isLorvitro()) {
                        onDownloadClick();
                    } else {
                        if(MainController.getInstance().isLoggedIn())
                            onDownloadClick();
                        else if (getBaseActivity() instanceof MainActivity){
                            ((MainActivity)getBaseActivity()).switchToLoginRegisterFragment(true);
                        } else {
                            getBaseActivity().showDialog(getString(R.string.dialog_error_feature_login));
                        }
                    }
                }
            });
            if (mLinearLayoutShare != null) {
                mLinearLayoutShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads mMovie, so it relies on the movie having loaded before the share
                        // button is tapped.
                        Utils.share((BaseActivity)getActivity(), mMovie.title, mMovie.getPermaLinkURL(getResources().getString(R.string.lorvitro_root_url)));
                    }
                });
            }
        }
    }

    /**
     * The play and watchlist buttons each get icon and text colour changes on focus; the last
     * argument is true for play and false for watchlist.
     */
    private void setupColorChangingForButtonsWhenFocused() {
        Utils.setupColorChangeOnFocusChangeForButton(buttonPlayWrapper, playButtonIcon, playButtonText, true);
        Utils.setupColorChangeOnFocusChangeForButton(buttonWatchlistWrapper, watchlistButtonIcon, watchlistButtonText, false);

    }

    /**
     * When logged in, this shows a wait dialog and, on a worker thread, sends a remove or add
     * request depending on mIsWatchListed. Only a response body with success flips mIsWatchListed
     * and updates the user's local wishlist. Any response redraws the button, and both response
     * and failure close the dialog. checkWatchListed runs as soon as the request has been issued,
     * without waiting for the callback. When logged out, a MainActivity host switches to login and
     * any other host shows an error dialog.
     */
    private void onWatchListClick() {
        if(MainController.getInstance().isLoggedIn()) {
            showProgressDialogPleaseWait();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mIsWatchListed) {
                        RetrofitManager.getInstance().removeMovieToWishlist(mId, new Callback<WishlistResponse>() {
                            @Override
                            public void onResponse(Call<WishlistResponse> call, Response<WishlistResponse> response) {
                                if (response.body() != null && response.body().success) {
                                    mIsWatchListed = false;
                                    MainController.getInstance().mUser.removeFromWishlist(mId);
                                }
                                // Runs even when success is false, so the button is redrawn from
                                // the unchanged state.
                                updateWatchlistUi();
                                hideProgressDialog();
                            }

                            @Override
                            public void onFailure(Call<WishlistResponse> call, Throwable t) {
                                hideProgressDialog();
                            }
                        });
                    } else {
                        RetrofitManager.getInstance().addMovieToWishlist(mId, new Callback<WishlistResponse>() {
                            @Override
                            public void onResponse(Call<WishlistResponse> call, Response<WishlistResponse> response) {
                                if (response.body() != null && response.body().success) {
                                    mIsWatchListed = true;
                                    MainController.getInstance().mUser.addToWishlist(mId);
                                }
                                updateWatchlistUi();
                                hideProgressDialog();
                            }

                            @Override
                            public void onFailure(Call<WishlistResponse> call, Throwable t) {
                                hideProgressDialog();
                            }
                        });
                    }
                    checkWatchListed();
                }
            }).start();
        } else if (getBaseActivity() instanceof MainActivity){
            ((MainActivity)getBaseActivity()).switchToLoginRegisterFragment(true);
        } else {
            getBaseActivity().showDialog(getString(R.string.dialog_error_feature_login));
        }
    }

    /**
     * Queries the content provider for a stored download of this movie. If a row exists it
     * replaces mDownloadData; otherwise the previous value is kept.
     */
    private void checkDownload() {

        Uri uri = NContract.DownloadData.buildUri(String.valueOf(mMovie.id));

        DownloadDataCursor dc = new DownloadDataCursor(getActivity().getContentResolver().query(uri,
                NContract.DownloadData.projection, null, null, null)
                , getActivity());

        if (dc.moveToFirst())
        {
            mDownloadData = dc.getDownloadData();
        }
        dc.close();
    }

    /**
     * mIsVoucher is true when at least one voucher row exists for the movie id. It hides share and
     * watchlist, skips ads, and lets a download start without ad-only playback.
     */
    private void checkVoucher() {
        Uri uri = NContract.VoucherData.buildUri(String.valueOf(mMovie.id));

        VoucherDataCursor vc = new VoucherDataCursor(getActivity().getContentResolver().query(uri,
                NContract.VoucherData.projection, null, null, null)
                , getActivity());

        mIsVoucher = vc.moveToFirst();
        vc.close();
    }

    /**
     * Acts as a three-state button. A stored file asks before deleting, and a running download of
     * this movie is stopped. Otherwise a note dialog leads to the quality chooser, unless a
     * download of another movie is already in progress.
     */
    private void onDownloadClick() {
        if (mDownloadData != null) {
            // Trigger delete if available
            onDeleteClicked();
        } else {
            // Compares against the same MainController entry that updateDownloadButton uses to
            // show the stop state.
            if(MainController.getInstance().getCurrentDownloadData().filmId == mMovie.id) {
                MainController.getInstance().stopDownload();
                updateDownloadButton();
            } else {
                if(MainController.getInstance().isDownloadInProgress()) {
                    getBaseActivity().showDialog(getString(R.string.download_running));
                } else {
                    // Trigger download if not available

                    String msg = getString(R.string.download_note);
                    // Voucher movies get the note without the ad wording, because their download
                    // skips the ad-only playback.
                    if (mIsVoucher)
                    {
                        msg = getString(R.string.download_note_no_ad);
                    }

                    // OK in this dialog opens the quality chooser in download mode.
                    getBaseActivity().showDialog(msg, getString(R.string.download_button_ok), true, getDownloadDialogInfoListener());
                }
            }
        }
    }

    private void onDeleteClicked() {
        getBaseActivity().showBinaryDialog(
                (getString(R.string.download_ask_delete)),
                getDownloadDeleteDialogInfoListener());
    }

    /**
     * Only yes deletes; no leaves the file in place.
     */
    private BaseActivity.BinaryAlertListener getDownloadDeleteDialogInfoListener() {
        return new BaseActivity.BinaryAlertListener() {
            @Override
            public void onYesPressed() {
                deleteDownload();
            }

            @Override
            public void onNoPressed() {

            }
        };
    }

    private BaseActivity.AlertListener getDownloadDialogInfoListener() {
        return new BaseActivity.AlertListener() {
            @Override
            public void onOkPressed() {
                makeQualityChooser(true);
            }

            @Override
            public void onCancelPressed() {

            }
        };
    }

    /**
     * Clears mDownloadData even if it was already null, then redraws the button, which falls back
     * to the offline-save or hidden state.
     */
    private void deleteDownload() {
        if (mDownloadData != null) {
            // Remove downloaded movie
            mDownloadData.deleteFile(getActivity());
        }
        mDownloadData = null;
        updateDownloadButton();
    }

    /**
     * Only started, progress, completed and error react; the remaining callbacks are empty.
     */
    private void initDownloadListener() {
        mDownloadListener = new MovieDownloadListener() {
            @Override
            public void warn(BaseDownloadTask task, Movie movie) {

            }

            @Override
            public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes, Movie movie) {

            }

            @Override
            public void started(BaseDownloadTask task, Movie movie) {
                // The listener is shared by all downloads; only events for the movie on screen
                // update this view, and none before that movie has loaded.
                if(mMovie != null && movie.id == mMovie.id) {
                    updateDownloadButton();
                }
            }

            @Override
            public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes, Movie movie) {

            }

            @Override
            public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes, Movie movie) {
                Log.d(TAG, "" + (soFarBytes / totalBytes * 100));
                // Dividing as double keeps the fraction; for example, 250 of 1000 bytes gives 0.25
                // × 100 = 25.
                mProgressBar.setProgress((int)(((double)soFarBytes / (double)totalBytes) * 100));
            }

            @Override
            public void blockComplete(BaseDownloadTask task, Movie movie) {

            }

            @Override
            public void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes, Movie movie) {

            }

            @Override
            public void completed(BaseDownloadTask task, Movie movie) {
                // Like started, this ignores completions for other movies and any that arrive
                // before the movie has loaded.
                if(mMovie != null && movie.id == mMovie.id) {
                    // Records the finished file, so the button switches to delete and the chooser
                    // can offer offline play.
                    mDownloadData = new DownloadData(task.getId(), movie.id, task.getPath());
                    updateDownloadButton();
                    Log.d(TAG, "download done: " + task.getPath());
                }
            }

            @Override
            public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes, Movie movie) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable e, Movie movie) {
                // Redraws the button so a failed download no longer shows the stop state; before
                // the movie has loaded, updateUi draws it later.
                if (mMovie != null) {
                    updateDownloadButton();
                }
            }
        };
    }

    /**
     * Playback mode: the chooser can include offline play when a stored download exists.
     */
    private void onPlayClicked() {
        makeQualityChooser(false);
    }

    /**
     * Set in initLoaderCallbacks; its loader queries the watchlist rows for this movie's id.
     */
    private LoaderManager.LoaderCallbacks<List<WatchList>> mListLoaderCallbacksWatchList;

    private void initLoaderCallbacks() {

        mListLoaderCallbacksWatchList = new LoaderManager.LoaderCallbacks<List<WatchList>>() {
            @Override
            public Loader<List<WatchList>> onCreateLoader(int id, Bundle args) {
                // Uses mMovie, so a loader with these callbacks can only be created after the
                // movie has loaded.
                Uri uri = NContract.Watchlist.buildWatchlistUri(String.valueOf(mMovie.id));
                return new WatchListLoader(getActivity(), uri, getActivity().getContentResolver());
            }

            @Override
            public void onLoadFinished(Loader<List<WatchList>> loader, List<WatchList> data) {
                // Any returned row at all counts as watchlisted.
                if (data != null && data.size() >= 1) {
                    mIsWatchListed = true;
                } else {
                    mIsWatchListed = false;
                }

                updateWatchlistUi();
            }

            @Override
            public void onLoaderReset(Loader<List<WatchList>> loader) {
            }
        };



    }

    /**
     * Only a logged-in user's local wishlist decides the state; when logged out, mIsWatchListed
     * keeps its value. updateWatchlistUi posts to the UI thread, which lets this run on the worker
     * thread in onWatchListClick.
     */
    private void checkWatchListed() {
        if (MainController.getInstance().isLoggedIn()) {
            mIsWatchListed = MainController.getInstance().mUser.isOnWishlist(mId);
            updateWatchlistUi();
        }
        if(!mIsReload){
            mIsReload = true;
        }
    }

    /**
     * Restores the title when the screen resumes after the movie has loaded.
     */
    @Override
    public void onResume() {
        super.onResume();

        if(mMovie != null) {
            showTitleText(mMovie.title);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Loads by mId; the id and args parameters are not used.
     */
    @Override
    public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
        return new MovieListLoader(getActivity(), null, getActivity().getContentResolver(), mId, true);
    }

    /**
     * Only the first returned movie is used. On mobile, a rectangle banner for the movie's
     * permalink is added to the ad container with 20 dp of bottom padding.
     */
    @Override
    public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
        // A movie id with no stored data gets the same toast as in switchToMovieFragment, and the
        // screen is left.
        if (data != null && data.size() > 0) {

            mMovie = data.get(0);
            checkIfMovieIsExisting();

            if (!Utils.isTv()) {
                View rectangleBanner = Utils.getRectangleBanner(getActivity(), mMovie.getPermaLinkURL(getResources().getString(R.string.lorvitro_root_url)));
                rectangleBanner.setPadding(0,0,0,(int) Utils.dpToPx(20));
                adContainerView.addView(rectangleBanner);
            }
        } else {
            Toast.makeText(getActivity(), R.string.toast_error_movie_not_found, Toast.LENGTH_LONG).show();
            getMainActivity().backPressIfPossible();
        }
    }

    /**
     * Runs the availability check off the main thread. The result is posted back, where updateUi,
     * the interstitial and auto-play run only while the fragment still has an activity.
     */
    private void checkIfMovieIsExisting() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // setFollowRedirects is static, so it turns off redirects for every
                    // HttpURLConnection in the process, not just this one.
                    HttpURLConnection.setFollowRedirects(false);
                    HttpURLConnection con = (HttpURLConnection) new URL(mMovie.getUrl(Movie.Quality.LOW, null, false, false)).openConnection();
                    con.setRequestMethod("HEAD");
                    con.setConnectTimeout(5000);
                    // Only HTTP 200 counts as available, so a redirect status, a timeout after 5 s
                    // of connecting, or any exception marks the file missing.
                    isMovieFileAvailable =  (con.getResponseCode() == HttpURLConnection.HTTP_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                    isMovieFileAvailable = false;
                }

                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            updateUi();

                            // Movies in category 111 skip the interstitial.
                            if (!mMovie.isCategoryOf(111)) {
                                showInterstitial();
                            }

                            checkIfAutoPlay();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The flag and argument are cleared only when playback starts. An unavailable file shows the
     * toast and leaves auto-play pending, so a later load of the movie tries again.
     */
    private void checkIfAutoPlay() {
        // Play...
        if (mShouldAutoPlay) {
            if (isMovieFileAvailable) {

                mShouldAutoPlay = false;
                // Removed from the arguments too, because onCreate would otherwise restore the
                // flag from them.
                getArguments().remove(EXTRA_AUTO_PLAY);

                startOnlinePlayback();
            } else {
                showMovieFileNotAvailableMessage();
            }
        }
    }

    private void showMovieFileNotAvailableMessage() {
        Toast.makeText(getContext(), "Dieser Film ist aktuell leider nicht verfügbar.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Checked in order. A running download of this movie shows stop with the progress bar, and a
     * stored file shows delete. Otherwise offlineAvailable > 0 offers saving, and in any other
     * case the whole button is hidden.
     */
    private void updateDownloadButton() {
        if (MainController.getInstance().getCurrentDownloadData().filmId == mMovie.id)
        {
            mProgressBar.setVisibility(View.VISIBLE);
            mLinearLayoutStorage.setVisibility(View.VISIBLE);
            mTextViewStorage.setText(R.string.download_stop);

        } else if (mDownloadData != null) {
            mProgressBar.setVisibility(View.GONE);
            mLinearLayoutStorage.setVisibility(View.VISIBLE);
            mTextViewStorage.setText(R.string.delete_film);
        } else if(mMovie.offlineAvailable > 0){
            mProgressBar.setVisibility(View.GONE);
            mLinearLayoutStorage.setVisibility(View.VISIBLE);
            mTextViewStorage.setText(R.string.button_offline_speichern);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mLinearLayoutStorage.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until mMovie is set. The download and voucher lookups run first because the
     * download button, the share and watchlist visibility and the later ad settings read their
     * results.
     */
    private void updateUi() {
        if (mMovie != null) {

            // Set current movie's category
            mMovie.categorySlug = mSlug;
            checkDownload();
            checkVoucher();
            checkWatchListed();
            showTitleText(mMovie.title);
            if (Utils.isTv()) {
                SimpleDraweeView stickyCover = (SimpleDraweeView) movieHeader.findViewById(R.id.stickyMovieImageView);
                MovieRecyclerViewAdapter.MovieCoverType currentCoverType = MovieRecyclerViewAdapter.MovieCoverType.LANDSCAPE;
                // TV cover height is the header height minus its top and bottom padding, and width
                // is height divided by the landscape ratio; for example, 300 px with 20 px padding
                // on each side gives 260 px, and a ratio of 0.5 would give 520 px width.
                stickyCover.getLayoutParams().height =  (int) (getResources().getDimension(R.dimen.movie_content_header_height) - movieHeader.getPaddingBottom() - movieHeader.getPaddingTop());
                stickyCover.getLayoutParams().width =  (int) (stickyCover.getLayoutParams().height / currentCoverType.ratio);
                TextView titleView = (TextView)movieHeader.findViewById(R.id.titleTextView);
                TextView infoView = (TextView)movieHeader.findViewById(R.id.infoTextView);
                TextView infoBottomView = (TextView)movieHeader.findViewById(R.id.infoTextViewBottom);
                titleView.setText(mMovie.title);
                infoView.setText(mMovie.getInfoStringForHeader());
                infoBottomView.setText(mMovie.getInfoStringBottomForHeader());
                stickyCover.setImageURI(Uri.parse(mMovie.featuredSevenSmallCoverURL));
                buttonPlayWrapper.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onPlayClicked();
                    }
                });
            } else {
                mTextViewFSK.setText(String.format(getString(R.string.movie_fsk_d), mMovie.fsk));
                mTextViewYear.setText(String.format(getString(R.string.movie_jahr_d), mMovie.year));
                mTextViewRegisseur.setText(String.format(getString(R.string.movie_regisseur_s), mMovie.regisseur));
                mTextViewStars.setText(String.format(getString(R.string.movie_stars_s), mMovie.stars));
                updateDownloadButton();
                // Rating
                Logging.standard("MovieRating: " + mMovie.getRating());
                // Displays the stored rating plus 0.2; for example, 3.4 is shown as 3.6.
                mRatingBar.setRating(mMovie.getRating() + 0.2f);

                // layout "resizing"
                resizeButtons();

                if (! mIsVoucher)
                {
                    // Setup visibility of objects relating to 'Voucher' restrictions
                    if (mLinearLayoutShare != null) {
                        mLinearLayoutShare.setVisibility(View.VISIBLE);
                    }
                    mLinearLayoutWatchlist.setVisibility(View.VISIBLE);

                } else
                {
                    if (mLinearLayoutShare != null) {
                        mLinearLayoutShare.setVisibility(View.GONE);
                    }
                    mLinearLayoutWatchlist.setVisibility(View.GONE);
                }

                // click listener
                mSimpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onPlayClicked();
                    }
                });
                mSimpleDraweeView.setImageURI(Uri.parse(mMovie.featuredSevenCoverURL));
            }
            mTextViewDescription.setText(Html.fromHtml(mMovie.content));
            // The similar-movies search starts at the movie's first category.
            setupLikeMovies(0);
            mLinearLayoutMain.setVisibility(View.VISIBLE);
            loadingIndicatorView.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on a worker thread and keeps at most SIMILIAR_FILMS_COUNT similar movies. With fewer
     * than imgSettings.columns, the section is hidden; while categories remain, the genre at
     * categoryIndex is fetched and the method re-runs with the next index. Once the index reaches
     * the category count, whatever was found is shown even if short. For example, with 5 columns,
     * 3 matches and 2 categories, it fetches category 0, then category 1, then shows the 3 movies.
     * All view changes go through runOnUiThread.
     */
    private void setupLikeMovies(final int categoryIndex) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                List<Movie> movieList = MainController.getInstance().mMovieController.getMovieLikeList(mMovie.categories);
                List<Movie> cutList;

                if (movieList.size() > SIMILIAR_FILMS_COUNT) {
                    // For example, 35 matches are cut to the first 20 in list order; subList is a
                    // view of movieList rather than a copy.
                    cutList = movieList.subList(0,SIMILIAR_FILMS_COUNT);
                } else {
                    cutList = movieList;
                }

                ImageSettings imgSettings;
                MovieRecyclerViewAdapter.MovieCoverType coverType;

                if (Utils.isTv()) {
                    imgSettings = Utils.getImageSettingsMovieFragmentTV();
                    coverType = MovieRecyclerViewAdapter.MovieCoverType.GENRE_DETAIL_ALL_MOVIES;
                } else {
                    imgSettings = Utils.getImageSettingsMovieFragment();
                    coverType = MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT;
                }

                LorvitroAsyncManager.AsyncCallBack asyncCallback = new LorvitroAsyncManager.AsyncCallBack() {

                    @Override
                    public void done() {

                    }
                };
                // Stays true unless a further category fetch takes over. If that fetch fails,
                // nothing more happens and the section stays hidden.
                boolean showLikeMovies = true;
                if (cutList.size() < imgSettings.columns) {
                    if (isAdded()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (getView() != null) {
                                    getView().findViewById(R.id.movies_like_layout).setVisibility(View.GONE);
                                }
                                if (mLikeMoviewDivider != null) {
                                    mLikeMoviewDivider.setVisibility(View.GONE);
                                }
                            }
                        });

                    }

                    // too few similar movies: load the next category and try again
                    if (categoryIndex < mMovie.categories.length) {
                        showLikeMovies = false;
                        RetrofitManager.getInstance().fetchGenreDetails( getBaseActivity(), String.valueOf(mMovie.categories[categoryIndex]), asyncCallback, new RetrofitManager.NKNetworkCallback() {
                            @Override
                            public void success() {
                                setupLikeMovies(categoryIndex+1);
                            }

                            @Override
                            public void failure() {

                            }
                        });
                    }
                }

                if (showLikeMovies) {
                    mMovieRecyclerViewAdapter = new MovieRecyclerViewAdapter(MovieFragment.this, (BaseActivity) getActivity(), cutList, coverType, imgSettings, NContract.PermaLinkSlugs.LIKE.name);
                    mMovieRecyclerViewAdapter.setMovieDetailChangeTapUpBehaviour(true);
                    // prepare to update UI elements

                    if (mMovieRecyclerViewAdapter != null && getActivity() != null) {

                        // The margin is twice the movie layout padding, the same padding
                        // subtracted in the cover sizing in onCreateView.
                        mMovieRecyclerViewAdapter.setMargin((int) (getActivity().getResources().getDimension(R.dimen.movie_layout_padding) * 2));

                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.setAdapter(mMovieRecyclerViewAdapter);
                                if (getView() != null) {
                                    getView().findViewById(R.id.movies_like_layout).setVisibility(View.VISIBLE);
                                }
                                if (mLikeMoviewDivider != null) {
                                    mLikeMoviewDivider.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }

                }
            }
        }).start();
    }

    @Override
    public void onLoaderReset(Loader<List<Movie>> loader) {
    }

    private boolean isDownloaded() {
        return !(mDownloadData == null);
    }

    /**
     * Posts to the UI thread so that worker threads and network callbacks can call it, and does
     * nothing once the fragment is detached. TV changes only the label, while mobile changes the
     * label and the check icon.
     */
    private void updateWatchlistUi() {
        if(isAdded()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mIsWatchListed) {
                        if (Utils.isTv()) {
                            watchlistButtonText.setText("Von Watchlist Entfernen");
                        } else {
                            mTextViewWatchlist.setText(getString(R.string.button_watchlist_added));
                            mImageViewWatchlisted.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (Utils.isTv()) {
                            watchlistButtonText.setText(getString(R.string.my_list));
                        } else {
                            mTextViewWatchlist.setText(getString(R.string.button_watchlist_add));
                            mImageViewWatchlisted.setVisibility(View.GONE);
                        }
                    }
                    resizeButtons();
                }
            });

        }
    }

    /**
     * Builds a list dialog of quality options; when a file is stored and this is for playback, the
     * list comes from movie_modes_download instead. Offline play skips the geo and availability
     * checks. Otherwise a geo-blocked movie only shows the info icon and a missing file shows the
     * toast. An available file starts the size check when downloading, or cast or online playback
     * otherwise. Any exception while building the dialog is printed and no dialog appears.
     */
    private void makeQualityChooser(final boolean download) {
        try {

            final AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.alert_dialog).create();

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            View view = inflater.inflate(R.layout.alert_dialog_list, null);

            dialog.setView(view);

            ListView listView = (ListView) view.findViewById(R.id.list_view);

            int movie_modes = R.array.movie_modes;
            if (isDownloaded() && !download) {
                movie_modes = R.array.movie_modes_download;
            }
            String[] items = getResources().getStringArray(movie_modes);

            ArrayAdapter adapter = new ArrayAdapter(getContext(), R.layout.alert_dialog_list_item, items);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                    boolean playOffline = false;
                    // Positions 0 to 2 choose HD, SD and LOW. Position 3, if the shown array has
                    // one, selects offline play. Any other position keeps the previous mMode.
                    switch (which) {
                        case 0:
                            mMode = Movie.Quality.HD;
                            break;
                        case 1:
                            mMode = Movie.Quality.SD;
                            break;
                        case 2:
                            mMode = Movie.Quality.LOW;
                            break;
                        case 3:
                            playOffline = true;
                            break;
                    }

                    if (playOffline)
                    {
                        startOfflinePlayback();
                    }
                    else if (!mMovie.isAvailableInCurrentCountry()) {
                        // The info icon stays visible after the dialog closes; nothing here hides
                        // it again.
                        geoBlockingInfoImageView.setVisibility(View.VISIBLE);
                    } else if (isMovieFileAvailable) {
                        if (download) {
                            // Start download
                            MainController.getInstance().trackEvent("Download Action", mMovie.title, "Start Download", 4020L, null);

                            // Built with the chosen quality and the last flag true, unlike the
                            // playback URLs, and kept for startDownload.
                            mCurrentDownloadUrl = mMovie.getUrl(mMode, null, false, true);
                            mFileSizeChecker = new FileSizeChecker(getBaseActivity());
                            mFileSizeChecker.setCallback(getFileSizeCheckerCallback());
                            mFileSizeChecker.start(mCurrentDownloadUrl);

                        } else {
                            // A connected cast session sends playback to the receiver instead of
                            // PlayerActivity.
                            if (getCastManager().isConnected())
                            {
                                startRemotePlayback();
                            } else {
                                startOnlinePlayback();

                            }
                        }
                    } else {
                        showMovieFileNotAvailableMessage();
                    }

                    // The dialog closes after every choice, including blocked or unavailable ones.
                    dialog.dismiss();
                }
            });

            dialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With enough space, voucher movies download at once. Others first play ads only, and the
     * download starts in onActivityResult when that returns RESULT_OK. onFailure does nothing, so
     * no download starts.
     */
    private FileSizeChecker.Callback getFileSizeCheckerCallback() {
        return new FileSizeChecker.Callback() {
            @Override
            public void onResponse(boolean hasEnoughSpace) {
                if (hasEnoughSpace)
                {
                    // starting download
                    if (mIsVoucher) {
                        startDownload();
                    }
                    else {
                        startAdOnlyPlayback();
                    }
                }
                else {
                    getBaseActivity().showDialog(getString(R.string.download_not_enough_space));
                }
            }

            @Override
            public void onFailure() {

            }
        };
    }

    /**
     * Sets up the shared player's config and source listener before PlayerActivity starts with the
     * movie id. A NullPointerException along the way is printed and playback does not start.
     */
    private void startOnlinePlayback() {
        try {
            MainController.getInstance().trackEvent("Movie Action", mMovie.title, "Play", 4020L, null);

            setAvoConfig(false);

            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("_id", mId);
            setUpSourceCallback();

            startActivity(intent);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the stored file path to PlayerActivity. Without mDownloadData, the
     * NullPointerException is caught and nothing starts.
     */
    private void startOfflinePlayback() {
        try {
            Intent intent = new Intent(getActivity(), PlayerActivity.class);
            intent.putExtra("extra_local_play_path", mDownloadData.path);
            intent.putExtra("_id", mId);
            startActivity(intent);

        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys a running player instance before reconfiguring it, then hands playback to
     * MainController.startRemotePlayback.
     */
    private void startRemotePlayback() {

        if (MainController.getAvoPlayerInstance().isRunning())
        {
            MainController.getAvoPlayerInstance().destroy();
        }

        MainController.getInstance().trackEvent("Movie Action", mMovie.title, "Play", 4020L, null);

        setAvoConfig(false);
        setUpSourceCallback();
        MainController.startRemotePlayback();
    }

    /**
     * Only an OK result for the ad-only request code starts the download, and any other result is
     * ignored. Without mMovie, a download error toast is shown instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == RESULT_AD_ONLY) {
                if(mMovie != null) {
                    startDownload();
                } else {
                    Toast.makeText(getActivity(), R.string.download_error, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Requires the host activity to be MainActivity because of the cast; after queuing the
     * download it switches to the downloads screen.
     */
    private void startDownload() {
        MainController.getInstance().startDownload(mCurrentDownloadUrl, mMovie);
        ((MainActivity)getActivity()).switchDownloadsFragment();
    }

    /**
     * Uses an ad-only config and startActivityForResult with RESULT_AD_ONLY, so onActivityResult
     * can continue with the download.
     */
    private void startAdOnlyPlayback() {
        setAvoConfig(true);

        Intent intent = new Intent(getActivity(), PlayerActivity.class);
        intent.putExtra("_id", mId);
        intent.putExtra("IS_AD_ONLY_PLAY", true);

        setUpSourceCallback();

        startActivityForResult(intent, RESULT_AD_ONLY);
    }

    /**
     * Replaces the shared player's config for this movie. The slug comes from streamURL, the
     * content URL is the permalink, and the VAST tag is built from slug and id. Also installs a
     * cast handler carrying film and ad metadata that both use the list cover.
     */
    private void setAvoConfig(final boolean isAdOnly) {
        AvoConfig config = new AvoConfig();
        config.movieSlug = mMovie.streamURL;
        config.contentUrl = mMovie.getPermaLinkURL(getResources().getString(R.string.lorvitro_root_url));
        config.isTv = Utils.isTv();
        Log.d("descriptionURL keys",mMovie.slug);
        config.vastTag = Utils.buildVastTag(mMovie.slug, mMovie.id);
        Log.d("VAST Tag", config.vastTag);
        config.onlyAd = isAdOnly;
        // Ads are skipped for voucher movies and whenever a cast session is connected.
        config.skipAd = mIsVoucher || getCastManager().isConnected();
        mAvoPlayer.mConfig = config;

        AvoChromcastHandler avoCastHandler = new AvoChromcastHandler(getCastManager());
        avoCastHandler.setFilmMediadata(mMovie.title, mMovie.listCoverURL,mMovie.listCoverURL);
        avoCastHandler.setAdMediadata("Werbung",mMovie.listCoverURL,mMovie.listCoverURL);
        MainController.setAvoChromecastHandler(avoCastHandler);
    }



    /**
     * The player calls editMainSource with its original source. The URL is rebuilt from mMode and
     * the cast state at that moment, so the current quality applies even if it changed after this
     * call.
     */
    private void setUpSourceCallback() {
        mAvoPlayer.setSourceListener(new AvoSourceListener() {
            @Override
            public String editMainSource(String originalSource) {
                return mMovie.getUrl(mMode, originalSource, getCastManager().isConnected(), false);
            }
        });
    }


    /**
     * Sets up Focus-Behaviour for TV Version of Movie Detail Screen
     */
    private void setupFocusBehaviourTV() {

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // D-pad down is always consumed. On key release it moves focus to the cover of the
                // first visible similar-movie item, if the list has any items.
                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        if (mRecyclerView.getAdapter() != null && mRecyclerView.getAdapter().getItemCount() > 0) {
                            View viewAtPos0 = mRecyclerView.getChildAt(0);
                            if (viewAtPos0 != null) {
                                viewAtPos0.findViewById(R.id.cover).requestFocus();
                            }
                        }
                    }
                    return true;
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (v.getId() == R.id.playSmallView) {
                            getMainActivity().showDrawerAndSetFocus();
                            return true;
                        } else if (v.getId() == R.id.watchlistSmall) {
                            buttonPlayWrapper.requestFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        };
        buttonPlayWrapper.setOnKeyListener(keyListener);
        buttonWatchlistWrapper.setOnKeyListener(keyListener);


        View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Only the play button has this listener; gaining focus scrolls the detail view to
                // its top.
                if (hasFocus) {
                    scrollViewMovieDetail.fullScroll(View.FOCUS_UP);
                }
            }

        };

        buttonPlayWrapper.setOnFocusChangeListener(focusListener);

    }

    /**
     * Returns the id read from the arguments, set from onCreate onward.
     */
    public int getMovieId() {
        return mId;
    }

    private void resizeButtons() {
    }
}
