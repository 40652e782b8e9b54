package de.lorvitro.android.ics.utils;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A wrapper of the Banner inside the RecyclerView
 */
public class AdViewWrapper {

    private static final String TAG = "AdViewWrapper";
    private String mPageId;
    private String mTarget;
    private int mFormatId;
    private int mSiteId;
    private boolean mIsAdLoaded;
    public AdViewWrapper.BannerViewHolder mHolder;

    /**
     * The default banner height
     */
    private static final int DEFAULT_BANNER_HEIGHT = 0;

    /**
     * The max banner height
     */
    private static final int MAX_BANNER_HEIGHT = 1800;

    /**
     * The constructor stores none of its arguments, so every field keeps its default after
     * construction.
     */
    public AdViewWrapper(View host, int siteId, String pageId, int formatId, String target) {
       return;
    }

    /**
     * Available means no view holder is attached; only mHolder is checked, not whether an ad was
     * loaded.
     */
    public boolean isAvailable() {
        return mHolder == null;
    }
    private void resizeBannerCell(int bannerWidth) {
       return;
    }

    public void setHolder(BannerViewHolder holder) {
        return;
    }

    /**
     * Loads an ad
     */
    public void loadAd() {
        return;
    }

    public void updateBannerSize(int bannerWidth) {
        return;
    }

    /**
     * Inner class - banner view holder of the wrapper
     */
    public static class BannerViewHolder extends RecyclerView.ViewHolder {

        public BannerViewHolder(View itemView) {
            super(itemView);
            return;
        }
    }
}
