/*
 * Adapts a list of Category items to a RecyclerView whose position 0 is always an ad slot and
 * whose remaining positions show genre covers, so getItemCount adds one and onBindViewHolder reads
 * mData at position minus one. Cover sizes come from the image settings, using the grid or
 * adjusted size depending on the layout mode given at construction. Clicking a cover starts a
 * loader for that category's subcategories; when it finishes, an empty result shows a toast and
 * any other result switches MainActivity to the genre details screen. Focus on a cover hides
 * sticky movie info in the home or genre details fragment.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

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
import de.lorvitro.android.ics.ui.fragments.GenreDetailsFragment;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GenreRecyclerViewAdapterAd extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private BaseActivity mContext;
    private List<Category> mData = new ArrayList<>();
    private int ID = R.id.id_subcategories;
    private boolean isGridLayout = false;
    private ImageSize imageSize;
    private AdViewHolder mAdViewHolder;
    private ImageSettings mImageSettings;
    private Fragment fragment;

    private static final int VIEW_TYPE_GENRE = 0;
    private static final int VIEW_TYPE_AD = 1;

    public GenreRecyclerViewAdapterAd(Fragment fragment, BaseActivity activity, List<Category> items, boolean isGridLayout, ImageSettings imageSettings) {
        this.mData = items;
        this.mContext = activity;
        this.isGridLayout = isGridLayout;
        this.mImageSettings = imageSettings;
        this.fragment = fragment;
    }

    public void setData(List<Category> categories) {
        mData = categories;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Recomputed on every holder creation, so changed settings apply to views created
        // afterwards; both branches size from mImageSettings.
        if(isGridLayout){
            imageSize = Utils.getImageSize(mImageSettings);
        } else {
            imageSize = Utils.getAdjustedImageSize(mImageSettings);
        }

        RecyclerView.ViewHolder viewHolder;

        switch (viewType) {
            case VIEW_TYPE_AD:
                // show ad
                if (!Utils.isTv()) {
                    try {
                        View adView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_banner_holder_home_genre, parent, false);
                        mAdViewHolder = new AdViewHolder(adView);
                        viewHolder = mAdViewHolder;
                        loadAd();
                        // Breaking here leaves the switch with the ad holder; on TV, or when
                        // inflation throws, control falls through to the fallback holder below.
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The holder from Utils.getBlankoViewHolder keeps position 0 occupied so genre
                // positions still start at 1.
                viewHolder = Utils.getBlankoViewHolder(parent.getContext());
                break;
            case VIEW_TYPE_GENRE:
            default:
                View genreView = LayoutInflater.from(mContext).inflate(R.layout.viewholder_genre, parent, false);
                SimpleDraweeView genreCover = ((SimpleDraweeView) genreView.findViewById(R.id.genre_cover));

                // set the cover w/h
                genreCover.getLayoutParams().height = imageSize.height;
                // Both dimensions are fixed at creation; a recycled holder keeps the imageSize
                // that was current when it was created.
                genreCover.getLayoutParams().width = imageSize.width;

                genreCover.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        if(hasFocus){
                            if(fragment instanceof HomeFragment){
                                ((HomeFragment)fragment).hideStickyMovieInfo();
                            } else if(fragment instanceof GenreDetailsFragment){
                                ((GenreDetailsFragment)fragment).hideStickyMovieInfo();
                            }
                        }
                    }
                });
                viewHolder = new GenreViewholder(genreView);
                break;
        }
        return viewHolder;
    }

    public void loadAd() {

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if(viewHolder instanceof GenreViewholder) {
            // Position 0 is the ad slot, so the first genre sits at position 1; e.g. 3 categories
            // give 4 items and position 3 reads mData.get(2).
            final Category category = mData.get(i - 1);

            final GenreViewholder holder = (GenreViewholder) viewHolder;

            holder.mImageViewGenreCover.setImageURI(Uri.parse(category.retrieveCoverImageURL()));

            Utils.setSimpleDraweeHierarchy(holder.mImageViewGenreCover, true);
            holder.mImageViewGenreCover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Offsetting by the category id gives each category its own loader id; e.g.
                    // category 5 uses ID + 5.
                    int loaderId = ID + category.id;
                    mContext.getSupportLoaderManager().initLoader(loaderId, new Bundle(),
                            new Utils.OneTimeTriggerLoaderCallback<List<SubCategory>>(mContext.getSupportLoaderManager()) {

                                @Override
                                public Loader<List<SubCategory>> onCreateLoader(int id, Bundle args) {
                                    // Each load builds a SubCategoryListLoader for the clicked
                                    // category's id, reading through the activity's content
                                    // resolver.
                                    return new SubCategoryListLoader(
                                            mContext, null, mContext.getContentResolver(), category.id);
                                }

                                @Override
                                public void onLoadFinish(Loader<List<SubCategory>> loader, List<SubCategory> data) {
                                    // Only a non-null empty list counts as no movies; a null
                                    // result takes the else branch and still opens the details
                                    // screen.
                                    if (data != null && data.size() == 0) {
                                        MainController.makeToast(mContext.getString(R.string.toast_error_no_movies_in_category),
                                                Toast.LENGTH_LONG);
                                    } else {
                                        // Navigation needs a MainActivity; with any other activity
                                        // the click ends without effect after loading.
                                        if (mContext instanceof MainActivity) {
                                            // go to genre details and pass the id
                                            ((MainActivity) mContext).switchToGenreDetailsFragment(
                                                    category.id, category.slug, category.title);
                                        }
                                    }
                                }

                                @Override
                                public void onLoaderReset(Loader<List<SubCategory>> loader) {
                                }
                            });

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One extra item for the ad slot, present even when mData is empty, so the list then shows
        // only that slot.
        return mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the ad type on every device; onCreateViewHolder decides whether it becomes
        // a banner or the fallback holder.
        if (position == 0) {
            return VIEW_TYPE_AD;
        } else {
            return VIEW_TYPE_GENRE;
        }
    }

    public static class AdViewHolder extends RecyclerView.ViewHolder {

        public AdViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    class GenreViewholder extends RecyclerView.ViewHolder {

        /**
         * Filled in by ButterKnife.bind in the constructor from the genre_cover view.
         */
        SimpleDraweeView mImageViewGenreCover;

        public GenreViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }
}
