// Stand-in for lsjwzh RecyclerViewPager (not served by the registry; the real one extends the support RecyclerView): pages one item at a time.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pages like RecyclerViewPager without looping: getAdapter() must stay the caller's adapter, and
 * SliderAnimator wraps from the last page to the first itself.
 */
public class LoopRecyclerViewPager extends RecyclerViewPager {

    public LoopRecyclerViewPager(Context context) {
        super(context);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoopRecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
