/*
 * Shows the movie rows for one genre, identified by the id, slug and title passed to newInstance.
 * onCreate starts a network fetch for the genre and shows a progress dialog. When the movie
 * controller reports a finished refresh, the subcategory loader is restarted, and onLoadFinished
 * hands the rows to fillContent, which rebuilds every row view. Featured rows feed the slider on
 * phones or the banner manager on TV. Normal rows become horizontal lists, with rectangle banners
 * between them off TV. onResume and onPause subscribe and unsubscribe from the movie controller
 * and start and stop the slider, so refreshes reach the fragment only while it is resumed.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.LoopRecyclerViewPager;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.FeaturedRecyclerViewAdapterAd;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MovieRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.HorizontalItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.loader.SubCategoryListLoader;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.SubCategory;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.views.NKNestedScrollView;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.SliderAnimator;
import de.lorvitro.android.ics.utils.StickyHeaderManager;
import de.lorvitro.android.ics.utils.TVBannerManager;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.callbacks.MovieControllerRefreshCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GenreDetailsFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<List<SubCategory>>, MovieControllerRefreshCallback, LorvitroAsyncManager.AsyncCallBack, RetrofitManager.NKNetworkCallback {

    private NKNestedScrollView scrollView;

    private RecyclerView mRecyclerViewAllMovies;

    /**
     * Featured slider; its height is set in onCreateView and it is never enabled for user input.
     */
    private LoopRecyclerViewPager mRecyclerViewFeatured;

    private ViewGroup bannerViewGroup;

    private LinearLayout stickyMovieInfo;

    private View currentMovieContentBackgroundView;

    /**
     * Container that fillContent empties and refills with one inflated layout per normal row, plus
     * any banners between them.
     */
    private LinearLayout mLinearLayoutRecyclerViewLayout;

    /**
     * Base loader id; restartLoader adds mId to it so each genre uses its own loader id.
     */
    private int ID_SUBCATEGORIES = R.id.id_subcategories;
    /**
     * Built in onViewCreated from mRecyclerViewFeatured, which onCreateView has already assigned
     * because it runs first.
     */
    private SliderAnimator mSliderAnimatorFeatured;

    private int mId = 0;
    private String mSlug = "";
    private String mTitle = "";

    /**
     * Row lists from the last fillContent; cleared and rebuilt on every fill.
     */
    private List<RecyclerView> mMovieRecyclerView = new ArrayList<>();
    private FeaturedRecyclerViewAdapterAd mFeaturedRecyclerViewAdapter;

    /**
     * Half of the margin_recyclerviews dimension, truncated to int: a 17.0 px dimension gives 8.
     */
    int mDecoMargin;

    public StickyHeaderManager stickyHeaderManager;
    private TVBannerManager tvBannerManager;
    /**
     * Overwritten by every normal row built in fillContent, so it ends up holding the settings of
     * the last row built.
     */
    private ImageSettings imageSettings;

    @Override
    public void done() {
        Logging.thread("Preferences.setLoaded");
        // Marks this slug as loaded. This runs before the TV-only refresh restart below, which
        // must run on the UI thread because it touches views.
        Preferences.setLoaded(mSlug);
        // On TV the movie controller refresh is restarted on the UI thread
        if (getActivity() instanceof BaseActivity && Utils.isTv()) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((BaseActivity)getActivity()).restartMovieControllerRefresh();
                }
            });
        }

    }

    @Override
    public void success() {
    }

    @Override
    public void failure() {
        // A null context means the fragment is detached; then no toast, dialog change or back
        // press is attempted.
        if (getContext() != null) {
            Toast.makeText(getContext(), R.string.toast_error_movie_not_found, Toast.LENGTH_LONG).show();
            hideProgressDialog();
            ((MainActivity) getActivity()).backPressIfPossible();
        }
    }

    /**
     * Packs the arguments that onCreate requires; id and slug must be present, while title may be
     * null.
     */
    public static GenreDetailsFragment newInstance(int id, String slug, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt("id", id);
        arguments.putString("slug", slug);
        arguments.putString("title", title);

        GenreDetailsFragment fragment = new GenreDetailsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fails fast on missing arguments, so the fields below can be read without defaults.
        if (!getArguments().containsKey("id")) {
            throw new IllegalArgumentException("Missing arguments: id");
        }

        if (!getArguments().containsKey("slug")) {
            throw new IllegalArgumentException("Missing arguments: slug");
        }

        mId = getArguments().getInt("id", 0);
        mSlug = getArguments().getString("slug");
        mTitle = getArguments().getString("title");
        // The fragment is passed as both callback arguments, so the network result arrives through
        // done, success or failure.
        RetrofitManager.getInstance().fetchGenreDetails((BaseActivity) getActivity(), mSlug, this, this);
        Preferences.isLoaded(mSlug);

        // The dialog stays up until onLoadFinished or failure hides it.
        showProgressDialogPleaseWait(0L);

        // For this one slug, BaseFragment's automatic interstitial on view creation is turned off.
        if (mSlug.equals("prickelkino")) {
            enableInterstitialOnViewCreatedAutomatically = false;
        }
    }

    private void restartLoader() {
        // Skips the restart while the fragment is not attached, because the loader manager and
        // arguments belong to the attached fragment.
        if (!isAdded()) {
            return;
        }
        // restartLoader discards any earlier result, so the subcategories are queried again after
        // each movie refresh.
        getLoaderManager().restartLoader(ID_SUBCATEGORIES + mId, getArguments(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSliderAnimatorFeatured = new SliderAnimator(mRecyclerViewFeatured);

        setUpTopBannerView(view);

        // Setze den focus auf das root Layout
        View rFocus = view.findViewById(R.id.rootView);
        rFocus.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("simple", "CREATING VIEW");

        View view = inflater.inflate(R.layout.fragment_genre_details, container, false);

        scrollView = (NKNestedScrollView) view.findViewById(R.id.scrollView);
        mRecyclerViewAllMovies = (RecyclerView) view.findViewById(R.id.recyclerview_all_movies);
        mRecyclerViewFeatured = (LoopRecyclerViewPager) view.findViewById(R.id.recyclerview_featured);
        bannerViewGroup = (ViewGroup) view.findViewById(R.id.banner_container);
        stickyMovieInfo = (LinearLayout) view.findViewById(R.id.currentMovieContent);
        currentMovieContentBackgroundView = view.findViewById(R.id.currentMovieContentBackground);
        // A manager made for an earlier view would keep showing the header on that view.
        stickyHeaderManager = null;

        mDecoMargin = (int) (getActivity().getResources().getDimension(R.dimen.margin_recyclerviews) / 2.0f);

        mRecyclerViewAllMovies.addItemDecoration(new HorizontalItemDecoration(Utils.getGenreDetailsAllMoviesImageSettings()));

        // Featured Slider
        Utils.getFeaturedSliderImageSettings();

        // Featured slider height is the width left beside the menu times this ratio: a 1280 px
        // width gives 740 px, or 480 px with the tablet ratio of 0.375.
        float ratio = 0.578125f;

        if (MainController.getInstance().mUseFeatureSliderImageForTablet) {
            ratio = 0.75f / 2;
        }

        int height = (int) (Utils.getDeviceWidthMinusMenuView() * ratio);

        mRecyclerViewFeatured.getLayoutParams().height = height;
        mRecyclerViewFeatured.setEnabled(false);

        // On TV the featured rows go to the banner manager, and the headline and all-movies strip
        // are hidden.
        if (Utils.isTv()) {
            tvBannerManager = new TVBannerManager(view, this);
            tvBannerManager.setup();

            view.findViewById(R.id.tv_top_headline).setVisibility(View.GONE);
            view.findViewById(R.id.recyclerview_all_movies).setVisibility(View.GONE);
        }

        mLinearLayoutRecyclerViewLayout = (LinearLayout) view.findViewById(R.id.recyclerview_layout);
        return view;
    }

    @Override
    public Loader<List<SubCategory>> onCreateLoader(int id, Bundle args) {
        // The loader args are ignored; the subcategories are selected by mId.
        return new SubCategoryListLoader(getActivity(), null, getActivity().getContentResolver(), mId);
    }

    @Override
    public void onLoadFinished(Loader<List<SubCategory>> loader, List<SubCategory> subCategories) {
        Log.d("simple", "load finished " + subCategories.size());
        fillContent(subCategories);
        hideProgressDialog();
    }

    @Override
    public void onLoaderReset(Loader<List<SubCategory>> loader) {
        // Dropping the cache stops onResume from refilling TV rows from a list the loader no
        // longer backs.
        mSubCategories = null;
    }

    /**
     * Exact, case-sensitive title match; the scan runs through the whole list and returns true if
     * any row matches.
     */
    private boolean isAllMovieCategoryPresent(List<SubCategory> subCategories) {
        boolean present = false;

        for (SubCategory subCategory : subCategories) {
            if (subCategory.title.equals("Alle Filme")) {
                present = true;
            }
        }

        return present;
    }

    private List<SubCategory> mSubCategories;

    /**
     * Rebuilds all row views from scratch. It first appends a synthetic all-movies row (slug
     * all_movies) if no row already has that title. Each row's movies come from the controller's
     * all-movies list for that slug, or else from the movie map keyed by the row id. Rows with no
     * list are skipped entirely. Titles containing "Featured" go to the slider or TV banner, and
     * every other row becomes its own horizontal list.
     */
    private void fillContent(final List<SubCategory> all_rows) {
        Log.d("simple", "IS: " + isAllMovieCategoryPresent(all_rows));
        if (!isAllMovieCategoryPresent(all_rows)) {
            Log.d("simple", "ADD");
            SubCategory subCategory = new SubCategory();
            subCategory.setTitle("Alle Filme");
            subCategory.set_id(1234567);
            subCategory.setId(1234567);
            subCategory.setSlug("all_movies");
            all_rows.add(subCategory);
        }

        // Cached so onResume can rebuild the TV rows without reloading.
        mSubCategories = all_rows;

        if (all_rows != null && all_rows.size() == 0) {
            return;
        }

        // fillContent also runs from onResume, and the row inflation and casts below need a live
        // activity.
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            Log.d("GenreDetailsFragment", "getActivity() was null - do not execute Runnable at all.");
            return;
        }

        Map<Integer, List<Movie>> movieMap = MainController.getInstance().mMovieController.getMovieList();

        List<Movie> allMoviesList = new ArrayList<>();
        // Old row views and their lists are removed first, so a repeated fill does not duplicate
        // rows.
        mLinearLayoutRecyclerViewLayout.removeAllViews();
        mMovieRecyclerView.clear();

        int count = 0;

        for (int i = 0; i < all_rows.size(); i++) {
            final SubCategory subCategory = all_rows.get(i);

            List<Movie> movieList = null;

            if (subCategory.slug.equals("all_movies")){
                movieList = MainController.getInstance().mMovieController.getAllMoviesList();
            }else {
                movieList = movieMap.get(subCategory.id);
            }

            if (movieList == null) {
                continue;
            }

            // Every listed row, including featured and the synthetic all-movies row, adds to this
            // list, so a movie shared by rows appears more than once.
            allMoviesList.addAll(movieList);

            if (subCategory.title.contains("Featured")) {

                if (!Utils.isTv()) {

                    mFeaturedRecyclerViewAdapter = new FeaturedRecyclerViewAdapterAd(this, (BaseActivity) activity, movieList, NContract.PermaLinkSlugs.FEATURED.name);
                    mRecyclerViewFeatured.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                    mRecyclerViewFeatured.setAdapter(mFeaturedRecyclerViewAdapter);

                    if (mSliderAnimatorFeatured != null) {
                        mSliderAnimatorFeatured.startAnimation();
                    }

                } else {
                    if (tvBannerManager != null) {
                        tvBannerManager.setData(movieList);
                    }
                }

            } else { // Normal UI

                View recyclerviewLayout = LayoutInflater.from(activity).inflate(R.layout.subcategory_recyclerview_layout, mLinearLayoutRecyclerViewLayout, false);

                TextView textView = (TextView) recyclerviewLayout.findViewById(R.id.subcategory_title);
                // Shows the row title with its movie count, for example "Drama (12)".
                textView.setText(subCategory.title + " (" + movieList.size() + ")");
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((MainActivity)activity).switchToMovielistFragment(subCategory.id, subCategory.title, subCategory.slug);
                    }
                });

                textView.setFocusable(false);
                textView.setClickable(false);

                MovieRecyclerViewAdapter.MovieCoverType type = MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT;
                RecyclerView recyclerView = (RecyclerView) recyclerviewLayout.findViewById(R.id.recyclerview);
                // Phones use genre-detail settings with portrait covers; TV swaps in the home TV
                // settings and the all-movies cover type.
                imageSettings = Utils.getImageSettingsGenreDetails();

                if (Utils.isTv()) {
                    imageSettings = Utils.getImageSettingsHomeMoviesTV();
                    type = MovieRecyclerViewAdapter.MovieCoverType.GENRE_DETAIL_ALL_MOVIES;
                }

                recyclerView.addItemDecoration(new HorizontalItemDecoration(imageSettings));

                MovieRecyclerViewAdapter movieRecyclerViewAdapter = new MovieRecyclerViewAdapter(this, (BaseActivity) activity, movieList,
                        type, imageSettings, subCategory.slug);

                // i counts every row, including featured and skipped ones, so only a normal row at
                // index 0 gets the first-row tap behaviour.
                if (i == 0) {
                    movieRecyclerViewAdapter.setFirstRowChangeTapUpBehaviour(true);
                }

                movieRecyclerViewAdapter.setCategoryId(subCategory.id);
                movieRecyclerViewAdapter.setCategoryTitle(subCategory.title);
                recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                recyclerView.setAdapter(movieRecyclerViewAdapter);
                mMovieRecyclerView.add(recyclerView);

                mLinearLayoutRecyclerViewLayout.addView(recyclerviewLayout);

                // Show Rectangle Banner Ads after every 3 rows
                if (!Utils.isTv()) {
                    // count grows only for normal rows built off TV, so a banner follows the 3rd,
                    // 6th, 9th such row.
                    count++;

                    if (count % 3 == 0) {
                        View bandwurm = Utils.getRectangleBanner(getActivity(), getString(R.string.lorvitro_root_url) + mSlug);
                        bandwurm.setPadding(0, (int) Utils.dpToPx(8f), 0, 0);
                        mLinearLayoutRecyclerViewLayout.addView(bandwurm);
                    }

                }

            }

        }

        // Takes the first 11 collected movies, or all of them if fewer: 25 gives 11, 7 gives 7.
        // subList is a view backed by allMoviesList.
        final List<Movie> limitedList = allMoviesList.subList(0, allMoviesList.size() < 11 ? allMoviesList.size() : 11);
        final MovieRecyclerViewAdapter allMoviesAdapter;

        allMoviesAdapter = new MovieRecyclerViewAdapter(this, (BaseActivity) getActivity(), limitedList,
                MovieRecyclerViewAdapter.MovieCoverType.GENRE_DETAIL_ALL_MOVIES, Utils.getGenreDetailsAllMoviesImageSettings(), mSlug);

        allMoviesAdapter.setCategoryId(mId);
        allMoviesAdapter.setCategoryTitle(mTitle);
        allMoviesAdapter.setFirstRowChangeTapUpBehaviour(true);
        allMoviesAdapter.setShowAllMovieLabelActive(true);
        mRecyclerViewAllMovies.setAdapter(allMoviesAdapter);
        mRecyclerViewAllMovies.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        if (!Utils.isTv()) {
            // The top banner is replaced on each fill rather than added again.
            bannerViewGroup.removeAllViews();
            View bandwurm = Utils.getRectangleBanner(getActivity(), getString(R.string.lorvitro_root_url) + mSlug);
            bandwurm.setPadding(0, (int) Utils.dpToPx(8f), 0, 0);
            bannerViewGroup.addView(bandwurm);
        }

    }

    /**
     * Moves focus to the TV banner only when the scroll view is at the very top; otherwise it does
     * nothing.
     */
    public void focusTopBanner() {
        if (Utils.isTv() && scrollView != null && tvBannerManager != null) {
            if (scrollView.getScrollY() == 0) {
                tvBannerManager.focusTopBanner();
            }
        }
    }

    @Override
    public void onMovieControllerRefreshFinished() {
        Logging.thread("onMovieControllerRefreshFinished ");
        // The loader is restarted only here, so rows appear once the movie controller has finished
        // a refresh.
        restartLoader();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unsubscripe call in onPause, so refresh callbacks stop while the
        // fragment is paused.
        MainController.getInstance().mMovieController.subscripe(this);

        if (mTitle != null) {
            showTitleText(mTitle);
        }

        if (mSliderAnimatorFeatured != null) {
            mSliderAnimatorFeatured.startAnimation();
        }

        // On TV the rows are rebuilt from the cached subcategories on every resume; phones keep
        // the views built earlier.
        if (mSubCategories != null && Utils.isTv()) {
            Log.d("simple", "onResume");
            fillContent(mSubCategories);
        }

        if (mFeaturedRecyclerViewAdapter != null) {
            mFeaturedRecyclerViewAdapter.loadAd();
        }

        loadNetflixHighlights();
    }

    @Override
    public void onPause() {
        super.onPause();
        MainController.getInstance().mMovieController.unsubscripe(this);

        // Stops the slider that onResume and fillContent start.
        if (mSliderAnimatorFeatured != null) {
            mSliderAnimatorFeatured.stopAnimation();
        }
    }

    private List<Movie> checkListForNewMovies(List<Movie> listNew, List<Movie> listOld) {
        List<Movie> movieList = new ArrayList<>();

        for (Movie movie : listNew) {

            boolean containment = false;

            for (int i = 0; i < listOld.size(); i++) {
                Movie oldMovie = listOld.get(i);

                if (movie.id == oldMovie.id) {
                    containment = true;
                    break;
                }

            }

            if (!containment) {
                movieList.add(movie);
            }

        }

        return movieList;
    }

    /**
     * On TV the manager is created on the first focus after each view creation, using the
     * imageSettings set by the last built row. That value is null if no row has been built yet.
     */
    public void onMovieFocused(View v, Movie movie) {
        if (Utils.isTv()) {

            if (stickyHeaderManager == null) {
                stickyHeaderManager = new StickyHeaderManager();
                stickyHeaderManager.initialize(stickyMovieInfo, currentMovieContentBackgroundView, imageSettings, mLinearLayoutRecyclerViewLayout, scrollView, this);
            }

            stickyHeaderManager.showStickyHeader(movie, v);
        }

    }

    /**
     * Does nothing off TV or before the first TV focus has created the manager.
     */
    public void hideStickyMovieInfo() {
        if (Utils.isTv() && stickyHeaderManager != null) {
            stickyHeaderManager.hideStickyHeader();
        }
    }
}
