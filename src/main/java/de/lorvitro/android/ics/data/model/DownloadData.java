/*
 * Record of an offline download: the film id, the local file path and the time in milliseconds
 * until which it may be used. The expiry drives isValid and the remaining-time text, and is set
 * either from a given time or from the movie's offline days. Rows are addressed by film id in the
 * content provider, both in storeOrUpdate and in deleteFile.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.utils.Logging;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class DownloadData extends NDatabaseItem {

    public Movie movie;
    public int id;
    public int filmId;
    public int progress;
    public String path;
    /**
     * Expiry in epoch milliseconds; the -1 set by the three-argument constructor makes isValid
     * false.
     */
    public long date;

    public DownloadData(int id, int filmId, String path) {
        this.id = id;
        this.filmId = filmId;
        this.path = path;
        date = -1;
    }

    public DownloadData(int id, int filmId, String path, long date) {
        this.id = id;
        this.filmId = filmId;
        this.path = path;
        this.date = date;
    }

    @Override
    public void storeOrUpdate(ContentResolver contentResolver) {
        ContentValues cv = getContentValues();
        // Object is new
        if (contentResolver.update(NContract.DownloadData.buildUri(String.valueOf(this.filmId)), cv, null, null) == 0) {
            Uri storedUri = contentResolver.insert(NContract.DownloadData.CONTENT_URI, cv);
            Logging.database(storedUri.toString());
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("film_id", filmId);
        cv.put("_id", id);
        cv.put("download_path", path);
        cv.put("available_till", date);
        return cv;
    }

    public boolean isValid() {
        // Strictly before the expiry; at exactly that millisecond the download already counts as
        // invalid.
        return getCurrentTime() < this.date;
    }

    private long getCurrentTime() {
        return Calendar.getInstance().getTimeInMillis();
    }

    private long getLeftTime() {
        return this.date - getCurrentTime();
    }

    public String getLeftTimeString(Context context) {
        String message = "";
        // A negative value means the download has expired.
        long millis = getLeftTime();
        long days = TimeUnit.MILLISECONDS.toDays(millis);
        long hours = TimeUnit.MILLISECONDS.toHours(millis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);

        long minutesToSubtract = TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis));
        long secondsToSubtract = TimeUnit.MILLISECONDS.toSeconds(millis);
        secondsToSubtract = secondsToSubtract - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis));

        // With 30 hours left, days is 1 and the day text is used; with 5 hours left, days is 0 and
        // the still valid download gets the hour text with 5; once expired the millis are
        // negative, days is below 1 and isValid fails, giving the not-valid text.
        if (days >= 1) {
            message = String.format(context.getString(R.string.overlay_time_left_days), days);
        } else {
            if (isValid()) {
                message = String.format(context.getString(R.string.overlay_time_left_hours), hours);
            } else {
                message = context.getString(R.string.overlay_time_left_not_valid);
            }
        }


        return message;
    }

    public void setTillDate() {
        Calendar calendar = Calendar.getInstance();
        int offlineAvailableDays = 31;
        // No movie, or a movie value of 0 or less, falls back to 31 days; with 7 the expiry is now
        // plus 7 days.
        if (movie != null && movie.offlineAvailable > 0) {
            offlineAvailableDays = movie.offlineAvailable;
        }
        calendar.add(Calendar.DAY_OF_YEAR, offlineAvailableDays);
        this.date = calendar.getTimeInMillis();
    }

    public void setTillDate(long time) {
        this.date = time;
    }

    public boolean checkIfFileExists() {
        File file = new File(this.path);
        return file.exists();
    }

    /**
     * Deletes the file if present, then the provider row. Any exception is only printed.
     */
    public void deleteFile(Context context) {
        try {
            if (checkIfFileExists()) {
                File file = new File(this.path);
                file.delete();
            }
            context.getContentResolver().delete(NContract.DownloadData.buildUri(String.valueOf(this.filmId)), null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
