/*
 * Sub-category record that writes itself to the content provider as an upsert keyed by its id
 * field.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.utils.Logging;

public class SubCategory extends NDatabaseItem {

    public int id;
    public int parent;
    public String title;
    public String slug;

    /**
     * Local row id; it is not part of getContentValues, so storeOrUpdate never writes it.
     */
    public int _id;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    @Override
    public void storeOrUpdate(ContentResolver resolver) {
        ContentValues cv = getContentValues();

        Uri uri = NContract.SubCategory.buildSubCategoryUri(String.valueOf(id));
        // Updates first against the item URI built from id; when no row matched, it inserts at the
        // table URI and logs the URI that comes back.
        int updated = resolver.update(uri, cv, null, null);
        if (updated == 0) {
            uri = resolver.insert(NContract.SubCategory.CONTENT_URI, cv);
            Logging.database(uri.toString());
        }
    }

    @Override
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("parent", parent);
        cv.put("title", title);
        cv.put("slug", slug);

        return cv;
    }
}
