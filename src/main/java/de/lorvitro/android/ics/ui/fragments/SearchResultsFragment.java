/*
 * Shows movie search results in a grid. On TV it also shows its own search field and a headline,
 * and moves focus between the field and the results. The movie list lives in a static field set by
 * newInstance or refreshResults, so every instance shares it. initRecyclerView builds the adapter
 * from that list once ButterKnife has bound the views. On TV, refreshResults puts in the new data
 * and then schedules two steps: after 500 ms, focus moves to the first result and
 * blockedSearchField is made focusable again; after 1000 ms, a listener is added that opens the
 * keyboard whenever the field gains focus.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.adapter.recyclerview.SearchResultsRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.GenreFragmentItemDecoration;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsFragment extends BaseFragment {
    private final static int ID = R.id.id_search_results;

    /**
     * Static and shared by all instances; newInstance writes here, so the arguments bundle stays
     * empty.
     */
    private static List<Movie> sMovies = new ArrayList<>();
    private SearchResultsRecyclerViewAdapter mMovieRecyclerViewAdapter;

    /**
     * Within this class it is only read, then made focusable and set back to null in
     * refreshResults' 500 ms task.
     */
    public static EditText blockedSearchField;

    RecyclerView mRecyclerView;

    EditText searchTVEditText;
    TextView searchResultsHeadline;

    public static SearchResultsFragment newInstance(List<Movie> movies) {
        Bundle args = new Bundle();
        sMovies = movies;
        SearchResultsFragment fragment = new SearchResultsFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_results, container, false);
        // Fills mRecyclerView, searchTVEditText and searchResultsHeadline, which onViewCreated and
        // later calls use.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initRecyclerView();
        // Phones search in the toolbar's overlay instead of this screen's own field.
        if (Utils.isTv()) {
            initForTV();
        }
    }

    private void initRecyclerView() {
        // With a null list no adapter is built; refreshResults then sees a null adapter and calls
        // this method again.
        if (sMovies != null) {
            ImageSettings imageSettings = Utils.getImageSettingsSearchResults();

            mMovieRecyclerViewAdapter = new SearchResultsRecyclerViewAdapter((BaseActivity) getActivity(), sMovies, imageSettings);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), Utils.getMeinLorviTroAndSearchResultColumns(), GridLayoutManager.VERTICAL, false);
            mRecyclerView.setLayoutManager(layoutManager);

            // On TV the item decoration gets zero left and right margins; the adapter's settings
            // are left as they are.
            ImageSettings itemDecoratorImageSettings = Utils.getImageSettingsSearchResults();
            if(Utils.isTv()) {
                itemDecoratorImageSettings.marginLeft = 0;
                itemDecoratorImageSettings.marginRight = 0;
            }

            mRecyclerView.addItemDecoration(new GenreFragmentItemDecoration(itemDecoratorImageSettings));
            mRecyclerView.setAdapter(mMovieRecyclerViewAdapter);
        }
    }

    public void refreshResults(List<Movie> results) {
        sMovies = results;
        // The adapter is null only when the list was null at view creation; the call builds it
        // from the results just stored.
        if (mMovieRecyclerViewAdapter == null){
            initRecyclerView();
        }
        mMovieRecyclerViewAdapter.setData(results);

        if (Utils.isTv()) {
            // The headline that initForTV hid is shown here, for a non-empty list, and never hidden
            // again by this method.
            if(results.size() > 0){
                searchResultsHeadline.setVisibility(View.VISIBLE);
            }
            // The 500 ms delay gives the grid time to lay out the new items; if position 0 still
            // has no view, focus stays where it is.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    GridLayoutManager layoutManager = (GridLayoutManager) mRecyclerView.getLayoutManager();
                    if(layoutManager != null){
                        View firstSearchResultItem = layoutManager.findViewByPosition(0);
                        if(firstSearchResultItem != null){
                            firstSearchResultItem.findViewById(R.id.cover).requestFocus();
                        }
                    }

                    // The blocked field is made focusable again only after focus has been offered
                    // to the results.
                    if(blockedSearchField != null){
                        blockedSearchField.setFocusable(true);
                        blockedSearchField = null;
                    }
                }
            }, 500);

            // Added after the 500 ms focus move; from then on, each time focus returns to the
            // field the keyboard opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setupFocusChangeOpenKeyboard();
                }
            }, 1000);
        }
    }

    public void noResultsFound() {
    }

    /**
     * Removes the keyboard-opening listener, or any other focus listener set on the field.
     */
    public void removeInputFocusListener() {
        Log.d("simple", "REMOVED");
        searchTVEditText.setOnFocusChangeListener(null);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Clears the title; on phones the search overlay opens again on every resume.
        showTitleText("");
        if(!Utils.isTv()){
            showSearchOverlay();
        }
    }

    /**
     * Runs on TV only: shows and focuses the field and hides the headline until results arrive.
     */
    private void initForTV() {
        searchTVEditText.setVisibility(View.VISIBLE);
        searchTVEditText.requestFocus();
        // Editor actions in the field, such as submitting the search, go to the main activity's
        // listener.
        searchTVEditText.setOnEditorActionListener(getMainActivity().getSearchEditTextListener());
        Utils.showSoftKeyboard(searchTVEditText);

        searchResultsHeadline.setVisibility(View.GONE);

        // On Amazon builds the keyboard is requested a second time, 400 ms after the immediate
        // request.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(Utils.isAmazonBuild()) {
                    Utils.showSoftKeyboardForAmazon(searchTVEditText, getBaseActivity());
                }
            }
        }, 400);
    }

    private void setupFocusChangeOpenKeyboard() {
        searchTVEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus) {
                    Utils.showSoftKeyboard(searchTVEditText);

                    if(Utils.isAmazonBuild())
                        Utils.showSoftKeyboardForAmazon(searchTVEditText, getBaseActivity());
                }
            }
        });
    }

    public void focusSearchField() {
        searchTVEditText.requestFocus();
    }
}
