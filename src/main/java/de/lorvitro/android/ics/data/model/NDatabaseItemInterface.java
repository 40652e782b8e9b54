/*
 * Contract for models persisted through a ContentResolver: build the row values, then store or
 * update them.
 */
package de.lorvitro.android.ics.data.model;

import android.content.ContentResolver;
import android.content.ContentValues;

public interface NDatabaseItemInterface {

    void storeOrUpdate(ContentResolver contentResolver);
    ContentValues getContentValues();
}
