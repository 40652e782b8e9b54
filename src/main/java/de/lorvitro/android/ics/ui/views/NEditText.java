/*
 * An EditText that asks Utils to show the soft keyboard for itself from each of its three
 * constructors, so every instance requests the keyboard when it is created, whether inflated or
 * built in code.
 */
package de.lorvitro.android.ics.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

import de.lorvitro.android.ics.utils.Utils;

public class NEditText extends EditText {
    public NEditText(Context context) {
        super(context);
        init();
    }

    public NEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs during construction, before the view is attached to any window.
     */
    private void init() {
        Utils.showSoftKeyboard(this);
    }
}
