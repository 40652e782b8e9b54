/*
 * Loads watchlist entries off the main thread as an androidx AsyncTaskLoader and pairs each
 * watchlist row with the movie it points to. loadInBackground queries the given URI, then runs a
 * second query per row for the movie and turns the result into a Movie through MovieCursor. The
 * last delivered list is cached in mData, so onStartLoading can hand it back at once and reloads
 * only when there is no list yet or the content changed. The outer cursor is kept in mCursor
 * across calls and is closed by the next load, by onReset and by onCanceled.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.MovieCursor;
import de.lorvitro.android.ics.data.model.WatchList;

import java.util.ArrayList;
import java.util.List;

public class WatchListLoader extends AsyncTaskLoader<List<WatchList>> {

    private static final String TAG = WatchListLoader.class.getSimpleName();

    private List<WatchList> mData;
    private ContentResolver mContentResolver;
    /**
     * Outer cursor of the latest load; it stays open after loadInBackground returns.
     */
    private Cursor mCursor;
    private Uri mUri;

    public WatchListLoader(Context context, Uri uri, ContentResolver contentResolver) {
        super(context);
        mContentResolver = contentResolver;
        mUri = uri;
    }

    @Override
    public List<WatchList> loadInBackground() {
        String[] projection = NContract.WatchlistColumns.projection;
        List<WatchList> items = new ArrayList<>();
        // The previous load's cursor is closed before it is replaced, so at most one outer cursor
        // is held.
        if (mCursor != null) {
            mCursor.close();
        }
        mCursor = mContentResolver.query(mUri, projection, null, null, null);
        if (mCursor != null && mCursor.moveToFirst()) {
            do {

                int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                int movieId = mCursor.getInt(mCursor.getColumnIndex("movie_id"));

                WatchList item = new WatchList();
                item._id = _id;
                item.id = id;

                // One provider query per watchlist row fetches the referenced movie; a row whose
                // movie is not found is still added, just without a movie set.
                Uri uri = NContract.Movie.buildMovieUri(String.valueOf(movieId));
                Cursor movieCursor =
                        mContentResolver.query(uri, null, null, null,
                                null);
                if (movieCursor.moveToFirst()) {
                    MovieCursor cursor = new MovieCursor(movieCursor);
                    item.movie = cursor.getMovie();
                }
                movieCursor.close();

                items.add(item);
            } while (mCursor.moveToNext());
        }
        return items;
    }

    @Override
    public void deliverResult(List<WatchList> data) {

        if (isReset()) {
            if (data != null) {
                mCursor.close();
            }
        }

        List<WatchList> oldData = mData;

        if (oldData == null || oldData.size() == 0) {
            Log.d(TAG, "++++++++ No Data returned");
        }

        mData = data;

        // A stopped loader keeps the new list in mData without passing it on, and onStartLoading
        // delivers it later.
        if (isStarted()) {
            super.deliverResult(data);
        }

        if (oldData != null && oldData != data) {
            mCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {

        if (mData != null) {
            deliverResult(mData);
        }

        // takeContentChanged also clears the changed flag, so a single content change triggers
        // only one reload.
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
        onStopLoading();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onCanceled(List<WatchList> data) {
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
