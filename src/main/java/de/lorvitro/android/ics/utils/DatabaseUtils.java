package de.lorvitro.android.ics.utils;

import android.content.ContentValues;
import android.net.Uri;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;

/**
 * Provides helper methods for Database tasks, other than queries
 */
public class DatabaseUtils {

    /**
     * Removes a Watchlist item from the local db
     */
    public static int watchListDelete(final BaseActivity baseActivity, Movie tappedItem) {
        Uri deleteUri;
        // The row is addressed by movie id in the URI; ret is the number of rows deleted, 0 when
        // the movie was not listed.
        deleteUri = NContract.Watchlist.buildWatchlistUri(String.valueOf(tappedItem.id));
        int ret = baseActivity.getContentResolver().delete(deleteUri, null, null);
        Logging.standard("Watchlist removed + " + tappedItem.id + ": " + ret);
        return ret;
    }

    /**
     * Inserts a new entry into the Watchlist db
     *
     * @param movie the item to be added
     */
    public static void watchListInsert(final BaseActivity baseActivity, Movie movie) {
        ContentValues values = new ContentValues();
        // Only the movie id is stored; any other watchlist columns are left to the provider.
        values.put("movie_id", movie.id);
        baseActivity.getContentResolver().insert(NContract.Watchlist.CONTENT_URI, values);
        Logging.standard("Watchlist added: " + movie.id);
    }
}
