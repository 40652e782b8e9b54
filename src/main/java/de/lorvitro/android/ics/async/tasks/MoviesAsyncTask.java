/*
 * Stores a list of movies at the movie URI in one bulk insert, logs its timing, and then reports
 * completion to an optional callback. LorvitroAsyncManager starts it with a null callback for each
 * category's films and for the Glückskino films.
 */
package de.lorvitro.android.ics.async.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.utils.Logging;

import java.util.List;

public class MoviesAsyncTask extends AsyncTask<List<Movie>, Void, Void> {
    private Context mContext;
    private LorvitroAsyncManager.AsyncCallBack mAsyncCallBack;

    public MoviesAsyncTask(Context context) {
        mContext = context;
    }

    public MoviesAsyncTask(Context context, LorvitroAsyncManager.AsyncCallBack asyncCallBack) {
        mContext = context;
        mAsyncCallBack = asyncCallBack;
    }

    /**
     * Inserts the given movies into the database.
     */
    @Override
    protected Void doInBackground(List<Movie>... params) {
        // Only the first list is read; any further lists passed to execute are ignored.
        List<Movie> movies = params[0];
        if (movies != null) {
            long start = System.currentTimeMillis();
            Logging.thread("start: Movies (" + movies.size() + ")");
            ContentValues[] contentValues = new ContentValues[params[0].size()];
            for (int i = 0; i < movies.size(); i++) {
                contentValues[i] = movies.get(i).getContentValues();
            }
            // All rows go to the provider in one bulkInsert call; the returned count may be below
            // movies.size() and is only logged.
            int rowsInserted = mContext.getContentResolver().bulkInsert(
                    NContract.Movie.CONTENT_URI, contentValues);
            Logging.thread("done: Movies (" + rowsInserted + "/" + movies.size() + ") in "
                    + (System.currentTimeMillis() - start));
        }

        // Called from the background thread, whether or not a list was given.
        if (mAsyncCallBack != null) {
            mAsyncCallBack.done();
        }
        return null;
    }
}
