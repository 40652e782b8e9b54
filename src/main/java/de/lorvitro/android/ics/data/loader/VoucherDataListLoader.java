/*
 * Reads all voucher rows through CursorListLoader.query and wraps the cursor in VoucherDataCursor,
 * which turns each row into a VoucherData. It returns the vouchers that have a movie, and the base
 * class caches and delivers them.
 */
package de.lorvitro.android.ics.data.loader;

import android.content.Context;

import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.VoucherDataCursor;
import de.lorvitro.android.ics.data.model.VoucherData;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads every stored voucher with its movie off the main thread.
 */
public class VoucherDataListLoader extends CursorListLoader<VoucherData> {

    public VoucherDataListLoader(Context context) {
        super(context);
    }

    /**
     * Returns a mutable list, never null; callers append the home screen vouchers to it. Vouchers
     * without a stored movie row are left out, since the list shows the movie. Expired ones stay.
     */
    @Override
    public List<VoucherData> loadInBackground() {
        List<VoucherData> dataList = new ArrayList<>();

        query(NContract.VoucherData.CONTENT_URI, NContract.VoucherDataColumns.projection);
        if (mCursor != null) {
            // The wrapper reads the shared mCursor, which the base class closes on the next query,
            // a cancel or a reset.
            VoucherDataCursor cursor = new VoucherDataCursor(mCursor, getContext());
            // Iterate over all returned rows...
            if (cursor.moveToFirst()) {
                do {
                    VoucherData data = cursor.getVoucherData();
                    // A voucher without a movie is skipped and the loop goes on, so such a row
                    // drops out only itself.
                    if (data.movie != null) {
                        dataList.add(data);
                    }
                } while (cursor.moveToNext());
            }
        }

        return dataList;
    }
}
