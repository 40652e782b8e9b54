/*
 * Builds a vertical navigation strip for the left edge of the screen. It reuses the inherited item
 * list, view list and item builders, but stacks the items top to bottom in a column of fixed
 * width. createItems rebuilds every child from scratch, so it can run again after the items
 * change.
 */
package de.lorvitro.android.ics.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class NKTVLeftNavigation extends NKBottomNavigation {
	
	private static String TAG = "NKTVLeftNavigation";

	public NKTVLeftNavigation(Context context) {
		super(context);
	}
	
	public NKTVLeftNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NKTVLeftNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	@Override
	public void setViewLayoutParams() {
		// The width of 56 is passed straight to LayoutParams, which counts in pixels, so the strip
		// is not scaled by screen density; its height fills the parent.
		this.setLayoutParams(new ViewGroup.LayoutParams(56, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	@Override
	void createItems() {
        // An item count outside 3 to 5 only logs a warning, and the build still goes ahead with
        // whatever is in the list.
        if (items.size() < 3) {
            Log.w(TAG, "The items list should have at least 3 items");
        } else if (items.size() > 5) {
            Log.w(TAG, "The items list should not have more than 5 items");
        }

        // Clearing both the child views and the views list keeps the two in step, so a repeated
        // call does not stack a second set of items on top of the old ones.
        removeAllViews();
        views.clear();

        backgroundColorView = new View(context);

        // The background view is always created but is only attached on Lollipop and later; on
        // older versions it stays outside the hierarchy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            addView(backgroundColorView, params);
        }
        
        LinearLayout layout = new LinearLayout(context);
        layout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(layout, params);
        
        // With exactly 3 items, or when titles are forced, the classic builder is used; 4 or 5
        // items use the small builder.
        if (items.size() == 3 || forceTitlesDisplay) {
            createClassicItems(layout);
        } else {
            createSmallItems(layout);
        }

        // Posting requestLayout defers it until after the current message, so the new children are
        // measured in a fresh pass.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }
}
