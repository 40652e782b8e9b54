/*
 * Advances a RecyclerViewPager slider on a timer through a Runnable that reposts itself on a
 * Handler. Dragging pauses the timer and lifting the finger restarts it. When the adapter shows
 * ads, the delay switches between the ad duration and the default, depending on whether the page
 * shown is tagged as the last item. startAnimation clears any pending post first, so at most one
 * timer chain runs.
 */
package de.lorvitro.android.ics.utils;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import de.lorvitro.android.ics.controller.adapter.recyclerview.FeaturedRecyclerViewAdapterAd;

/**
 * Responsible for animating the Slider
 */

public class SliderAnimator {

    private RecyclerViewPager mRecyclerViewPager;
    private boolean mIsAnimated = false;
    /**
     * Created with no looper argument, so it binds to the looper of the thread that builds the
     * SliderAnimator.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if(null != mRecyclerViewPager && null != mRecyclerViewPager.getAdapter()) {
                int currentPosition = mRecyclerViewPager.getCurrentPosition();
                // Wraps around: with 4 items and current position 3, the position becomes -1 and
                // then 0, and the slider jumps there instantly. From position 1 it smooth-scrolls
                // to 2.
                if(currentPosition == mRecyclerViewPager.getAdapter().getItemCount() -1) {
                    currentPosition = -1;  // because we are on last slide, start again
                }
                currentPosition = currentPosition + 1;
                if (currentPosition == 0) {
                    mRecyclerViewPager.scrollToPosition(currentPosition);
                } else {
                    mRecyclerViewPager.smoothScrollToPosition(currentPosition);
                }
            }
            // Reposts even when the pager or adapter is missing, so the chain continues until
            // stopAnimation removes it.
            mHandler.postDelayed(this, mDurationInUse);
        }
    };

    private long mDurationAd = 7000;  // duration in ms for a banner ad
    private long mDurationDefault = 3000;  // default duration for a slider item
    private long mDurationInUse = mDurationDefault;  // the current value


    /**
     * Class constructor
     *
     * @param recyclerViewPager the initialized slider
     */
    public SliderAnimator(RecyclerViewPager recyclerViewPager) {

        mRecyclerViewPager = recyclerViewPager;

        mRecyclerViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE && mIsAnimated) {
                    stopAnimation();
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    startAnimation();
                }
                // Returning false leaves the touch to the pager's own scrolling.
                return false;
            }
        });

        mRecyclerViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int oldPosition, int newPosition) {

                // only relevant if ads are displayed in the slider
                if (isAdShownInSlider()) {

                    boolean isShowingLastItem = false;

                    RecyclerView.ViewHolder viewHolder = mRecyclerViewPager.findViewHolderForAdapterPosition(newPosition);
                    if (viewHolder != null) {
                        // With no view holder for the new page yet, the item counts as not last
                        // and the default delay applies.
                        isShowingLastItem = viewHolder.itemView.getTag().equals("lastItem");
                    }

                    if (isShowingLastItem) {
                        mDurationInUse = mDurationAd;
                    } else {
                        mDurationInUse = mDurationDefault;
                    }
                }
            }
        });
    }

    /**
     * @return true if the slider has ads defined
     */
    private boolean isAdShownInSlider() {

        if (!(mRecyclerViewPager.getAdapter() instanceof FeaturedRecyclerViewAdapterAd)) {
            return false;
        } else {
            return ((FeaturedRecyclerViewAdapterAd) mRecyclerViewPager.getAdapter()).isShowAd();
        }
    }

    /**
     * Start the animation (switching items)
     */
    public void startAnimation() {
        if (isAdShownInSlider()) {
            mDurationInUse = mDurationAd;
        }

        // Clearing first keeps a single pending post; without it, each call would add another
        // chain and slides would advance faster.
        stopAnimation();
        mIsAnimated = true;
        mHandler.postDelayed(mRunnable, mDurationInUse);
    }

    /**
     * Stop the animation (switching items)
     */
    public void stopAnimation() {
        mIsAnimated = false;
        mHandler.removeCallbacks(mRunnable);
    }

    /**
     * Used to change the slide duration
     *
     * @param duration in milliseconds
     */
    public void setDuration(long duration) {
        // Takes effect on the next post, because the pending post keeps its delay; page changes
        // may overwrite this value when ads are shown.
        mDurationInUse = duration;
    }
}
