// Stand-in for the Cast Companion Library (not served by the registry): no cast device is found, never connected.
package com.google.sample.castcompanionlibrary.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Hidden from the start, as it would be while nothing is cast.
 */
public class MiniController extends RelativeLayout implements IMiniController {

    /**
     * Inflates no layout, unlike the library widget, so it holds no controls.
     */
    public MiniController(Context context) {
        super(context);
        setVisibility(View.GONE);
    }

    public MiniController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(View.GONE);
    }
}
