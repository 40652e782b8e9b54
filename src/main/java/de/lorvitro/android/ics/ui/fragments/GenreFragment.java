/*
 * Shows every category in a vertical grid whose rows are mixed with ad banners. The category
 * loader is started once in onActivityCreated. Each finished load stores the list and calls
 * initRecyclerView, which builds the adapter over mCategories and the banner list from
 * BaseFragment, then sets up the grid, focus handling and ads. On later resumes the existing
 * adapter gets a fresh set of banners.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.adapter.recyclerview.GenreRecyclerViewAdapterAds;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.GenreFragmentItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.loader.CategoryListLoader;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GenreFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Category>> {

    private static final int ID = R.id.id_category;
    private RecyclerView mRecyclerViewGenre;
    private GenreRecyclerViewAdapterAds mGenreRecyclerViewAdapter;

    /**
     * Starts as an empty list so the null check in initRecyclerView passes before the first load;
     * the loader may replace it with null.
     */
    private List<Category> mCategories = new ArrayList<>();

    public static GenreFragment newInstance() {
        Bundle arguments = new Bundle();

        GenreFragment fragment = new GenreFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initLoader keeps an existing loader and its result across recreation, unlike a restart.
        getLoaderManager().initLoader(ID, getArguments(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_genre, container, false);
        mRecyclerViewGenre = (RecyclerView) view.findViewById(R.id.recyclerview);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        // Setze den focus auf das root Layout
        View focus = view.findViewById(R.id.rootView);
        focus.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter exists only after the first load. The adapter is notified after the banners
        // are cleared and again after they are recreated, so it redraws with the emptied list and
        // then with the new one before the ads load.
        if (mRecyclerViewGenre.getAdapter() != null) {
            clearBannerList();
            mRecyclerViewGenre.getAdapter().notifyDataSetChanged();
            createAds(mRecyclerViewGenre);
            mRecyclerViewGenre.getAdapter().notifyDataSetChanged();
            loadAds();
        }

        showTitleLogo();
    }

    private void initRecyclerView() {
        if (mCategories != null) {
            // Column count comes from a resource, so it can differ per device configuration.
            final int columns = this.getResources().getInteger(R.integer.genre_columns);
            ImageSettings imageSettings = Utils.getImageSettingsGenre();
            mGenreRecyclerViewAdapter = new GenreRecyclerViewAdapterAds((BaseActivity) getActivity(),
                    mCategories, true, imageSettings, mBannerWrappers);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), columns, GridLayoutManager.VERTICAL, false);
            // Ad rows span the full width
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With 3 columns, positions that are positive multiples of AD_SPACING take all
                    // 3 spans and every other position takes 1. Position 0 is always a single
                    // cell.
                    if (position > 0 && position % GenreRecyclerViewAdapterAds.AD_SPACING == 0) {
                        return columns;
                    } else {
                        return 1;
                    }

                }
            });
            mRecyclerViewGenre.setLayoutManager(layoutManager);

            ImageSettings itemDecoratorImageSettings = Utils.getImageSettingsGenre();

            // On TV the grid decoration gets no left or right margin.
            if (Utils.isTv()) {
                itemDecoratorImageSettings.marginLeft = 0;
                itemDecoratorImageSettings.marginRight = 0;
            }

            mRecyclerViewGenre.addItemDecoration(new GenreFragmentItemDecoration(itemDecoratorImageSettings));
            mRecyclerViewGenre.setAdapter(mGenreRecyclerViewAdapter);
            mRecyclerViewGenre.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

                // Per-listener flag, so only the first child attached after this listener is added
                // gets focus on its cover.
                Boolean firstChildEncountered = Boolean.FALSE;

                @Override
                public void onChildViewAttachedToWindow(View view) {
                    if (!firstChildEncountered) {
                        view.findViewById(R.id.genre_cover).requestFocus();
                        firstChildEncountered = Boolean.TRUE;
                    }

                }

                @Override
                public void onChildViewDetachedFromWindow(View view) {
                }
            });

            // Banners are created after the adapter is attached, then loaded.
            createAds(mRecyclerViewGenre);
            loadAds();
        }
    }

    // Loader -->
    @Override
    public Loader<List<Category>> onCreateLoader(int id, Bundle args) {
        return new CategoryListLoader(getActivity(), NContract.Category.CONTENT_URI, getActivity().getContentResolver());
    }

    @Override
    public void onLoadFinished(Loader<List<Category>> loader, List<Category> data) {
        mCategories = data;
        // Runs on every finished load, rebuilding the adapter and the grid setup each time.
        initRecyclerView();
    }

    @Override
    public void onLoaderReset(Loader<List<Category>> loader) {
        // Resets to an empty list rather than null, so a later initRecyclerView still builds an
        // empty grid.
        mCategories = new ArrayList<>();
    }

}
