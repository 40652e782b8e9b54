// Stand-in for lsjwzh RecyclerViewPager (not served by the registry; the real one extends the support RecyclerView): pages one item at a time.
package com.lsjwzh.widget.recyclerviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView that snaps to one item per page. The current page is the snapped item once a
 * scroll has settled, or the target of scrollToPosition and smoothScrollToPosition; the listeners
 * hear of every change.
 */
public class RecyclerViewPager extends RecyclerView {

    private final PagerSnapHelper mSnapHelper = new PagerSnapHelper();
    private final List<OnPageChangedListener> mListeners = new ArrayList<>();
    private int mCurrentPosition;

    public RecyclerViewPager(Context context) {
        super(context);
        mSnapHelper.attachToRecyclerView(this);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSnapHelper.attachToRecyclerView(this);
    }

    public RecyclerViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSnapHelper.attachToRecyclerView(this);
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public void addOnPageChangedListener(OnPageChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        mCurrentPosition = 0;
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void smoothScrollToPosition(int position) {
        super.smoothScrollToPosition(position);
        setCurrentPosition(position);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE && getLayoutManager() != null) {
            View snapView = mSnapHelper.findSnapView(getLayoutManager());
            if (snapView != null && getChildAdapterPosition(snapView) != NO_POSITION) {
                setCurrentPosition(getChildAdapterPosition(snapView));
            }
        }
    }

    private void setCurrentPosition(int position) {
        int oldPosition = mCurrentPosition;
        if (position != oldPosition) {
            mCurrentPosition = position;
            for (OnPageChangedListener listener : mListeners) {
                listener.OnPageChanged(oldPosition, position);
            }
        }
    }

    public interface OnPageChangedListener {
        void OnPageChanged(int oldPosition, int newPosition);
    }
}
