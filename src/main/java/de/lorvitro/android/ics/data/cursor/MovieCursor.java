/*
 * Builds a Movie from the row the cursor currently points at. Callers position the cursor first,
 * as the download and voucher cursors do with moveToFirst, and close it afterwards. The text
 * columns holding custom fields and category ids are decoded here, and Utils.fillCustomFields then
 * receives the finished Movie.
 */
package de.lorvitro.android.ics.data.cursor;

import android.database.Cursor;
import android.database.CursorWrapper;

import com.google.gson.JsonObject;

import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.utils.GsonSingleton;
import de.lorvitro.android.ics.utils.Utils;

public class MovieCursor extends CursorWrapper {

    public MovieCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * Every column is found by name, so the cursor's projection must contain all of them;
     * getColumnIndex returns -1 for an absent column.
     */
    public Movie getMovie() {
        int id = getInt(getColumnIndex("id"));
        int _id = getInt(getColumnIndex("_id"));
        String slug = getString(getColumnIndex("slug"));
        String date = getString(getColumnIndex("date"));
        String thumbnail = getString(getColumnIndex("thumbnail"));
        String title = getString(getColumnIndex("title"));
        String content = getString(getColumnIndex("content"));
        int sortid = getInt(getColumnIndex("sort_id"));
        String modified = getString(getColumnIndex("modified"));
        int author_id = getInt(getColumnIndex("author_id"));
        String custom_fields = getString(getColumnIndex("custom_fields"));
        String regisseur = getString(getColumnIndex("regisseur"));
        int year = getInt(getColumnIndex("year"));
        String stars = getString(getColumnIndex("stars"));
        int offline_available = getInt(getColumnIndex("offline_available"));
        int fsk = getInt(getColumnIndex("fsk"));
        String tv_movie_cover = getString(getColumnIndex("tv_movie_cover"));
        String tv_movie_genre = getString(getColumnIndex("tv_movie_genre"));
        String categories = getString(getColumnIndex("categories"));

        // custom_fields holds a JSON object as text. Gson parses it into a JsonObject tree, which
        // is stored as is on the movie.
        JsonObject customFields = GsonSingleton.getInstance().fromJson(custom_fields, JsonObject.class);
        // categories holds the movie's category ids as text. The helper turns them into the
        // Integer array that MovieListLoader compares against its category filter.
        Integer[] categoriesArr = Utils.convertIntegerStringToArray(categories);

        Movie movie = new Movie();
        movie.id = id;
        movie.slug = slug;
        movie.date = date;
        movie.listCoverURL = thumbnail;
        movie.title = title;
        movie.content = content;
        movie.sortId = sortid;
        movie.modified = modified;
        movie.customFields = customFields;
        movie.categories = categoriesArr;
        movie.regisseur = regisseur;
        movie.year = year;
        movie.stars = stars;
        movie.offlineAvailable = offline_available;
        movie.fsk = fsk;
        movie.tvMovieCover = tv_movie_cover;
        movie.tvMovieGenre = tv_movie_genre;

        // Runs only after every field, including customFields, has been set on the movie.
        Utils.fillCustomFields(movie);

        return movie;
    }
}
