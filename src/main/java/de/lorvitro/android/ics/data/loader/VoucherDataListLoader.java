package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.VoucherDataCursor;
import de.lorvitro.android.ics.data.model.VoucherData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every stored voucher with its movie off the main thread. The last list is cached in mData
 * and handed back at once on restart.
 */
public class VoucherDataListLoader extends AsyncTaskLoader<List<VoucherData>> {

    private static final String TAG = VoucherDataListLoader.class.getSimpleName();

    private List<VoucherData> mData;
    private Cursor mCursor;
    private ContentResolver mContentResolver;

    public VoucherDataListLoader(Context context) {
        super(context);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Returns a mutable list, never null; callers append the home screen vouchers to it. Vouchers
     * without a stored movie row are left out, since the list shows the movie. Expired ones stay.
     */
    @Override
    public List<VoucherData> loadInBackground() {
        List<VoucherData> dataList = new ArrayList<>();

        mCursor = mContentResolver.query(NContract.VoucherData.CONTENT_URI, NContract.VoucherDataColumns.projection, null, null, null);
        if (mCursor != null) {
            VoucherDataCursor cursor = new VoucherDataCursor(mCursor, getContext());
            // Iterate over all returned rows...
            if (cursor.moveToFirst()) {
                do {
                    VoucherData data = cursor.getVoucherData();
                    if (data.movie != null) {
                        dataList.add(data);
                    }
                } while (cursor.moveToNext());
            }
        }

        return dataList;
    }

    /**
     * Stores the new list and passes it on only while the loader is started.
     */
    @Override
    public void deliverResult(List<VoucherData> data) {
        if (isReset()) {
            if (data != null && mCursor != null) {
                mCursor.close();
            }
        }
        List<VoucherData> oldData = this.mData;
        if (oldData == null || oldData.size() == 0) {
            Log.d(TAG, "++++++++ No Data returned");
        }
        this.mData = data;

        if (isStarted()) {
            super.deliverResult(data);
        }

        // The list holds copies of the row values, so the cursor can be closed once a different
        // list replaces an earlier one.
        if (oldData != null && oldData != data && mCursor != null) {
            mCursor.close();
        }
    }

    /**
     * A cached list is delivered at once. A new load runs only when nothing is cached or a content
     * change was flagged.
     */
    @Override
    protected void onStartLoading() {
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    /**
     * Cancelling a load ends in onCanceled, which closes the cursor.
     */
    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    /**
     * Reset stops loading and then releases the cursor.
     */
    @Override
    protected void onReset() {
        onStopLoading();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onCanceled(List<VoucherData> data) {
        super.onCanceled(data);
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
