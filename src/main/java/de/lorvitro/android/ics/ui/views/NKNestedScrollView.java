/*
 * A ScrollView that keeps vertical scrolling for itself while passing mostly horizontal drags on
 * to its children. It ignores every request from a child to stop interception. Within each gesture
 * it adds up horizontal and vertical movement from ACTION_DOWN onward. It stops intercepting while
 * the horizontal total is larger.
 */
package de.lorvitro.android.ics.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class NKNestedScrollView extends ScrollView {

    private float xDistance, yDistance, lastX, lastY;
    private int slop;

    private void init(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        slop = configuration.getScaledEdgeSlop();
    }

    public NKNestedScrollView(Context context) {
        super(context);
        this.init(context);
    }

    public NKNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public NKNestedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.init(context);
    }

    // Children cannot stop this view from intercepting touch events.
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private float mInitialMotionX;
    private float mInitialMotionY;

    // Mostly horizontal drags are left to the children.
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Each new gesture starts its movement totals from zero at the touch point.
                yDistance = xDistance = 0f;
                lastX = ev.getX();
                lastY = ev.getY();
                computeScroll();
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                final float curX = ev.getX();
                final float curY = ev.getY();
                // Absolute steps are summed: moves of (+5, +2) then (-3, +1) give x 8 and y 3, so
                // the drag is left to the child.
                xDistance += Math.abs(curX - lastX);
                yDistance += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // On a tie, such as the first move with no motion, ScrollView's own check decides.
                if (xDistance > yDistance)
                    return false;
            }
        }
        // ACTION_DOWN also reaches here, so ScrollView records where the gesture began.
        return super.onInterceptTouchEvent(ev);
    }
}
