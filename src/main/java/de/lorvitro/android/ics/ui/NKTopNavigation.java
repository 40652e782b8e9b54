/*
 * Adds no behaviour of its own: each constructor passes its arguments straight to the superclass,
 * which supplies all layout and item handling.
 */
package de.lorvitro.android.ics.ui;

import android.content.Context;
import android.util.AttributeSet;

public class NKTopNavigation extends NKBottomNavigation {

	public NKTopNavigation(Context context) {
		super(context);
	}
	
	public NKTopNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NKTopNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
