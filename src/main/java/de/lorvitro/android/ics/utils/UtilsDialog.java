/*
 * Opens the voucher entry dialog through the activity's edit-text dialog, passing the listener
 * along with the voucher button label.
 */
package de.lorvitro.android.ics.utils;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.ui.activities.BaseActivity;

public class UtilsDialog {
    public static void showVoucherDialog(BaseActivity baseActivity, final BaseActivity.EditTextAlertListener editTextAlertListener) {
        baseActivity.showEditTextDialog(editTextAlertListener, baseActivity.getString(R.string.button_label_voucher_enter));
    }
}
