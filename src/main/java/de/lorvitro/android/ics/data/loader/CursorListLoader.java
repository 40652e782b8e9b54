/*
 * Caches a loaded list and manages the one Cursor behind it for AsyncTaskLoader subclasses, which
 * call query from loadInBackground and copy the rows into a list. Every list that reaches
 * deliverResult is stored, and onStartLoading hands it back at once, loading again only when
 * nothing is cached or takeContentChanged reports a change. The cursor is state shared between
 * loads: query closes the previous one before it opens a new one, and cancelling, resetting or
 * replacing a delivered list also closes it.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import java.util.List;

/**
 * The caching and cursor lifecycle the download and voucher list loaders share: the last list is
 * cached in mData and handed back at once on restart; the cursor a load opens is closed when its
 * list is replaced, the next load opens its own, the load is cancelled or the loader is reset.
 */
abstract class CursorListLoader<T> extends AsyncTaskLoader<List<T>> {

    /**
     * Last list given to deliverResult. It is null until the first load finishes, and any non-null
     * value lets onStartLoading skip forceLoad unless a content change was flagged.
     */
    private List<T> mData;
    /**
     * Cursor of the latest query, which subclasses read in loadInBackground. It is null when the
     * provider returns no cursor, and subclasses check for that.
     */
    protected Cursor mCursor;
    protected final ContentResolver mContentResolver;

    CursorListLoader(Context context) {
        super(context);
        mContentResolver = context.getContentResolver();
    }

    /**
     * Opens the cursor of a new load. The cursor of an earlier load, whose list holds copies of
     * its rows, is closed first.
     */
    protected void query(Uri uri, String[] projection) {
        if (mCursor != null) {
            mCursor.close();
        }
        // Asks for every row of the projection, with no selection and no sort order.
        mCursor = mContentResolver.query(uri, projection, null, null, null);
    }

    /**
     * Stores the new list and passes it on only while the loader is started.
     */
    @Override
    public void deliverResult(List<T> data) {
        if (isReset()) {
            if (data != null && mCursor != null) {
                mCursor.close();
            }
        }
        List<T> oldData = this.mData;
        if (oldData == null || oldData.size() == 0) {
            Log.d(getClass().getSimpleName(), "++++++++ No Data returned");
        }
        this.mData = data;

        // A stopped loader still keeps the list in mData, so the next onStartLoading can hand it
        // over without running a new load.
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
    public void onCanceled(List<T> data) {
        // Runs with the result of a load that onStopLoading cancelled. The list is dropped, and
        // the cursor that load opened is closed so it is not left open.
        super.onCanceled(data);
        if (mCursor != null) {
            mCursor.close();
        }
    }
}
