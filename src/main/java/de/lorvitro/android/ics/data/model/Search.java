/*
 * Holds one search result page as deserialized from JSON, with paging counters and the matching
 * movies read from the key posts. Storing it stores each movie in turn rather than a row of its
 * own.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Search extends NDatabaseItem {

    public String status;
    public Integer count;
    public Integer count_total;
    public Integer page;
    public Integer post_count;

    public Integer id;
    public String slug;
    public String searchTerm;

    @SerializedName("posts")
    public List<Movie> movies;

    @Override
    public void storeOrUpdate(ContentResolver resolver) {
        for (Movie movie : movies) {
            movie.storeOrUpdate(resolver);
        }
    }

    @Override
    public ContentValues getContentValues() {
        return null;
    }
}
