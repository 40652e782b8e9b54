/*
 * Holds a voucher for one movie with an expiry time in epoch milliseconds, stored in the content
 * provider by an upsert keyed on movieId. The expiry comes either from a constructor or from
 * setTillDate, and isValid compares it with the current clock.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.utils.Logging;

import java.util.Calendar;

public class VoucherData extends NDatabaseItem {

    public boolean success;

    public String movieId;
    public String movieName;
    public String moviePrice;
    public long date;

    public int _id;

    public Movie movie;

    public VoucherData(int id, String movie_id, String movie_name, String movie_price, long available_till) {
        _id = id;
        movieId = movie_id;
        movieName = movie_name;
        moviePrice = movie_price;
        date = available_till;
    }

    public VoucherData(String movie_id, String movie_name, String movie_price, long available_till) {
        movieId = movie_id;
        movieName = movie_name;
        moviePrice = movie_price;
        date = available_till;
    }

    /**
     * Leaves date at 0, so isValid is false until setTillDate is called.
     */
    public VoucherData(String movie_id, String movie_name, String movie_price) {
        movieId = movie_id;
        movieName = movie_name;
        moviePrice = movie_price;
    }

    /**
     * Sets the expiry to exactly two days from now; adding to DAY_OF_YEAR carries over into the
     * next year, so a voucher made on the last day of a year expires two days into the next one.
     */
    public void setTillDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_YEAR, 2);
        date = c.getTimeInMillis();
    }

    public long getTillDate() {
        return date;
    }

    @Override
    public void storeOrUpdate(ContentResolver resolver) {
        ContentValues cv = getContentValues();

        Uri uri = NContract.VoucherData.buildUri(String.valueOf(movieId));
        // Tries an update on the row for movieId first and inserts only when nothing matched, so a
        // second voucher for the same movie replaces the first; _id is never written.
        int updated = resolver.update(uri, cv, null, null);
        if (updated == 0) {
            uri = resolver.insert(NContract.VoucherData.CONTENT_URI, cv);
            Logging.database(uri.toString());
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("film_id", movieId);
        cv.put("film_name", movieName);
        cv.put("film_price", moviePrice);
        cv.put("available_till", date);

        return cv;
    }

    /**
     * The comparison is strict, so at the exact expiry millisecond the voucher is already invalid.
     */
    public boolean isValid() {
        return (getCurrentTime() < date);
    }

    private long getCurrentTime() {
        return Calendar.getInstance().getTimeInMillis();
    }
}
