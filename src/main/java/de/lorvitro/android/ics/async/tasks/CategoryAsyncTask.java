/*
 * Turns each Category of the first passed list into ContentValues and bulk-inserts the whole array
 * through the content resolver at the category URI. It logs the count and elapsed milliseconds,
 * then calls the optional callback.
 */
package de.lorvitro.android.ics.async.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.utils.Logging;

import java.util.List;

public class CategoryAsyncTask extends AsyncTask<List<Category>, Void, Void> {
    private Context mContext;
    private LorvitroAsyncManager.AsyncCallBack mAsyncCallBack;

    /**
     * Leaves mAsyncCallBack null, so the task's end is not signalled to anyone.
     */
    public CategoryAsyncTask(Context context) {
        mContext = context;
    }

    public CategoryAsyncTask(Context context, LorvitroAsyncManager.AsyncCallBack asyncCallBack) {
        mContext = context;
        mAsyncCallBack = asyncCallBack;
    }

    @Override
    protected Void doInBackground(List<Category>... params) {
        List<Category> categories = params[0];
        if (categories != null) {
            long start = System.currentTimeMillis();
            Logging.thread("start: Category (" + categories.size() + ")");
            ContentValues[] contentValues = new ContentValues[params[0].size()];
            for (int i = 0; i < categories.size(); i++) {
                contentValues[i] = categories.get(i).getContentValues();
            }
            // rowsInserted is logged against the list size, so with 3 categories of which the
            // provider stores 2 the log reads (2/3).
            int rowsInserted = mContext.getContentResolver().bulkInsert(
                    NContract.Category.CONTENT_URI, contentValues);
            Logging.thread("done: Category (" + rowsInserted + "/" + categories.size() + ") in "
                    + (System.currentTimeMillis() - start));
        }

        // Runs on the worker thread after the insert, and also when the list was null.
        if (mAsyncCallBack != null) {
            mAsyncCallBack.done();
        }

        return null;
    }
}
