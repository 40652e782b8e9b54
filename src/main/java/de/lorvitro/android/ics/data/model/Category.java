/*
 * Category parsed from JSON through Gson field names, passed between Android components as a
 * Parcelable and stored in the content provider. Image URLs are built from two prefixes read from
 * string resources when the class is first loaded. storeOrUpdate updates the row for id and
 * inserts one when none matched.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.network.Hosts;
import de.lorvitro.android.ics.utils.Logging;

import java.util.ArrayList;
import java.util.List;

public class Category extends NDatabaseItem implements Parcelable{

    /**
     * Both prefixes are resolved once, in the static initializer, through MainController's
     * resources.
     */
    public static String IMG_THUMBNAIL_URL = Hosts.url(MainController.getInstance().getResources().getString(R.string.cat_pic_url));
    public static String IMG_COVER_URL = Hosts.url(MainController.getInstance().getResources().getString(R.string.cat_cover_url));

    /**
     * -1 marks a category without an id, and both URL methods then return null.
     */
    public int _id = -1, id = -1;
    public String slug,title;
    public int parent;
    @SerializedName("_sort_id")
    public int sortId;
    public String description;
    public int count;
    @SerializedName("post_count")
    public int postCount;

    @SerializedName("posts")
    public List<Movie> movies = new ArrayList<>();

    public int page,pages;

    public Category() {}

    public Category(Parcel in) {
        readFromParcel(in);
    }

    public Category(int id, String slug, String title, int parent, String description, int count, int postCount) {
        this.id = id;
        this.slug = slug;
        this.title = title;
        this.parent = parent;
        this.description = description;
        this.count = count;
        this.postCount = postCount;
    }

    @Override
    public String toString() {
        return title;
    }

    public String retrieveThumbnailURL() {
        if (id <= -1) {
            return null;
        }
        // For id 42 this gives the thumbnail prefix followed by "42.png".
        return IMG_THUMBNAIL_URL + this.id + ".png";
    }

    public String retrieveCoverImageURL() {
        if (id <= -1) {
            return null;
        }
        // The cover is keyed by slug, not id: slug "drama" gives the cover prefix followed by
        // "drama.jpg".
        return IMG_COVER_URL + this.slug + ".jpg";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        // Only these seven fields travel in the parcel, so _id, sortId, movies, page and pages are
        // back at their defaults after unparcelling.
        out.writeInt(id);
        out.writeString(slug);
        out.writeString(title);
        out.writeInt(parent);
        out.writeInt(postCount);
        out.writeString(description);
        out.writeInt(count);
    }

    private void readFromParcel(Parcel in) {
        // Reads must follow exactly the order writeToParcel used, with postCount before
        // description here as well.
        id = in.readInt();
        slug = in.readString();
        title = in.readString();
        parent = in.readInt();
        postCount = in.readInt();
        description = in.readString();
        count = in.readInt();
    }

    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel parcel) {
            return new Category(parcel);
        }

        @Override
        public Category[] newArray(int num) {
            return new Category[num];
        }
    };

    @Override
    public void storeOrUpdate(ContentResolver contentResolver) {
        ContentValues cv = getContentValues();
        // Object is new
        if (contentResolver.update(NContract.Category.buildCategoryUri(String.valueOf(this.id)), cv, null, null) == 0) {
            Uri storedUri = contentResolver.insert(NContract.Category.CONTENT_URI, cv);
            Logging.database(storedUri.toString());
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        // movies and _id are not stored, so the nested movies are not part of this row.
        cv.put("id", id);
        cv.put("parent", parent);
        cv.put("count", count);
        cv.put("post_count", postCount);
        cv.put("description", description);
        cv.put("title", title);
        cv.put("pages", pages);
        cv.put("page", page);
        cv.put("slug", slug);
        cv.put("sort_id", sortId);
        return cv;
    }
}
