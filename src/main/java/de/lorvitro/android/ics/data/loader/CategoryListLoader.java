/*
 * Loads every stored category on a background thread through the content resolver and hands the
 * list to the loader callbacks. loadInBackground copies each row into a Category, so the delivered
 * list does not depend on the cursor staying open. The lifecycle overrides cache the last list in
 * mData and redeliver it when loading restarts. They reload when content changed, and they close
 * mCursor on reset, on cancel, or when a new list replaces the old one.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Category;

import java.util.ArrayList;
import java.util.List;

public class CategoryListLoader extends AsyncTaskLoader<List<Category>> {

    private static final String TAG = CategoryListLoader.class.getSimpleName();

    /**
     * Last delivered list, handed out again on restart.
     */
    private List<Category> mData;
    /**
     * Cursor from the most recent query. Only values copied out of it are delivered, so closing it
     * leaves delivered lists intact.
     */
    private Cursor mCursor;
    private ContentResolver mContentResolver;

    /**
     * Only the resolver is kept; the context goes to the superclass.
     */
    public CategoryListLoader(Context context, Uri uri, ContentResolver cr) {
        super(context);
        mContentResolver = cr;
    }

    @Override
    public List<Category> loadInBackground() {
        String projection[] = NContract.CategoryColumns.projection;
        List<Category> dataList = new ArrayList<>();

        // The previous query's cursor is closed before it is replaced, so repeated loads hold at
        // most one open cursor.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = mContentResolver.query(NContract.Category.CONTENT_URI, projection, null, null, null);
        // A null cursor or one with no rows yields an empty list, not null.
        if (mCursor != null) {
            // Iterate over all returned rows...
            if (mCursor.moveToFirst()) {
                do {
                    int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                    int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                    int parent = mCursor.getInt(mCursor.getColumnIndex("parent"));
                    int count = mCursor.getInt(mCursor.getColumnIndex("count"));
                    int post_count = mCursor.getInt(mCursor.getColumnIndex("post_count"));
                    String description = mCursor.getString(mCursor.getColumnIndex("description"));
                    String title = mCursor.getString(mCursor.getColumnIndex("title"));
                    int pages = mCursor.getInt(mCursor.getColumnIndex("pages"));
                    int page = mCursor.getInt(mCursor.getColumnIndex("page"));
                    String slug = mCursor.getString(mCursor.getColumnIndex("slug"));
                    int sortid = mCursor.getInt(mCursor.getColumnIndex("sort_id"));

                    Category data = new Category();
                    data._id = _id;
                    data.id = id;
                    data.parent = parent;
                    data.count = count;
                    data.postCount = post_count;
                    data.description = description;
                    data.title = title;
                    data.pages = pages;
                    data.page = page;
                    data.slug = slug;
                    data.sortId = sortid;
                    dataList.add(data);
                } while (mCursor.moveToNext());
            }
        }

        return dataList;
    }

    @Override
    public void deliverResult(List<Category> data) {
        if (isReset()) {
            if (data != null) {
                mCursor.close();
            }
        }
        // The log fires when the previous list was missing or empty, not the new one.
        List<Category> oldData = this.mData;
        if (oldData == null || oldData.size() == 0) {
            Log.d(TAG, "++++++++ No Data returned");
        }
        this.mData = data;

        // Results reach the callbacks only while the loader is started. A stopped loader keeps
        // them in mData for the next onStartLoading.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // When a different list replaces an earlier one, mCursor is closed. By then it belongs to
        // the newest query, whose values are already copied into the list, so nothing delivered is
        // lost.
        if (oldData != null && oldData != data) {
            mCursor.close();
        }
    }

    /**
     * A cached list is delivered at once. A new query runs only if content changed while stopped
     * or nothing has been loaded yet; for example, on the first start mData is null, so forceLoad
     * runs.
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

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        // Cancels any pending load, then releases the cursor; mData stays cached.
        onStopLoading();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onCanceled(List<Category> data) {
        // A cancelled result is discarded, and the cursor that produced it is closed.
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
