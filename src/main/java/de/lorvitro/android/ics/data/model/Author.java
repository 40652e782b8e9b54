/*
 * Author record that is written into the content provider by updating the row for its id, or
 * inserting one when no row matches; getContentValues maps each field to its column.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.google.gson.annotations.SerializedName;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.utils.Logging;

public class Author extends NDatabaseItem {

    int id;
    String name;
    String nickname;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("first_name")
    String firstName;
    String description;
    String slug;
    String url;

    @Override
    public void storeOrUpdate(ContentResolver contentResolver) {
        ContentValues cv = getContentValues();
        // Object is new
        if (contentResolver.update(NContract.Author.buildAuthorUri(String.valueOf(this.id)), cv, null, null) == 0) {
            Uri storedUri = contentResolver.insert(NContract.Author.CONTENT_URI, cv);
            Logging.database(storedUri.toString());
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        // Prefixing with an empty string turns a null field into the text "null" rather than a
        // null column value.
        cv.put("name", "" + name);
        cv.put("nickname", "" + nickname);
        cv.put("last_name", "" + lastName);
        cv.put("first_name", "" + firstName);
        cv.put("description", "" + description);
        cv.put("slug", "" + slug);
        cv.put("url", "" + url);
        return cv;
    }
}
