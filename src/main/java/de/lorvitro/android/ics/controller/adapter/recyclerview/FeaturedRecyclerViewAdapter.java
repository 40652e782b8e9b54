/*
 * Feeds a RecyclerView with one full-size cover per movie. onCreateViewHolder inflates the
 * featured layout and stretches its cover to the parent's current size. onBindViewHolder picks an
 * image URL for the movie at that position and wires a click that opens the movie in MainActivity.
 * getItemCount reads the same list, and setData swaps it and redraws every item.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class FeaturedRecyclerViewAdapter extends RecyclerView.Adapter<FeaturedRecyclerViewAdapter.FeaturedViewholder> {

    private List<Movie> mData = new ArrayList<>();
    private BaseActivity mBaseActivity;
    /**
     * Passed unchanged, together with the movie id, whenever a cover is clicked. It is public, so
     * callers may change it after construction.
     */
    public String mSlug = "";

    public FeaturedRecyclerViewAdapter(BaseActivity context, List<Movie> data, String slug) {
        mData = data;
        mBaseActivity = context;
        mSlug = slug;
    }

    public void setData(List<Movie> data) {
        mData = data;
        notifyDataSetChanged();
    }

    class FeaturedViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        SimpleDraweeView mCoverImage;

        public FeaturedViewholder(View view) {
            super(view);
            ButterKnife.bind(FeaturedViewholder.this, view);
        }
    }

    @Override
    public FeaturedViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mBaseActivity).inflate(R.layout.viewholder_featured, parent, false);
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.cover);
        // The size is set before the holder is built, so each cover takes the whole parent area.
        // With a parent of 1080 by 600 pixels, every item is 1080 by 600.
        draweeView.getLayoutParams().width = parent.getWidth();
        draweeView.getLayoutParams().height = parent.getHeight();
        return new FeaturedViewholder(v);
    }

    @Override
    public void onBindViewHolder(FeaturedViewholder viewholder, int position) {
        final Movie movie = mData.get(position);

        String coverURL = "";

        // The slider image wins only when the controller flag is on and the movie has one.
        // Otherwise the small cover is used if present, and with neither the URI is parsed from an
        // empty string. Example: flag on, slider empty and small cover set gives the small cover.
        if (MainController.getInstance().mUseFeatureSliderImageForTablet && !TextUtils.isEmpty(movie.featuredSliderURL)) {
            coverURL = movie.featuredSliderURL;
        } else if (!TextUtils.isEmpty(movie.featuredAllSmallCoverURL)) {
            coverURL = movie.featuredAllSmallCoverURL;
        }
        viewholder.mCoverImage.setImageURI(Uri.parse(coverURL));
        // A new listener is set on every bind, so a recycled holder opens the movie it now shows
        // rather than an earlier one.
        viewholder.mCoverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mBaseActivity instanceof MainActivity) {
                    ((MainActivity) mBaseActivity).switchToMovieFragment(movie.id, mSlug);
                }
            }
        });
        Utils.setSimpleDraweeHierarchy(viewholder.mCoverImage, true);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
}
