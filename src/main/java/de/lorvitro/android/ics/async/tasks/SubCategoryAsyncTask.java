/*
 * Bulk-inserts the ContentValues of each SubCategory in the first passed list at the subcategory
 * URI and logs the start, the inserted count and the elapsed milliseconds. When
 * LorvitroAsyncManager starts it, its callback clears the manager's running flag, so this task's
 * end decides when home screen loading may start again.
 */
package de.lorvitro.android.ics.async.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.SubCategory;
import de.lorvitro.android.ics.utils.Logging;

import java.util.List;

public class SubCategoryAsyncTask extends AsyncTask<List<SubCategory>, Void, Void> {
    private Context mContext;
    private LorvitroAsyncManager.AsyncCallBack mAsyncCallBack;

    public SubCategoryAsyncTask(Context context) {
        mContext = context;
    }

    public SubCategoryAsyncTask(Context context, LorvitroAsyncManager.AsyncCallBack asyncCallBack) {
        mContext = context;
        mAsyncCallBack = asyncCallBack;
    }

    @Override
    protected Void doInBackground(List<SubCategory>... params) {
        List<SubCategory> subCategories = params[0];
        if (subCategories != null) {
            // Wall-clock start; the done log shows the difference, so a start of 1000 and an end
            // of 1250 logs "in 250".
            long start = System.currentTimeMillis();
            Logging.thread("start: SubCategory (" + subCategories.size() + ")");
            ContentValues[] contentValues = new ContentValues[params[0].size()];
            for (int i = 0; i < subCategories.size(); i++) {
                contentValues[i] = subCategories.get(i).getContentValues();
            }
            int rowsInserted = mContext.getContentResolver().bulkInsert(
                    NContract.SubCategory.CONTENT_URI, contentValues);
            Logging.thread("done: SubCategory (" + rowsInserted + "/" + subCategories.size()
                    + ") in " + (System.currentTimeMillis() - start));
        }

        // Skipped after the one-argument constructor; otherwise it runs even for a null list, so
        // the manager's flag is still cleared.
        if (mAsyncCallBack != null) {
            mAsyncCallBack.done();
        }

        return null;
    }
}
