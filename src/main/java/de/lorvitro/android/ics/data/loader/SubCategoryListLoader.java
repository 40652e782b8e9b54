/*
 * Loads the sub-categories for the id given to the constructor on a background thread, through the
 * content resolver. loadInBackground copies each row into a SubCategory. The lifecycle overrides
 * cache the last list in mData, redeliver it on restart and reload when content changed. They
 * close mCursor on reset, on cancel, or when a newer list arrives.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.SubCategory;

import java.util.ArrayList;
import java.util.List;

public class SubCategoryListLoader extends AsyncTaskLoader<List<SubCategory>> {

    private static final String TAG = SubCategoryListLoader.class.getSimpleName();

    private List<SubCategory> mData;
    private Cursor mCursor;
    private ContentResolver mContentResolver;
    /**
     * This id is placed in the sub-category URI for every query.
     */
    private int mId;

    public SubCategoryListLoader(Context context, Uri uri, ContentResolver cr, int id) {
        super(context);
        mContentResolver = cr;
        mId = id;
    }

    @Override
    public List<SubCategory> loadInBackground() {
        String projection[] = NContract.SubCategoryColumns.projection;
        List<SubCategory> dataList = new ArrayList<>();

        // Closing the old cursor first keeps only one query open at a time.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = mContentResolver.query(NContract.SubCategory.buildSubCategoryUri(String.valueOf(mId)), projection, null, null, null);
        // No cursor or no rows gives an empty list, not null.
        if (mCursor != null) {
            // Iterate over all returned rows...
            if (mCursor.moveToFirst()) {
                do {
                    int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                    int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    int parent = mCursor.getInt(mCursor.getColumnIndex("parent"));
                    String title = mCursor.getString(mCursor.getColumnIndex("title"));
                    String slug = mCursor.getString(mCursor.getColumnIndex("slug"));

                    SubCategory data = new SubCategory();
                    data._id = _id;
                    data.id = id;
                    data.parent = parent;
                    data.title = title;
                    data.slug = slug;
                    dataList.add(data);
                } while (mCursor.moveToNext());
            }
        }
        return dataList;
    }

    @Override
    public void deliverResult(List<SubCategory> data) {
        // After a reset, a late result still has its cursor closed.
        if (isReset()) {
            if (data != null) {
                mCursor.close();
            }
        }
        List<SubCategory> oldData = this.mData;
        // The log fires when the previous list was missing or empty, not the new one.
        if (oldData == null || oldData.size() == 0) {
            Log.d(TAG, "++++++++ No Data returned");
        }
        this.mData = data;

        // Results reach the callbacks only while the loader is started; otherwise they wait in
        // mData.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // mCursor, by now from the newest query, is closed once a different list replaces the old
        // one. Its rows were already copied, so the delivered list is unaffected.
        if (oldData != null && oldData != data) {
            mCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // Redelivers the cached list. A query runs again only if content changed while stopped or
        // nothing has been loaded yet.
        if (mData != null) {
            deliverResult(mData);
        }
        if (takeContentChanged() || mData == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancels a pending load before releasing the cursor; mData remains cached.
        onStopLoading();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onCanceled(List<SubCategory> data) {
        // Drops the cancelled result and closes the cursor it came from.
        super.onCanceled(data);
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void forceLoad() {
        super.forceLoad();
    }
}
