/*
 * Shows voucher entries in a vertical grid. Each resume restarts a loader, and when it delivers,
 * the loaded list is merged with the voucher entries from the controller's cached home-screen
 * response, skipping any whose movieId is already present, and a new adapter is bound to the grid.
 * The grid's column count and item spacing come from the same image settings that are passed to
 * the adapter. The recycler view from onCreateView must exist before a load finishes, because the
 * adapter is set on it there.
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
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.GutscheinflimeRecyclerViewAdapter;
import de.lorvitro.android.ics.controller.adapter.recyclerview.decoration.GenreFragmentItemDecoration;
import de.lorvitro.android.ics.data.loader.VoucherDataListLoader;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.VoucherData;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GutscheinfilmeFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<List<VoucherData>> {

    private static final int ID = R.id.id_gutscheinfilme;

    /**
     * Starts as an empty list so the field is non-null before the first load; onLoadFinished
     * replaces it with the loader's list.
     */
    private List<VoucherData> mVoucherDataList = new ArrayList<VoucherData>();
    private GutscheinflimeRecyclerViewAdapter mRecyclerViewAdapter;
    private RecyclerView mRecyclerView;

    public static GutscheinfilmeFragment newInstance() {
        Bundle args = new Bundle();

        GutscheinfilmeFragment fragment = new GutscheinfilmeFragment();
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
        View rootView = inflater.inflate(R.layout.fragment_gutscheinfilme, container, false);
        ImageSettings imageSettings = Utils.getImageSettingsGutscheinfilme();
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_gutscheine);
        // The column count comes from the image settings, so settings with 3 columns lay out items
        // three per row and scroll vertically.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), imageSettings.columns, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.addItemDecoration(new GenreFragmentItemDecoration(imageSettings));
        mRecyclerView.requestFocus();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader runs on every resume rather than initLoader, so each resume discards the
        // previous result and loads again.
        restartLoader();
        showTitleText(R.string.fragment_title_gutscheimfilme);
    }

    private void initVoucherRecyclerView() {
        // A new adapter is created over the current list on every finished load and replaces the
        // one set before.
        mRecyclerViewAdapter = new GutscheinflimeRecyclerViewAdapter(this, mVoucherDataList, 0, Utils.getImageSettingsGutscheinfilme());
        mRecyclerView.setAdapter(mRecyclerViewAdapter);
    }

    @Override
    public Loader<List<VoucherData>> onCreateLoader(int id, Bundle args) {
        return new VoucherDataListLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<VoucherData>> loader, List<VoucherData> data) {
        // The loader's list object is kept as is, and the merged entries below are appended to
        // that same list.
        mVoucherDataList = data;
        // Without a cached home-screen response, only the loaded data is shown.
        if (MainController.getInstance().mHomeScreenResponse != null) {
            List<VoucherData> voucherDataList = MainController.getInstance().mHomeScreenResponse.getGluecksKinoVoucherData();
            // Duplicate check by movieId, comparing every cached entry with every loaded one;
            // loaded A,B plus cached B,C gives A,B,C. equals is called on the cached entry's
            // movieId, so that value must be non-null.
            for (VoucherData voucherData : voucherDataList) {
                boolean found = false;
                for (VoucherData foundVoucherData : mVoucherDataList) {
                    if (voucherData.movieId.equals(foundVoucherData.movieId)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    mVoucherDataList.add(voucherData);
                }
            }
        }
        initVoucherRecyclerView();
    }

    @Override
    public void onLoaderReset(Loader<List<VoucherData>> loader) {

    }

    public void restartLoader() {
        // Uses the same id as ID with an empty Bundle; onCreateLoader ignores both id and args.
        getLoaderManager().restartLoader(R.id.id_gutscheinfilme, new Bundle(), this);
    }
}
