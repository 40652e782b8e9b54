/*
 * Loads movies on a background thread through the content resolver, either one movie by id or all
 * movies filtered to one category. loadInBackground decodes each accepted row into a Movie the way
 * MovieCursor does: it parses custom fields as JSON and category ids into an array, then calls
 * Utils.fillCustomFields. The lifecycle overrides cache the last list in mData, redeliver it on
 * restart and reload on content change. They close mCursor on reset, on cancel, or when a new list
 * replaces the old one.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.utils.GsonSingleton;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MovieListLoader extends AsyncTaskLoader<List<Movie>> {

    private static final String TAG = MovieListLoader.class.getSimpleName();

    private List<Movie> mData;
    private Cursor mCursor;
    private ContentResolver mContentResolver;
    /**
     * Holds the movie id when mIsSingleMovie is set, and otherwise the category id to filter by,
     * where -1 means no filter.
     */
    private int mId;
    private boolean mIsSingleMovie = false;

    public MovieListLoader(Context context, Uri uri, ContentResolver cr, int id, boolean isSingleMovie) {
        super(context);
        mContentResolver = cr;
        mId = id;
        mIsSingleMovie = isSingleMovie;
    }

    /**
     * Returns true for mId -1, and otherwise scans the row's category ids for mId. For example,
     * categories {3, 7} with mId 7 give true, with mId 5 give false, and an empty array gives
     * false. Each element is unboxed for the comparison.
     */
    private boolean isCategoryDetected(Integer[] categories) {
        boolean isCategoryDetected = false;
        if (mId == -1) {
            isCategoryDetected = true;
        } else {
            for (int i = 0; i < categories.length; i++) {
                if (categories[i] == mId) {
                    isCategoryDetected = true;
                    break;
                }
            }
        }
        return isCategoryDetected;
    }

    @Override
    public List<Movie> loadInBackground() {
        String projection[] = NContract.MovieColumns.projection;
        List<Movie> dataList = new ArrayList<>();

        // Closing the previous cursor first keeps at most one query open across repeated loads.
        if (mCursor != null) {
            mCursor.close();
        }
        // Single mode asks the provider for one movie by mId. Otherwise all movies are queried and
        // the category filter is applied here on the client.
        if (mIsSingleMovie) {
            mCursor = mContentResolver.query(NContract.Movie.buildMovieUri(String.valueOf(mId)), projection, null, null, null);
        } else {
            mCursor = mContentResolver.query(NContract.Movie.CONTENT_URI, projection, null, null, null);
        }
        if (mCursor != null) {
            // Iterate over all returned rows...
            if (mCursor.moveToFirst()) {
                do {
                    String categories = mCursor.getString(mCursor.getColumnIndex("categories"));
                    Integer categoriesArr[] = Utils.convertIntegerStringToArray(categories);
                    // The category check runs for every row, but in single mode its result is
                    // ignored and every returned row is accepted.
                    if (isCategoryDetected(categoriesArr) || mIsSingleMovie) {
                        int id = mCursor.getInt(mCursor.getColumnIndex("id"));
                        int _id = mCursor.getInt(mCursor.getColumnIndex("_id"));
                        String slug = mCursor.getString(mCursor.getColumnIndex("slug"));
                        String date = mCursor.getString(mCursor.getColumnIndex("date"));
                        String thumbnail = mCursor.getString(mCursor.getColumnIndex("thumbnail"));
                        String title = mCursor.getString(mCursor.getColumnIndex("title"));
                        String content = mCursor.getString(mCursor.getColumnIndex("content"));
                        int sortid = mCursor.getInt(mCursor.getColumnIndex("sort_id"));
                        String modified = mCursor.getString(mCursor.getColumnIndex("modified"));
                        int author_id = mCursor.getInt(mCursor.getColumnIndex("author_id"));
                        // The shared Gson instance parses custom_fields into a JsonObject kept on
                        // the movie.
                        Gson gson = GsonSingleton.getInstance();
                        String custom_fields = mCursor.getString(mCursor.getColumnIndex("custom_fields"));
                        JsonObject customFields = gson.fromJson(custom_fields, JsonObject.class);
                        String regisseur = mCursor.getString(mCursor.getColumnIndex("regisseur"));
                        int year = mCursor.getInt(mCursor.getColumnIndex("year"));
                        String stars = mCursor.getString(mCursor.getColumnIndex("stars"));
                        int offline_available = mCursor.getInt(mCursor.getColumnIndex("offline_available"));
                        int fsk = mCursor.getInt(mCursor.getColumnIndex("fsk"));
                        String tv_movie_cover = mCursor.getString(mCursor.getColumnIndex("tv_movie_cover"));
                        String tv_movie_genre = mCursor.getString(mCursor.getColumnIndex("tv_movie_genre"));

                        // Values are copied into a new Movie, so the list does not rely on the
                        // cursor staying open.
                        Movie data = new Movie();
                        data.id = id;
                        data.slug = slug;
                        data.date = date;
                        data.listCoverURL = thumbnail;
                        data.title = title;
                        data.content = content;
                        data.sortId = sortid;
                        data.modified = modified;
                        data.customFields = customFields;
                        data.categories = categoriesArr;
                        data.regisseur = regisseur;
                        data.year = year;
                        data.stars = stars;
                        data.offlineAvailable = offline_available;
                        data.fsk = fsk;
                        data.tvMovieCover = tv_movie_cover;
                        data.tvMovieGenre = tv_movie_genre;

                        // Runs once every field, including customFields, is set.
                        Utils.fillCustomFields(data);

                        dataList.add(data);
                    }
                } while (mCursor.moveToNext());
            }
        }

        // The list is empty, never null, when the query returns no cursor, no rows or no matches.
        return dataList;
    }

    @Override
    public void deliverResult(List<Movie> data) {
        if (isReset()) {
            if (data != null) {
                mCursor.close();
            }
        }
        // The log fires when the previous list was missing or empty, not the new one.
        List<Movie> oldData = this.mData;
        if (oldData == null || oldData.size() == 0) {
            Log.d(TAG, "++++++++ No Data returned");
        }
        this.mData = data;

        // Results are delivered only while the loader is started; otherwise they are kept in mData
        // for the next start.
        if (isStarted()) {
            super.deliverResult(data);
        }

        // mCursor at this point belongs to the newest query. Its values are already in the list,
        // so closing it loses nothing delivered.
        if (oldData != null && oldData != data) {
            mCursor.close();
        }
    }

    @Override
    protected void onStartLoading() {
        // Redelivers the cached list. A new query runs only if content changed while stopped or
        // nothing has been loaded yet.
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
        // Cancels a pending load, then releases the cursor; mData stays cached.
        onStopLoading();
        if (mCursor != null) {
            mCursor.close();
        }
    }

    @Override
    public void onCanceled(List<Movie> data) {
        // A cancelled result is dropped, and the cursor behind it is closed.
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
