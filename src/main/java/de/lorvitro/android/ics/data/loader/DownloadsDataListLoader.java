/*
 * Reads all download rows through CursorListLoader.query and wraps the cursor in
 * DownloadDataCursor, which turns each row into a DownloadData. The collected list goes back to
 * the base class, which caches and delivers it.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.Context;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.DownloadDataCursor;
import de.lorvitro.android.ics.data.model.DownloadData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every stored download with its movie off the main thread.
 */
public class DownloadsDataListLoader extends CursorListLoader<DownloadData> {

    public DownloadsDataListLoader(Context context) {
        super(context);
    }

    /**
     * Returns a mutable list, never null; callers append the running download to it. Rows whose
     * file is gone or expired come back from the cursor as null and are left out.
     */
    @Override
    public List<DownloadData> loadInBackground() {
        List<DownloadData> dataList = new ArrayList<>();

        query(NContract.DownloadData.CONTENT_URI, NContract.DownloadDataColumns.projection);
        if (mCursor != null) {
            // The wrapper reads the shared mCursor. Its rows stay readable until the base class
            // closes that cursor on the next query, a cancel or a reset.
            DownloadDataCursor cursor = new DownloadDataCursor(mCursor, getContext());
            // Iterate over all returned rows...
            if (cursor.moveToFirst()) {
                do {
                    DownloadData data = cursor.getDownloadData();
                    if (data != null) {
                        dataList.add(data);
                    }
                } while (cursor.moveToNext());
            }
        }

        return dataList;
    }
}
