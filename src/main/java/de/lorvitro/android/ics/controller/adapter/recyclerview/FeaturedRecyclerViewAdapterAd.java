/*
 * Adapts a list of Movie items to a RecyclerView of full-size cover images, optionally preceded by
 * one ad slot at position 0 when showAd is set. getItemCount, getItemViewType and onBindViewHolder
 * all shift by that one slot, so the three must agree on showAd. Each featured cover opens the
 * movie fragment when clicked, opens the drawer on a left key press and hides the home fragment's
 * sticky info on focus. On TV the cover bound at position 0 takes focus once, and the view at the
 * last position is tagged "lastItem".
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeaturedRecyclerViewAdapterAd extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_FEATURED = 0;
    private static final int VIEW_TYPE_AD = 1;
    private List<Movie> mData = new ArrayList<>();
    private BaseActivity mBaseActivity;
    private Fragment fragment;
    public String mSlug = "";
    private AdViewHolder mAdViewHolder;
    /**
     * When true, position 0 holds the ad slot and every movie is shifted one position down.
     */
    private boolean showAd = false;
    /**
     * Cleared after the first TV focus request, so later rebinds of position 0 don't pull focus
     * back again.
     */
    private boolean isFirstBind = true;

    public FeaturedRecyclerViewAdapterAd(Fragment fragment, BaseActivity activity, List<Movie> items, String slug) {
        this.mData = items;
        this.mBaseActivity = activity;
        this.mSlug = slug;
        if (Utils.isTv() || Utils.isBronco()) {
            showAd = false;
        }
        this.fragment = fragment;
    }

    public void setData(List<Movie> movies) {
        mData = movies;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && showAd ? VIEW_TYPE_AD : VIEW_TYPE_FEATURED;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case VIEW_TYPE_AD:
                try {
                    View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.featured_ad_banner, parent, false);
                    mAdViewHolder = new AdViewHolder(adView);

                    viewHolder = mAdViewHolder;
                    loadAd();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    viewHolder = Utils.getBlankoViewHolder(parent.getContext());
                    break;
                }
            case VIEW_TYPE_FEATURED:
            default:
                View featuredView = LayoutInflater.from(mBaseActivity).inflate(R.layout.viewholder_featured, parent, false);
                SimpleDraweeView cover = ((SimpleDraweeView) featuredView.findViewById(R.id.cover));
                // Each cover is sized to the parent's current width and height, so one item fills
                // the visible list; before the parent is laid out these values are 0.
                cover.getLayoutParams().width = parent.getWidth();
                cover.getLayoutParams().height = parent.getHeight();
                cover.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if (FeaturedRecyclerViewAdapterAd.this.fragment instanceof HomeFragment) {
                            if (hasFocus) {
                                ((HomeFragment) FeaturedRecyclerViewAdapterAd.this.fragment).hideStickyMovieInfo();
                            }

                        }
                    }
                });
                viewHolder = new FeaturedViewholder(featuredView);
                break;
        }

        return viewHolder;
    }

    public void loadAd() {

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof FeaturedViewholder) {
            final FeaturedViewholder featuredViewholder = (FeaturedViewholder) viewHolder;
            // With the ad slot on, adapter position 1 maps to mData index 0; e.g. 3 movies give 4
            // items and position 3 reads mData.get(2).
            final Movie movie = mData.get(i - (showAd ? 1 : 0));

            String uri = "";
            // Prefers the slider image when the controller's tablet flag is set and that URL is
            // present, else the small cover; with neither, an empty URI is set.
            if (MainController.getInstance().mUseFeatureSliderImageForTablet && !TextUtils.isEmpty(movie.featuredSliderURL)) {
                uri = movie.featuredSliderURL;
            } else {
                if (!TextUtils.isEmpty(movie.featuredAllSmallCoverURL)) {
                    uri = movie.featuredAllSmallCoverURL;
                }
            }
            featuredViewholder.mCoverImage.setImageURI(Uri.parse(uri));
            featuredViewholder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mBaseActivity instanceof MainActivity) {
                        ((MainActivity) mBaseActivity).switchToMovieFragment(
                                movie.id, mSlug);
                    }
                }
            });

            featuredViewholder.mCoverImage.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // A left key opens the drawer and consumes the event only when the fragment's
                    // activity is a MainActivity; otherwise returning false lets normal key
                    // handling go on.
                    if (Utils.isLeftClick(keyCode, event)) {
                        if (fragment.getActivity() instanceof MainActivity) {
                            ((MainActivity) fragment.getActivity()).showDrawerAndSetFocus();
                            return true;
                        }
                    }
                    return false;
                }
            });

            Utils.setSimpleDraweeHierarchy(featuredViewholder.mCoverImage, true);

            if (i == 0 && isFirstBind) {
                if (Utils.isTv()) {
                    // Posting defers requestFocus until the current bind pass has returned to the
                    // main looper.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            featuredViewholder.mCoverImage.requestFocus();
                        }
                    });
                    isFirstBind = false;
                }
            }
        }
        // Every holder's tag is reset because recycled views would otherwise keep a stale
        // "lastItem" tag; e.g. with 4 items only position 3 gets it.
        if (i == (getItemCount() - 1)) {
            viewHolder.itemView.setTag("lastItem");
        } else {
            viewHolder.itemView.setTag("");
        }
    }

    @Override
    public int getItemCount() {
        // Adds one for the ad slot when showAd is set, matching the offset used in
        // onBindViewHolder.
        return mData.size() + (showAd ? 1 : 0);
    }

    public boolean isShowAd() {
        return showAd;
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        ImageView loadingImageView;

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class FeaturedViewholder extends RecyclerView.ViewHolder {

        SimpleDraweeView mCoverImage;

        public FeaturedViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
