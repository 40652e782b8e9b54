/*
 * Feeds a RecyclerView with genre cover tiles and mixes banner ad rows in at every AD_SPACING-th
 * position after the first. getItemViewType splits positions into genre and ad rows, and
 * onBindViewHolder turns a genre row's position back into an index into mData by subtracting the
 * ad rows before it. Ad rows take an AdViewWrapper from the shared list in rotation and attach it
 * to the holder, and onViewRecycled detaches it again. Tapping a genre cover starts a per-category
 * sub-category loader and, unless the result is an empty list, asks MainActivity to show the genre
 * details.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.loader.SubCategoryListLoader;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.data.model.SubCategory;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.AdViewWrapper;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Genre Grid
 */
public class GenreRecyclerViewAdapterAds extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_GENRE = 0;
    private static final int VIEW_TYPE_AD = 1;
    /**
     * Static and public, so a value set by any constructor applies to every instance; the
     * constructor raises it to 200 on TV.
     */
    public static int AD_SPACING = 8;

    /**
     * Base for loader ids: each genre click uses this plus the category id, so different
     * categories get different loader ids.
     */
    private int ID = R.id.id_subcategories;

    private List<Category> mData = new ArrayList<>();

    private BaseActivity mContext;

    private boolean isGridLayout = false;

    /**
     * Must not be null once ad rows are bound, because wrapperForPosition calls isEmpty on it; if
     * it is empty, ad rows are bound without a banner.
     */
    private ArrayList<AdViewWrapper> mBannerWrappers;

    private ImageSettings mImageSettings;

    public GenreRecyclerViewAdapterAds(BaseActivity context, List<Category> data, boolean gridLayout, ImageSettings imageSettings, ArrayList<AdViewWrapper> bannerWrappers) {
        mData = data;
        mContext = context;
        isGridLayout = gridLayout;
        mImageSettings = imageSettings;
        mBannerWrappers = bannerWrappers;
        if (Utils.isTv()) {
            AD_SPACING = 200;
        }
    }

    public void setData(List<Category> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Adds an ad row at each non-zero multiple of AD_SPACING that a genre follows: the first
        // after AD_SPACING genres, each further one after AD_SPACING - 1 more, since the ads take
        // positions too. For example, 20 genres with spacing 8 give 20 + 2 = 22 rows, with ads at
        // positions 8 and 16, and 63 genres give 63 + 8 = 71 rows. Java's division rounds -1 and
        // -2 (no or one genre) to 0.
        return mData.size() + ((mData.size() - 2) / (AD_SPACING - 1));
    }

    /**
     * Maps an ad row to a wrapper in rotation: with spacing 8 and three wrappers, rows 8, 16, 24
     * and 32 give adPosition 0, 1, 2 and 3, which become indices 0, 1, 2 and 0. Returns null when
     * there are no wrappers.
     */
    private AdViewWrapper wrapperForPosition(int position) {
        if (!mBannerWrappers.isEmpty()) {
            int adPosition = (position / AD_SPACING) - 1;
            int index = adPosition % mBannerWrappers.size();
            if (index < mBannerWrappers.size()) {
                return mBannerWrappers.get(index);
            }
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a genre even though 0 is a multiple of AD_SPACING; every other
        // multiple is an ad row, which matches the count in getItemCount.
        if (position == 0 || position % AD_SPACING != 0) {
            return VIEW_TYPE_GENRE;
        } else {
            return VIEW_TYPE_AD;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == VIEW_TYPE_GENRE) {
            return onCreateGenreViewholder(viewGroup, viewType);
        } else {
            // Ad rows get an empty banner holder here; the banner itself is attached later in
            // onBindViewHolder.
            View rootView = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.list_banner_holder, viewGroup, false);
            return new AdViewWrapper.BannerViewHolder(rootView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == VIEW_TYPE_GENRE) {
            // Removes the ad rows before this position. With spacing 8, position 9 has one ad (at
            // 8) before it and shows genre 8, and position 17 shows genre 15. Ad positions never
            // reach this branch, so no genre index is skipped.
            int modifiedPosition = position - (position / AD_SPACING);

            onBindViewHolder((GenreViewholder) viewHolder, modifiedPosition);
        } else {
            AdViewWrapper.BannerViewHolder bannerHolder = (AdViewWrapper.BannerViewHolder) viewHolder;
            AdViewWrapper wrapper = wrapperForPosition(position);
            // A missing wrapper, or one that reports itself unavailable, is not attached, so the
            // banner holder stays empty.
            if (wrapper != null && wrapper.isAvailable()) {
                wrapper.setHolder(bannerHolder);
            }
        }
    }

    /**
     * Finds the wrapper whose current holder is this exact instance, compared by reference.
     * Returns null if no wrapper holds it or the list is null or empty.
     */
    private AdViewWrapper wrapperForHolder(AdViewWrapper.BannerViewHolder holder) {
        if (mBannerWrappers != null && mBannerWrappers.size() > 0) {
            for (int i = 0; i < mBannerWrappers.size(); i++) {
                AdViewWrapper wrapper = mBannerWrappers.get(i);
                if (wrapper.mHolder == holder) {
                    return wrapper;
                }
            }
        }
        return null;
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Detaching the wrapper keeps it from still pointing at a holder that the RecyclerView may
        // reuse for another ad position.
        if (holder instanceof AdViewWrapper.BannerViewHolder) {
            AdViewWrapper wrapper = wrapperForHolder((AdViewWrapper.BannerViewHolder) holder);
            if (wrapper != null) {
                wrapper.setHolder(null);
            }
        }
    }

    /**
     * Inflates a genre tile and sizes its cover before any binding. Grid layouts use the plain
     * image size from the settings, other layouts the adjusted size. The cover is looked up by id
     * here because the holder's field is only filled inside the GenreViewholder constructor.
     */
    public GenreViewholder onCreateGenreViewholder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.viewholder_genre, parent, false);
        SimpleDraweeView imageViewGenreCover = (SimpleDraweeView) view.findViewById(R.id.genre_cover);
        ImageSize imageSize;
        if (isGridLayout) {
            imageSize = Utils.getImageSize(mImageSettings);
        } else {
            imageSize = Utils.getAdjustedImageSize(mImageSettings);
        }
        imageViewGenreCover.getLayoutParams().height = imageSize.height;
        imageViewGenreCover.getLayoutParams().width = imageSize.width;
        return new GenreViewholder(view);
    }

    /**
     * position here is an index into mData, not an adapter position; the adapter-level
     * onBindViewHolder passes it with the ad rows already removed.
     */
    public void onBindViewHolder(GenreViewholder viewholder, int position) {
        final Category category = mData.get(position);
        viewholder.mImageViewGenreCover.setImageURI(Uri.parse(category.retrieveCoverImageURL()));
        Utils.setSimpleDraweeHierarchy(viewholder.mImageViewGenreCover, true);
        viewholder.mImageViewGenreCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading specific Genre
                final int loaderID = ID + category.id;
                // The loader id ID + category.id keys the loader per category, and onCreateLoader
                // builds a sub-category loader for that same category id.
                mContext.getSupportLoaderManager().initLoader(loaderID, new Bundle(), new Utils.OneTimeTriggerLoaderCallback<List<SubCategory>>(mContext.getSupportLoaderManager()) {

                    @Override
                    public Loader<List<SubCategory>> onCreateLoader(int id, Bundle args) {
                        return new SubCategoryListLoader(mContext, null, mContext.getContentResolver(), category.id);
                    }

                    @Override
                    public void onLoadFinish(Loader<List<SubCategory>> loader, List<SubCategory> data) {
                        // Only a non-null empty list counts as having no entries and shows a
                        // toast; a null result still falls through to opening the details, which
                        // happens only when the context is a MainActivity.
                        if (data != null && data.size() == 0) {
                            MainController.makeToast(mContext.getString(R.string.toast_error_no_movies_in_category), Toast.LENGTH_LONG);
                        } else {
                            if (mContext instanceof MainActivity)
                                ((MainActivity) mContext).switchToGenreDetailsFragment(category.id, category.slug, category.title);
                        }

                    }

                    @Override
                    public void onLoaderReset(Loader<List<SubCategory>> loader) {

                    }
                });

            }
        });
    }

    /**
     * Non-static inner holder; ButterKnife.bind fills mImageViewGenreCover from R.id.genre_cover
     * through the matching ViewBinder.
     */
    class GenreViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.genre_cover) SimpleDraweeView mImageViewGenreCover;

        public GenreViewholder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }
    }
}
