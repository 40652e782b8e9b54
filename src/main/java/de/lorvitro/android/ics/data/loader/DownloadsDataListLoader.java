package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.DownloadDataCursor;
import de.lorvitro.android.ics.data.model.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every stored download with its movie off the main thread. The last list is cached in mData
 * and handed back at once on restart.
 */
public class DownloadsDataListLoader extends AsyncTaskLoader<List<DownloadData>> {

    private static final String TAG = DownloadsDataListLoader.class.getSimpleName();

    private List<DownloadData> mData;
    private Cursor mCursor;
    private ContentResolver mContentResolver;

    public DownloadsDataListLoader(Context context) {
        super(context);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Returns a mutable list, never null; callers append the running download to it. Rows whose
     * file is gone or expired come back from the cursor as null and are left out.
     */
    @Override
    public List<DownloadData> loadInBackground() {
        List<DownloadData> dataList = new ArrayList<>();

        mCursor = mContentResolver.query(NContract.DownloadData.CONTENT_URI, NContract.DownloadDataColumns.projection, null, null, null);
        if (mCursor != null) {
            DownloadDataCursor cursor = new DownloadDataCursor(mCursor, getContext());
            // Iterate over all returned rows...
            if (cursor.moveToFirst()) {
                do {
                    DownloadData data = cursor.getDownloadData();
                    if (data != null) {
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
    public void deliverResult(List<DownloadData> data) {
        if (isReset()) {
            if (data != null && mCursor != null) {
                mCursor.close();
            }
        }
        List<DownloadData> oldData = this.mData;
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
    public void onCanceled(List<DownloadData> data) {
        super.onCanceled(data);
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
