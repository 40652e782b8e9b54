/*
 * Turns the current voucher row into a VoucherData and attaches the matching movie, looked up
 * through the content resolver by film id. getVoucherData needs the Context passed to the
 * two-argument constructor.
 */
package de.lorvitro.android.ics.data.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.VoucherData;

public class VoucherDataCursor extends CursorWrapper {

    private Context mContext;

    public VoucherDataCursor(Cursor cursor) {
        super(cursor);
    }

    public VoucherDataCursor(Cursor cursor, Context context) {
        super(cursor);
        mContext = context;
    }

    public VoucherData getVoucherData() {
        int _id = getInt(getColumnIndex("_id"));
        // film_id is stored as INTEGER but read as a String. SQLite converts the value, and the
        // string goes both into VoucherData and into the movie URI.
        String filmId = getString(getColumnIndex("film_id"));
        String filmName = getString(getColumnIndex("film_name"));
        String filmPrice = getString(getColumnIndex("film_price"));
        long availableTill = getLong(getColumnIndex("available_till"));

        // Unlike the downloads cursor, this makes no expiry or validity check, so every row yields
        // a record whatever available_till holds.
        VoucherData data = new VoucherData(_id, filmId, filmName, filmPrice, availableTill);

        Cursor localCursor = mContext.getContentResolver().query(NContract.Movie.buildMovieUri(String.valueOf(filmId)), NContract.MovieColumns.projection, null, null, null);
        MovieCursor movieCursor = new MovieCursor(localCursor);
        // With no matching movie row, data.movie stays unset.
        if (movieCursor.moveToFirst()) {
            data.movie = movieCursor.getMovie();
        }
        movieCursor.close();

        return data;
    }
}
