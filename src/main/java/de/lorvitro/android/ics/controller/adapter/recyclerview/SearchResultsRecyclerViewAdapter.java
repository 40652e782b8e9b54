/*
 * Shows search results as a RecyclerView of movie covers, one item per Movie with no ad slot or
 * extra tiles. onCreateViewHolder sizes every cover from the image settings. onBindViewHolder
 * loads the movie's featuredAllSmallCoverURL with the non-portrait drawee hierarchy, and a click
 * opens that movie's detail through MainActivity with the search slug. setData swaps the whole
 * list and redraws.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsRecyclerViewAdapter extends RecyclerView.Adapter<SearchResultsRecyclerViewAdapter.SearchResultViewholder> {

    private List<Movie> mData = new ArrayList<>();

    private Context mContext;
    private ImageSettings mImageSettings;


    /**
     * The list is stored by reference, not copied; getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    public SearchResultsRecyclerViewAdapter(Context context, List<Movie> data, ImageSettings imageSettings) {
        super();
        mData = data;
        mContext = context;
        mImageSettings = imageSettings;
    }

    public void setData(List<Movie> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }


    @Override
    public SearchResultViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.viewholder_search_result, parent, false);
        SimpleDraweeView cover = (SimpleDraweeView) v.findViewById(R.id.cover);

        // All holders get the same size, taken from the image settings when each holder is
        // created.
        ImageSize imageSize = Utils.getImageSize(mImageSettings);
        cover.getLayoutParams().height = imageSize.height;
        cover.getLayoutParams().width = imageSize.width;

        return new SearchResultViewholder(v);
    }


    @Override
    public void onBindViewHolder(SearchResultViewholder viewholder, int position) {

        // Positions map one to one to list indices. Each bind installs a new click listener that
        // captures this movie, replacing the one from the holder's previous use.
        final Movie movie = mData.get(position);
        viewholder.mCover.setImageURI(Uri.parse(movie.featuredAllSmallCoverURL));
        Utils.setSimpleDraweeHierarchy(viewholder.mCover, true);
        viewholder.mCover.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Outside MainActivity the click does nothing.
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).switchToMovieFragment(movie.id, NContract.PermaLinkSlugs.SEARCH.name);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mData.size();
    }


    class SearchResultViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        SimpleDraweeView mCover;


        public SearchResultViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
