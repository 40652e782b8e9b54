/*
 * Builds a personal overview screen with three horizontal movie rows and tracks download data
 * through a Loader. Two of the rows have an edit mode that a ViewSwitcher toggles. onCreateView
 * inflates the layout, binds the switchers and sizes the rows, and onViewCreated wires the edit
 * buttons. Each onResume restarts the downloads loader, rebuilds the row adapters from
 * MainController data and calls setupUi. setupUi turns each adapter's item count and its
 * switcher's displayed child into switcher visibility and the adapter's edit mode. The edit clicks
 * and onLoadFinished call it again after they change state.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.DownloadsRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MeinLorvitroRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.HorizontalItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.loader.DownloadsDataListLoader;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MeinLorvitroFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<DownloadData>> {

    private static final int ID = R.id.id_category;
    /**
     * This is the loader id that getDownloads passes to restartLoader, so each resume replaces the
     * same loader.
     */
    private static final int ID_DOWNLOADS = R.id.id_downloads;

    /**
     * Row wiring crosses the names. mRecyclerViewWatchlisted shows the watchlist adapter, and
     * mRecyclerViewWatchlist shows the wishlist adapter.
     */
    private RecyclerView mRecyclerViewWatchlisted;
    private RecyclerView mRecyclerViewFeatured;
    private RecyclerView mRecyclerViewWatchlist;
    private RecyclerView mRecyclerViewDownloaded;
    /**
     * setupUi treats displayed child 1 of each switcher as edit mode and child 0 as normal mode.
     * These fields are package-private so that the generated binder can assign them.
     */
    ViewSwitcher mViewSwitcherWishlist;
    ViewSwitcher mViewSwitcherWatchlist;
    ViewSwitcher mViewSwitcherDownloads;

    private MeinLorvitroRecyclerViewAdapter mWishlistRecyclerViewAdapter;
    private MeinLorvitroRecyclerViewAdapter mWatchlistRecyclerViewAdapter;
    private MeinLorvitroRecyclerViewAdapter mFeaturedRecyclerViewAdapter;
    private DownloadsRecyclerViewAdapter mDownloadedRecyclerViewAdapter;

    /**
     * These lists are handed to the adapters. They are replaced on each resume, and for downloads
     * on each loader delivery.
     */
    List<Movie> mWishlistData;
    List<Movie> mWatchlistData;
    List<DownloadData> mDownloadsData;

    public static MeinLorvitroFragment newInstance() {
        Bundle args = new Bundle();

        MeinLorvitroFragment fragment = new MeinLorvitroFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mein_lorvitro, container, false);

        ButterKnife.bind(this, rootView);

        int visibleColumns = Utils.getMeinLorviTroAndSearchResultColumns();

        // The spacing covers the gaps between visible columns plus the padding on both sides. For
        // example, with 4 columns, a 10 margin and 20 padding: 10 * 3 + 2 * 20 = 70. A width of
        // 1000 then gives (1000 - 70) / 4 = 232.5, times 0.579 = 134.6, which truncates to 134.
        float totalSpacings = getResources().getDimension(R.dimen.margin_recyclerviews) * (visibleColumns - 1);
        //Remove padding around
        totalSpacings += 2 * getResources().getDimension(R.dimen.activity_horizontal_padding);

        int recyclerViewItemHeight = (int) ((Utils.getDeviceWidthMinusMenuView() - totalSpacings) / visibleColumns * 0.579f);

        //Watchlisted Recycler View
        mRecyclerViewWatchlisted = (RecyclerView) rootView.findViewById(R.id.recyclerview_watchlisted);
        // All three rows get the same horizontal layout and item decoration, and the same fixed
        // height computed above.
        mRecyclerViewWatchlisted.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewWatchlisted.addItemDecoration(new HorizontalItemDecoration(Utils.getMeinLorvitroImageSettings()));
        mRecyclerViewWatchlisted.getLayoutParams().height = recyclerViewItemHeight;

        //Featured Recycler View
        mRecyclerViewFeatured = (RecyclerView) rootView.findViewById(R.id.recyclerview_featured);
        mRecyclerViewFeatured.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewFeatured.addItemDecoration(new HorizontalItemDecoration(Utils.getMeinLorvitroImageSettings()));
        mRecyclerViewFeatured.getLayoutParams().height = recyclerViewItemHeight;

        //Watchlist Recycler View
        mRecyclerViewWatchlist = (RecyclerView) rootView.findViewById(R.id.recyclerview_watchlist);
        mRecyclerViewWatchlist.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerViewWatchlist.addItemDecoration(new HorizontalItemDecoration(Utils.getMeinLorvitroImageSettings()));
        mRecyclerViewWatchlist.getLayoutParams().height = recyclerViewItemHeight;

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listeners attach to children of the bound switchers, so this must run after
        // onCreateView has bound them.
        initClickListener();
    }

    @Override
    public void onResume() {
        super.onResume();

        showTitleLogo();

        // getDownloads only starts loading; its result arrives later through onLoadFinished, which
        // calls setupUi again. The adapters are rebuilt on every resume, so the rows reflect the
        // current MainController data.
        getDownloads();
        initRecyclerViews();

        setupUi();
    }

    private void initRecyclerViews() {
        initWatchlistRecyclerView();
        initWishListRecyclerView();
        initFeaturedRecyclerView();
    }

    private void initClickListener() {
        // Edit mode opens only when the adapter has items. setupUi then sees displayed child 1 and
        // turns the adapter's edit mode on. The close buttons below step back to child 0, and
        // setupUi turns edit mode off.
        mViewSwitcherWishlist.findViewById(R.id.edit_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWishlistRecyclerViewAdapter.getData().size() > 0) mViewSwitcherWishlist.showNext();
                setupUi();
            }
        });
        mViewSwitcherWishlist.findViewById(R.id.edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewSwitcherWishlist.showPrevious();
                setupUi();
            }
        });
        mViewSwitcherWatchlist.findViewById(R.id.edit_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWatchlistRecyclerViewAdapter.getData().size() > 0) mViewSwitcherWatchlist.showNext();
                setupUi();
            }
        });
        mViewSwitcherWatchlist.findViewById(R.id.edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewSwitcherWatchlist.showPrevious();
                setupUi();
            }
        });
    }

    private void initFeaturedRecyclerView() {

        List<Movie> featuredMovies = new ArrayList<>();
        // The weekly recommendations are used when a home screen response exists. Otherwise the
        // list starts empty and the fallback below applies.
        if (MainController.getInstance().mHomeScreenResponse != null){
            featuredMovies = MainController.getInstance().mHomeScreenResponse.getEmpfehlungenDerWoche();
        }

        // Fall back to the first 20 movies when there are no weekly recommendations
        if (featuredMovies.size() == 0) {
            Logging.error("Keine Empfehlungen gefunden");
            List<Movie> movies = MainController.getInstance().mMovieController.getAllMoviesList();
            // The fallback takes at most 20 movies: 12 movies give subList(0, 12), and 50 give
            // subList(0, 20). subList returns a view backed by the controller's list, not a copy.
            featuredMovies = movies.subList(0, movies.size() < 20 ? movies.size() : 20);
        }
        // Unlike the other rows, the featured adapter is given 0 where they pass a drawable id.
        mFeaturedRecyclerViewAdapter = new MeinLorvitroRecyclerViewAdapter((BaseActivity) getActivity(), featuredMovies, 0, NContract.PermaLinkSlugs.FEATURED.name, MeinLorvitroRecyclerViewAdapter.Type.FEATURED, this);
        mRecyclerViewFeatured.setAdapter(mFeaturedRecyclerViewAdapter);
    }

    private void initWishListRecyclerView() {
        // The try covers a NullPointerException from, for example, a null mUser. The exception is
        // thrown before the assignment, so the adapter field keeps its previous value; on the
        // first failure it stays null and setupUi skips it.
        try {
            mWishlistData = MainController.getInstance().mMovieController.findMoviesByWishlistData(getActivity(), MainController.getInstance().mUser.wishlist);
            // This wishlist adapter uses the WATCHLIST slug and is shown in
            // mRecyclerViewWatchlist.
            mWishlistRecyclerViewAdapter = new MeinLorvitroRecyclerViewAdapter((BaseActivity) getActivity(), mWishlistData, R.drawable.es_sind_noch_keine_filme_vorgemerkt_img_all_small, NContract.PermaLinkSlugs.WATCHLIST.name, MeinLorvitroRecyclerViewAdapter.Type.WISHLIST, this);
            mWishlistRecyclerViewAdapter.setViewSwitcher(mViewSwitcherWishlist);
            mRecyclerViewWatchlist.setAdapter(mWishlistRecyclerViewAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initWatchlistRecyclerView() {
        try {
            mWatchlistData = MainController.getInstance().mMovieController.findMoviesByWatchlistData(getActivity(), MainController.getInstance().mUser.watchlist);

            // This watchlist adapter uses the DOWNLOADS slug and is shown in
            // mRecyclerViewWatchlisted.
            mWatchlistRecyclerViewAdapter = new MeinLorvitroRecyclerViewAdapter((BaseActivity) getActivity(), mWatchlistData, R.drawable.es_sind_noch_keine_filme_gespeichert_img_all_small, NContract.PermaLinkSlugs.DOWNLOADS.name, MeinLorvitroRecyclerViewAdapter.Type.WATCHLIST, this);
            mWatchlistRecyclerViewAdapter.setViewSwitcher(mViewSwitcherWatchlist);
            mRecyclerViewWatchlisted.setAdapter(mWatchlistRecyclerViewAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void initDownloadsRecyclerView() {
        try {
            mDownloadsData = new ArrayList<>();
            mDownloadedRecyclerViewAdapter = new DownloadsRecyclerViewAdapter((BaseActivity) getActivity(), mDownloadsData, R.drawable.es_sind_noch_keine_filme_gespeichert_img_all_small_ohne_rand, Utils.getMeinLorvitroImageSettings(), NContract.PermaLinkSlugs.DOWNLOADS.name);
            mDownloadedRecyclerViewAdapter.setViewSwitcher(mViewSwitcherDownloads);
            mRecyclerViewDownloaded.setAdapter(mDownloadedRecyclerViewAdapter);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each adapter that exists, the rule is the same. If it has items, its switcher is shown
     * and edit mode follows whether child 1 is displayed. If it is empty, the switcher is hidden
     * and edit mode is forced off, so an empty row never stays in edit mode.
     */
    private void setupUi() {
        //Toggle edit mode for image view drawables and show ok button
        if (mWishlistRecyclerViewAdapter != null) {
            if (mWishlistRecyclerViewAdapter.getData().size() > 0) {
                mViewSwitcherWishlist.setVisibility(View.VISIBLE);
                mWishlistRecyclerViewAdapter.setEditMode(mViewSwitcherWishlist.getDisplayedChild() == 1);
            } else {
                mViewSwitcherWishlist.setVisibility(View.GONE);
                mWishlistRecyclerViewAdapter.setEditMode(false);
            }
        }
        if (mWatchlistRecyclerViewAdapter != null) {
            if (mWatchlistRecyclerViewAdapter.getData().size() > 0) {
                mViewSwitcherWatchlist.setVisibility(View.VISIBLE);
                mWatchlistRecyclerViewAdapter.setEditMode(mViewSwitcherWatchlist.getDisplayedChild() == 1);
            } else {
                mViewSwitcherWatchlist.setVisibility(View.GONE);
                mWatchlistRecyclerViewAdapter.setEditMode(false);
            }
        }
        if (mDownloadedRecyclerViewAdapter != null) {
            if (mDownloadedRecyclerViewAdapter.getData().size() > 0) {
                mViewSwitcherDownloads.setVisibility(View.VISIBLE);
                mDownloadedRecyclerViewAdapter.setEditMode(mViewSwitcherDownloads.getDisplayedChild() == 1);
            } else {
                mViewSwitcherDownloads.setVisibility(View.GONE);
                mDownloadedRecyclerViewAdapter.setEditMode(false);
            }
        }

        // This runs after the branches above and overrides both VISIBLE and GONE on TV. INVISIBLE
        // still reserves the switchers' layout space.
        if (Utils.isTv()) {
            mViewSwitcherWishlist.setVisibility(View.INVISIBLE);
            mViewSwitcherWatchlist.setVisibility(View.INVISIBLE);
        }

        // Only the first child attached after this listener is added gets focus on its cover.
        // Later attachments are ignored. The listener of an earlier call is dropped.
        mRecyclerViewWatchlisted.clearOnChildAttachStateChangeListeners();
        mRecyclerViewWatchlisted.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            // The flag belongs to each new listener, so every setupUi call re-arms the focus
            // request for the next first attachment.
            Boolean firstChildEncountered = false;

            @Override
            public void onChildViewAttachedToWindow(View view) {
                if (!firstChildEncountered) {
                    (view.findViewById(R.id.cover)).requestFocus();
                    firstChildEncountered = true;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {

            }
        });

    }

    private void updateAdapter() {
        // This pushes the latest loader list into the downloads adapter, if that adapter exists.
        if (mDownloadedRecyclerViewAdapter != null) {
            mDownloadedRecyclerViewAdapter.setData(mDownloadsData);
        }
    }

    /**
     * Row 0 is mRecyclerViewWatchlisted, row 1 is mRecyclerViewWatchlist and row 2 is the featured
     * row; other values do nothing. getChildAt(0) is the first currently laid-out child, not
     * necessarily adapter position 0.
     */
    public void focusRow(int row) {
        switch (row) {
            case 0:
                mRecyclerViewWatchlisted.getChildAt(0).requestFocus();
                break;
            case 1:
                mRecyclerViewWatchlist.getChildAt(0).requestFocus();
                break;
            case 2:
                mRecyclerViewFeatured.getChildAt(0).requestFocus();
                break;
        }
    }

    @Override
    public Loader<List<DownloadData>> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored, because this fragment only ever starts one loader.
        return new DownloadsDataListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<DownloadData>> loader, List<DownloadData> data) {
        // The delivered list is adopted without a copy. An in-progress download is appended to
        // that same list, once per delivery.
        mDownloadsData = data;
        if (MainController.getInstance().isDownloadInProgress()) {
            mDownloadsData.add(MainController.getInstance().getCurrentDownloadData());
        }
        updateAdapter();
        setupUi();
    }

    @Override
    public void onLoaderReset(Loader<List<DownloadData>> loader) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void getDownloads() {
        // The loader is registered with the activity's LoaderManager using this fragment as
        // callbacks. restartLoader discards any existing loader with this id and starts a fresh
        // load.
        getActivity().getSupportLoaderManager().restartLoader(ID_DOWNLOADS, new Bundle(), this);
    }
}
