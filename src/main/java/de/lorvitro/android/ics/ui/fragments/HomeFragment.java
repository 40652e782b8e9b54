/*
 * Builds the home screen from the HomeScreenResponse cached in MainController when the fragment is
 * constructed. The category titled "Featured" feeds a horizontal slider, or on TV a banner
 * manager, and every other category becomes a titled horizontal row appended to a container, with
 * rectangle banners placed between rows off TV. onCreateView finds the views and sizes the slider;
 * onViewCreated then creates the slider animator and fills the rows, so the rows are rebuilt each
 * time the view is recreated. onResume may request fresh home data, restarts the slider animation
 * and reloads ads, and onPause stops the animation. On TV, focus events from rows drive a sticky
 * header manager that is created lazily.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.FeaturedRecyclerViewAdapterAd;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MovieRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.HorizontalItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.data.model.HomeScreenResponse;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.SliderAnimator;
import de.lorvitro.android.ics.utils.StickyHeaderManager;
import de.lorvitro.android.ics.utils.TVBannerManager;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.callbacks.HomeScreenResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements HomeScreenResponseCallback {

    private MovieRecyclerViewAdapter mNewRecyclerViewAdapter;
    private LinearLayout mLinearLayoutRecyclerViews;
    private ScrollView scrollView;
    private LinearLayout stickyMovieInfo;
    private View currentMovieContentBackgroundView;
    private LoopRecyclerViewPager mRecyclerViewFeatured;
    private SliderAnimator mSliderAnimatorFeatured;
    private FeaturedRecyclerViewAdapterAd mFeaturedRecyclerViewAdapter;
    private HomeScreenResponse mHomeScreenResponse;

    private ImageSettings imageSettings;

    private TVBannerManager tvBannerManager;

    public StickyHeaderManager stickyHeaderManager;

    /**
     * Half of the recycler-view margin dimension, set in onCreateView.
     */
    int mDecoMargin;

    public static HomeFragment newInstance() {
        Bundle args = new Bundle();

        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public HomeFragment() {
        // Read only once, when this instance is created; if it is null then, initRecyclerViews
        // adds no rows for this instance.
        mHomeScreenResponse = MainController.getInstance().mHomeScreenResponse;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);
        mRecyclerViewFeatured = (LoopRecyclerViewPager) rootView.findViewById(R.id.recyclerview_featured);
        stickyMovieInfo = (LinearLayout) rootView.findViewById(R.id.currentMovieContent);
        currentMovieContentBackgroundView = rootView.findViewById(R.id.currentMovieContentBackground);
        // A manager made for an earlier view would keep showing the header on that view.
        stickyHeaderManager = null;

        // The returned size is not used here.
        Utils.getImageSize(Utils.getImageSettingsGenreHome());
        mDecoMargin = (int) (getActivity().getResources().getDimension(R.dimen.margin_recyclerviews) / 2);
        // The controller flag picks between the two slider ratios.
        float sliderHeightFactor = MainController.getInstance().mUseFeatureSliderImageForTablet ? Utils.RATIO_RECYCLERVIEW_FEATURED : Utils.RATIO_RECYCLERVIEW_FEATURED_ALL;
        // Slider height = usable width × factor; for example, 1000 px with a factor of 0.5 gives
        // 500 px.
        int height = (int) (Utils.getDeviceWidthMinusMenuView() * sliderHeightFactor);
        mRecyclerViewFeatured.getLayoutParams().height = height;
        mRecyclerViewFeatured.addItemDecoration(new HorizontalItemDecoration(Utils.getFeaturedSliderImageSettings()));

        // Only TV creates the banner manager, and it stays null otherwise; on TV,
        // initRecyclerViews relies on it having been set here.
        if (Utils.isTv()) {
            tvBannerManager = new TVBannerManager(rootView, this);
            tvBannerManager.setup();
        }

        mLinearLayoutRecyclerViews = (LinearLayout) rootView.findViewById(R.id.recyclerview_layout);
        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        Handler handler = new Handler();
        // Runs once, 2000 ms after the view is created, on the handler of the thread that created
        // it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchMoviesForSubCategories();
            }
        }, 2000);

        return rootView;
    }

    private void fetchMoviesForSubCategories() {
        // Acts only on TV and only when the host is a BaseActivity, because the refresh call is
        // defined on that class.
        if (getActivity() instanceof BaseActivity && Utils.isTv()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity) getActivity()).restartMovieControllerRefresh();
                }
            });
        }
    }

    public void focusTopBanner() {
        if (Utils.isTv() && scrollView != null && tvBannerManager != null) {
            // The top banner takes focus only when the scroll view is at its very top.
            if (scrollView.getScrollY() == 0) {
                tvBannerManager.focusTopBanner();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (Utils.isTv()) {
            view.findViewById(R.id.rootView).requestFocus();
        }
        // The animator is made for this view's slider before initRecyclerViews starts it, so a
        // recreated view does not restart the earlier view's animator.
        mSliderAnimatorFeatured = new SliderAnimator(mRecyclerViewFeatured);

        initRecyclerViews();

        setUpTopBannerView(view);
    }

    private void initRecyclerViews() {
        // With no cached response the container is left exactly as inflated.
        if (mHomeScreenResponse != null) {
            // Clears rows from any earlier call so that rebuilding does not duplicate them.
            mLinearLayoutRecyclerViews.removeAllViews();
            // Iterates over a copy of the response's category list.
            List<Category> categoryFilmses = new ArrayList<Category>(mHomeScreenResponse.getCategoryFilmses());
            int i = 0;
            for (final Category categoryFilm : categoryFilmses) {
                // The category title is compared by equals, so each title must be non-null.
                if (categoryFilm.title.equals("Featured")) {
                    mFeaturedRecyclerViewAdapter = new FeaturedRecyclerViewAdapterAd(this, (BaseActivity) getActivity(), categoryFilm.movies, NContract.PermaLinkSlugs.FEATURED.name);
                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
                    mRecyclerViewFeatured.setLayoutManager(linearLayoutManager);
                    // Off TV the slider gets the adapter and starts animating; on TV the movies go
                    // to the banner manager and the slider never receives an adapter.
                    if (!Utils.isTv()) {
                        mRecyclerViewFeatured.setAdapter(mFeaturedRecyclerViewAdapter);
                        if (mSliderAnimatorFeatured != null) {
                            mSliderAnimatorFeatured.startAnimation();
                        }
                    } else {
                        tvBannerManager.setData(categoryFilm.movies);
                    }
                } else {
                    LayoutInflater inflater = LayoutInflater.from(getActivity());
                    View subcategory_view = inflater.inflate(R.layout.subcategory_recyclerview_layout, mLinearLayoutRecyclerViews, false);
                    TextView subcategoryTitle = (TextView) subcategory_view.findViewById(R.id.subcategory_title);
                    // Concatenating with "" makes a null title display as the text "null".
                    subcategoryTitle.setText("" + categoryFilm.title);
                    subcategoryTitle.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ((MainActivity) getActivity()).switchToMovielistFragment(categoryFilm.id, categoryFilm.title, categoryFilm.slug);
                        }
                    });
                    // Setting a click listener makes a view clickable, so these calls come after
                    // it and leave the title neither focusable nor clickable.
                    subcategoryTitle.setFocusable(false);
                    subcategoryTitle.setClickable(false);
                    RecyclerView subCategoryRecyclerView = (RecyclerView) subcategory_view.findViewById(R.id.recyclerview);
                    MovieRecyclerViewAdapter.MovieCoverType movieCoverType;
                    // Every row scrolls horizontally; the orientation is never changed.
                    int orientation = LinearLayoutManager.HORIZONTAL;
                    if (Utils.isTv()) {
                        // This field is overwritten for every row and keeps the settings of the
                        // last row built.
                        imageSettings = Utils.getImageSettingsHomeMoviesTV();
                        movieCoverType = MovieRecyclerViewAdapter.MovieCoverType.GENRE_DETAIL_ALL_MOVIES;
                    } else {
                        // Rows with slug "neu" use the TV settings and GENRE_DETAIL_ALL_MOVIES on
                        // every device; other rows off TV use the portrait cover.
                        imageSettings = categoryFilm.slug.equals("neu") ? Utils.getImageSettingsHomeMoviesTV() : Utils.getImageSettingsHomeMovies();
                        movieCoverType = categoryFilm.slug.equals("neu") ? MovieRecyclerViewAdapter.MovieCoverType.GENRE_DETAIL_ALL_MOVIES : MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT;
                    }
                    MovieRecyclerViewAdapter recyclerViewAdapter = new MovieRecyclerViewAdapter(this, (BaseActivity) getActivity(), categoryFilm.movies, movieCoverType, imageSettings, categoryFilm.slug);
                    if (categoryFilm.slug.equals("neu")) {
                        // Keeps the last "neu" row's adapter so that onResume can reload its ad.
                        mNewRecyclerViewAdapter = recyclerViewAdapter;
                        recyclerViewAdapter.showAd = true;
                        if (Utils.isTv()) {
                            recyclerViewAdapter.setFirstRowChangeTapUpBehaviour(true);
                            subcategoryTitle.setFocusable(false);
                            subcategoryTitle.setClickable(false);
                        }
                    }

                    final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), orientation, false);
                    subCategoryRecyclerView.setLayoutManager(linearLayoutManager);
                    subCategoryRecyclerView.addItemDecoration(new HorizontalItemDecoration(imageSettings));
                    subCategoryRecyclerView.setAdapter(recyclerViewAdapter);
                    mLinearLayoutRecyclerViews.addView(subcategory_view);
                    if (!Utils.isTv()) {
                        // i counts only non-featured rows off TV, starting at 0; Java's -1 % 3 is
                        // -1, so no banner follows the first row, and banners follow the 2nd, 5th,
                        // 8th rows (i = 1, 4, 7).
                        if ((i - 1) % 3 == 0) {
                            View rectangleBanner = Utils.getRectangleBanner(getActivity(), getString(R.string.lorvitro_root_url));
                            rectangleBanner.setPadding(0, (int) Utils.dpToPx(8), 0, 0);
                            mLinearLayoutRecyclerViews.addView(rectangleBanner);
                        }
                        i++;
                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Fetches only if the splash screen did not finish the home-screen request.
        if (!Preferences.isHomeScreenResponseFinishedOnSplashscreen()) {
            RetrofitManager.getInstance().fetchHomeScreenData((BaseActivity) getActivity(), this);
        }

        showTitleLogo();

        // Still null before the first onViewCreated, so the first resume can skip it.
        if (mSliderAnimatorFeatured != null) {
            mSliderAnimatorFeatured.startAnimation();
        }

        if (mNewRecyclerViewAdapter != null) {
            mNewRecyclerViewAdapter.loadAd();
        }

        if (mFeaturedRecyclerViewAdapter != null) {
            mFeaturedRecyclerViewAdapter.loadAd();
        }

        loadNetflixHighlights();
    }

    @Override
    public void failure() {

    }

    @Override
    public void success() {
    }

    private void handleNewVersionAndAskForRegistration() {
        // Applies when the delete flag is unset, the user is not logged in and the Bronco check is
        // false.
        if (!Preferences.isDeleteIfNotRegistered() && !MainController.getInstance().isLoggedIn() && !Utils.isBronco()) {
            int deleteCount = Utils.getDownloadDataCount(getBaseActivity());
            if (deleteCount > 0) {
                // The count is taken before any deletion, so the message names the number found
                // now; a count of 3 selects the plural form with 3.
                final String title = getActivity().getResources().getQuantityString(R.plurals.movies_were_deleted, deleteCount, deleteCount);
                getBaseActivity().showDialogWithTwoButtons(getString(R.string.dialog_delete_if_not_logged_in_message), getString(R.string.button_delete_movies), getString(R.string.button_register_now), new BaseActivity.AlertListener() {

                    @Override
                    public void onOkPressed() {
                        Preferences.setDeleteIfNotRegistered(true);
                        Preferences.setAskedForDeleteIfNotRegistered(true);
                        switchFragment(LoginRegisterFragment.newInstance(false));
                    }

                    @Override
                    public void onCancelPressed() {
                        Preferences.setDeleteIfNotRegistered(true);
                        // This path deletes all stored movies and then shows the pluralized count.
                        Utils.deleteAllStoredMovies(getBaseActivity());
                        getBaseActivity().showDialog(title);
                    }
                }, false);
            } else {
                // With nothing downloaded the flag is set without asking.
                Preferences.setDeleteIfNotRegistered(true);
            }
        } else if (Preferences.isAskedDeleteIfNotRegistered()) {
            if (getBaseActivity() instanceof MainActivity) {
                Utils.handleAskedIfRegisteredOrDelete(getBaseActivity());
            }
        } else if (!Preferences.isDeleteIfNotRegistered()) {
            // Logged-in users get a notice, and then the flag is set whether or not they are
            // logged in.
            if (MainController.getInstance().isLoggedIn()) {
                getBaseActivity().showDialog(String.format(getString(R.string.dialog_new_storage_location_downloads)));
            }
            Preferences.setDeleteIfNotRegistered(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the slider started in initRecyclerViews or onResume.
        if (mSliderAnimatorFeatured != null) {
            mSliderAnimatorFeatured.stopAnimation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onMovieFocused(View view, Movie movie) {
        if (Utils.isTv()) {
            // The manager is created on the first focus event of each view and reused for later
            // ones.
            if (stickyHeaderManager == null) {
                Log.d("simple", "== null");
                stickyHeaderManager = new StickyHeaderManager();
                stickyHeaderManager.initialize(stickyMovieInfo, currentMovieContentBackgroundView, Utils.getImageSettingsHomeMoviesTV(), mLinearLayoutRecyclerViews, scrollView, this);
            }
            // Each focus event refreshes the header for the focused movie and its view.
            stickyHeaderManager.showStickyHeader(movie, view);
        }
    }

    public void hideStickyMovieInfo() {
        // Does nothing until a focus event has created the manager for the current view.
        if (Utils.isTv() && stickyHeaderManager != null) {
            stickyHeaderManager.hideStickyHeader();
        }
    }
}
