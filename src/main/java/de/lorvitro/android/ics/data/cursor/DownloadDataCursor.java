/*
 * Turns the current downloads row into a DownloadData, drops rows whose file is gone or that are
 * no longer valid, and attaches the matching movie read through the content resolver.
 * getDownloadData needs the Context from the two-argument constructor, both for the cleanup and
 * for the lookup.
 */
package de.lorvitro.android.ics.data.cursor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.DownloadData;

public class DownloadDataCursor extends CursorWrapper {

    private Context mContext;

    public DownloadDataCursor(Cursor cursor) {
        super(cursor);
    }

    public DownloadDataCursor(Cursor cursor, Context context) {
        super(cursor);
        mContext = context;
    }

    public DownloadData getDownloadData() {
        int _id = getInt(getColumnIndex("_id"));
        int film_id = getInt(getColumnIndex("film_id"));
        String download_path = getString(getColumnIndex("download_path"));
        long available_till = getLong(getColumnIndex("available_till"));

        DownloadData downloadData = new DownloadData(_id, film_id, download_path, available_till);
        boolean isDownloadAvailable = downloadData.checkIfFileExists();

        // A missing file or an invalid record triggers deleteFile and a null result, so callers
        // must skip null entries rather than show them.
        if (!isDownloadAvailable || !downloadData.isValid()) {
            // clean up
            downloadData.deleteFile(mContext);
            return null;
        }

        ContentResolver resolver;
        resolver = mContext.getContentResolver();
        String[] projection = NContract.MovieColumns.projection;
        // The movie is looked up by film_id. When no row matches, movie stays unset and the
        // download is still returned.
        Cursor localCursor = resolver.query(NContract.Movie.buildMovieUri(String.valueOf(film_id)), projection, null, null, null);
        MovieCursor movieCursor = new MovieCursor(localCursor);
        if (movieCursor.moveToFirst()) {
            downloadData.movie = movieCursor.getMovie();
        }
        movieCursor.close();

        return downloadData;
    }
}
