/*
 * Shows a grid of movies for one category, picked by the id passed in the fragment arguments. When
 * the view is created it fills the grid at once from the list the movie controller holds for that
 * id. A loader started in onActivityCreated then queries the category content URI and rebuilds the
 * grid with the result when it finishes. Each rebuild creates a new adapter and grid layout
 * manager but adds the item decoration only once. On TV devices it also hides the drawer and,
 * after a short delay, moves focus to the first cover.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.MovieController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MovieRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.GenreFragmentItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.loader.MovieListLoader;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MovieListFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<Movie>> {

    MovieController movieController;

    ImageSettings imageSettings;

    private RecyclerView recyclerView;
    private MovieRecyclerViewAdapter recyclerViewAdapter;

    /**
     * Loader id for initLoader; initLoader reuses a loader that already has this id, so a
     * re-created fragment reconnects to the running query instead of starting another.
     */
    private static final int ID = R.id.id_movie_list;

    /**
     * initRecyclerView skips all setup while this is null.
     */
    private List<Movie> list = new ArrayList<>();

    private String title = "";

    private int id;
    private String slug = "";

    /**
     * The arguments are read back in onCreate. id selects the category, title is shown through
     * showTitleText on resume, and slug is handed to the adapter.
     */
    public static MovieListFragment newInstance(int id, String title, String slug) {
        Bundle args = new Bundle();
        args.putInt("id", id);
        args.putString("title", title);
        args.putString("slug", slug);
        MovieListFragment fragment = new MovieListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The loader is started here, after onCreate has read the arguments, because
        // onCreateLoader reads this.id and not the args bundle.
        getLoaderManager().initLoader(ID, getArguments(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // id is required, so creation fails at once without it. A missing title or slug is read as
        // null, and onResume guards against a null title.
        if (getArguments().containsKey("id")) {
            id = getArguments().getInt("id", 0);
            title = getArguments().getString("title");
            slug = getArguments().getString("slug");
        } else {
            throw new IllegalArgumentException("Missing arguments: id");
        }

        movieController = MainController.getInstance().mMovieController;
        Logging.standard("");
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_movielist, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerview);
        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the grid before the loader delivers anything; this replaces list, so a lookup that
        // finds nothing leaves list null and no setup happens.
        list = MainController.getInstance().mMovieController.getMovieList().get(id);
        initRecyclerView(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (title != null) {
            showTitleText(title);
        }
    }

    /**
     * first is true from onViewCreated, and from onLoadFinished while the grid has no decoration
     * yet. RecyclerView keeps decorations across adapter swaps, so adding one on every reload
     * would stack the spacing.
     */
    private void initRecyclerView(boolean first) {
        if (list != null) {
            imageSettings = Utils.getImageSettingsMovieListFragment();

            // A new adapter is built on every call and bound to the current list.
            recyclerViewAdapter = new MovieRecyclerViewAdapter(this, (BaseActivity) getActivity(), list, MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT_MOVIELIST, imageSettings, slug);

            if (first) {
                recyclerView.addItemDecoration(new GenreFragmentItemDecoration(imageSettings));
            }

            // The column count comes from the same image settings the decoration uses, so spacing
            // and columns stay in step.
            GridLayoutManager layout = new GridLayoutManager(getActivity(), imageSettings.columns, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layout);

            recyclerView.setAdapter(recyclerViewAdapter);

            if (Utils.isTv()) {
                // A zero delay still defers the drawer hide until after the current message, so it
                // runs once this setup has returned.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getMainActivity().hideDrawer();
                    }
                }, 0);
                // The half-second delay gives the grid time to lay out its children. Until then
                // getChildAt(0) is null, which is checked before the first cover takes focus.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (recyclerView.getChildAt(0) != null && recyclerView.getChildAt(0).findViewById(R.id.cover) != null) {
                            recyclerView.getChildAt(0).findViewById(R.id.cover).requestFocus();
                        }
                    }
                }, 500);
            }
        }
    }

    @Override
    public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
        // Loads by this fragment's category id; the loader id and args passed in are not used.
        return new MovieListLoader(getActivity(), NContract.Category.CONTENT_URI, getActivity().getContentResolver(), this.id, false);
    }

    @Override
    public void onLoadFinished(Loader<List<Movie>> loader, List<Movie> data) {
        list = data;
        // Passes true only when no decoration exists yet. For example, if onViewCreated found a
        // null list and skipped setup, the first load adds the decoration.
        initRecyclerView(recyclerView.getItemDecorationCount() == 0);
    }

    @Override
    public void onLoaderReset(Loader<List<Movie>> loader) {
        // Only the field is reset; the grid is not rebuilt here.
        list = new ArrayList<>();
    }

}
