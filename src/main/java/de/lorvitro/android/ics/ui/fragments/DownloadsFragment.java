/*
 * Shows the user's saved downloads in a grid. Each resume, and each started, completed or failed
 * download, restarts a loader. The loader's result replaces the list, with the in-progress
 * download appended, and is pushed to the adapter. setupUi then shows or hides the edit switcher
 * and sets edit mode. Progress events send a percentage straight to the adapter's current-download
 * row. The download listener is registered with MainController after the view is created and
 * removed when the view is destroyed.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.liulishuo.filedownloader.BaseDownloadTask;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.DownloadsRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.GenreFragmentItemDecoration;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.loader.DownloadsDataListLoader;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.download.MovieDownloadListener;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DownloadsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<DownloadData>> {

    /**
     * restartLoader with this same id discards any earlier load, so only the latest result reaches
     * onLoadFinished.
     */
    private static final int ID = R.id.id_downloads;

    /**
     * Starts empty so the adapter has a list before the first load finishes. Each load result
     * replaces this reference rather than refilling it.
     */
    private List<DownloadData> mDownloadDatas = new ArrayList<>();

    private DownloadsRecyclerViewAdapter mDownloadsRecyclerViewAdapter;
    private MovieDownloadListener mDownloadListener;

    ViewSwitcher mViewSwitcherDownloads;

    private RecyclerView mRecyclerViewDownloads;

    /**
     * Creates a new instance of this fragment.
     *
     * @return A new instance of fragment.
     */
    public static DownloadsFragment newInstance() {
        Bundle args = new Bundle();
        DownloadsFragment fragment = new DownloadsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_downloads, container, false);
        ButterKnife.bind(this, view);

        final ImageSettings imageSettings = Utils.getImageSettingsDownloads();

        mRecyclerViewDownloads = (RecyclerView) view.findViewById(R.id.recyclerview_storaged);
        // The column count and the item decoration both come from the download image settings, so
        // the spacing matches the grid.
        mRecyclerViewDownloads.setLayoutManager(new GridLayoutManager(getActivity(), imageSettings.columns, RecyclerView.VERTICAL, false));
        mRecyclerViewDownloads.addItemDecoration(new GenreFragmentItemDecoration(imageSettings));

        return view;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters. setupUi reads the adapter created here, and the listener must be built
        // before it is registered with the controller.
        initDownloadedRecyclerView();
        initDownloadListener();
        MainController.getInstance().addDownloadListener(mDownloadListener);
        initClickListener();
        setupUi();
    }

    @Override
    public void onResume() {
        super.onResume();
        // load data
        getDownloads();

        // setup ui
        showTitleLogo();
    }

    private void initDownloadedRecyclerView() {
        // create and set adapter
        mDownloadsRecyclerViewAdapter = new DownloadsRecyclerViewAdapter((BaseActivity) getActivity(), mDownloadDatas, R.drawable.es_sind_noch_keine_filme_gespeichert_img_all_small_ohne_rand, Utils.getImageSettingsDownloads(), NContract.PermaLinkSlugs.DOWNLOADS.name);
        mDownloadsRecyclerViewAdapter.setViewSwitcher(mViewSwitcherDownloads);
        mRecyclerViewDownloads.setAdapter(mDownloadsRecyclerViewAdapter);

        updateAdapter();
    }

    private void updateAdapter() {
        mDownloadsRecyclerViewAdapter.setData(mDownloadDatas);
    }

    @Override
    public Loader<List<DownloadData>> onCreateLoader(final int id, final Bundle args) {
        return new DownloadsDataListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(final Loader<List<DownloadData>> loader, final List<DownloadData> data) {
        // The loader's own list is extended in place. Example: three stored downloads plus one
        // running gives four items, with the running one last.
        mDownloadDatas = data;

        // check for _current_ download
        if (MainController.getInstance().isDownloadInProgress()) {
            mDownloadDatas.add(MainController.getInstance().getCurrentDownloadData());
        }

        updateAdapter();

        setupUi();
    }

    private void setupUi() {

        // Guards against a call made before initDownloadedRecyclerView has created the adapter.
        if (mDownloadsRecyclerViewAdapter != null) {
            if (mDownloadsRecyclerViewAdapter.getData().size() > 0) {
                mViewSwitcherDownloads.setVisibility(View.VISIBLE);
                // Edit mode follows the switcher. Child 1 is reached by the showNext on
                // edit_start, so with two items and the edit state showing, edit mode turns on.
                mDownloadsRecyclerViewAdapter.setEditMode(mViewSwitcherDownloads.getDisplayedChild() == 1);
            } else {
                // With no items the switcher is hidden and edit mode is forced off, even if the
                // switcher still shows child 1.
                mViewSwitcherDownloads.setVisibility(View.GONE);
                mDownloadsRecyclerViewAdapter.setEditMode(false);
            }
        }

        // focus the first item once it is attached; the listener of an earlier call is dropped
        mRecyclerViewDownloads.clearOnChildAttachStateChangeListeners();
        // The flag belongs to each new listener, so every setupUi call focuses only the first
        // child attached after it.
        mRecyclerViewDownloads.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

            Boolean firstChildEncountered = false;

            @Override
            public void onChildViewAttachedToWindow(final View view) {
                if (!this.firstChildEncountered) {
                    // Each item view must contain a view with the id cover, or findViewById
                    // returns null and this call throws.
                    view.findViewById(R.id.cover).requestFocus();
                    this.firstChildEncountered = true;
                }
            }

            @Override
            public void onChildViewDetachedFromWindow(final View view) {

            }
        });
    }

    private void initClickListener() {
        // click listeners on the edit start/close buttons
        mViewSwitcherDownloads.findViewById(R.id.edit_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // showNext runs only when there is something to edit, so an empty list never
                // enters the edit state.
                if (mDownloadsRecyclerViewAdapter.getData().size() > 0) {
                    mViewSwitcherDownloads.showNext();
                }

                setupUi();
            }
        });
        mViewSwitcherDownloads.findViewById(R.id.edit_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Returns to child 0, and the following setupUi turns edit mode off.
                mViewSwitcherDownloads.showPrevious();

                setupUi();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // remove listener
        MainController.getInstance().removeDownloadListener(mDownloadListener);
    }

    private void initDownloadListener() {
        // listen for download events and reload the downloads on certain events
        mDownloadListener = new MovieDownloadListener() {
            @Override
            public void started(final BaseDownloadTask task, final Movie movie) {
                // init data
                getDownloads();

                if (mDownloadsRecyclerViewAdapter != null) {
                    // A freshly started download shows zero percent in the current-download row.
                    mDownloadsRecyclerViewAdapter.updateCurrentDownloadViewHolder(0);
                }
            }

            @Override
            public void pending(final BaseDownloadTask task, final int soFarBytes, final int totalBytes, final Movie movie) {

            }

            @Override
            public void blockComplete(final BaseDownloadTask task, final Movie movie) {

            }

            @Override
            public void paused(final BaseDownloadTask task, final int soFarBytes, final int totalBytes, final Movie movie) {

            }

            @Override
            public void connected(final BaseDownloadTask task, final String etag, final boolean isContinue, final int soFarBytes, final int totalBytes, final Movie movie) {

            }

            @Override
            public void progress(final BaseDownloadTask task, int soFarBytes, int totalBytes, final Movie movie) {
                if (mDownloadsRecyclerViewAdapter != null) {
                    // The cast to double avoids integer division. Example: 512 of 2048 bytes gives
                    // 0.25, times 100, truncated to 25.
                    mDownloadsRecyclerViewAdapter.updateCurrentDownloadViewHolder((int) (((double) soFarBytes / totalBytes) * 100));
                }
            }

            @Override
            public void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes, final Movie movie) {

            }

            @Override
            public void completed(final BaseDownloadTask task, final Movie movie) {
                // update downloads
                getDownloads();
            }

            @Override
            public void error(final BaseDownloadTask task, final Throwable e, final Movie movie) {
                // update downloads
                getDownloads();
            }

            @Override
            public void warn(final BaseDownloadTask task, Movie movie) {

            }
        };
    }

    private void getDownloads() {
        Bundle bundle = new Bundle();
        // Passing this as the callbacks routes onCreateLoader and onLoadFinished to this fragment.
        // The empty bundle carries no arguments for the loader.
        getActivity().getSupportLoaderManager().restartLoader(ID, bundle, this);
    }

    @Override
    public void onLoaderReset(final Loader<List<DownloadData>> loader) {

    }
}
