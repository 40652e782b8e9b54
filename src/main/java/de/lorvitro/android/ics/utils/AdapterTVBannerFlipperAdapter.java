/*
 * Feeds a list of movies to an AdapterView as full-size cover images, one view per movie. getView
 * inflates or reuses a cover view, picks an image URL for the movie, and binds new click and key
 * listeners each time. A click opens that movie through the hosting MainActivity with the stored
 * slug. A left key press opens the drawer through the fragment's activity. setData swaps in a new
 * list and triggers a rebind.
 */
package de.lorvitro.android.ics.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class AdapterTVBannerFlipperAdapter extends BaseAdapter {

    private List<Movie> mData;
    private BaseActivity mBaseActivity;
    public String mSlug = "";
    private boolean isFirstBind = true;

    private Fragment fragment;

    public AdapterTVBannerFlipperAdapter(final Fragment fragment, BaseActivity context, List<Movie> data, String slug) {
        this.mData = new ArrayList<>();
        // The list is kept by reference, not copied, and getCount reads its size directly, so it
        // must not be null.
        mData = data;
        mBaseActivity = context;
        mSlug = slug;
        this.fragment = fragment;
    }

    public void setData(List<Movie> data) {
        mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids follow positions rather than movies after
        // setData.
        return i;
    }

    @Override
    public View getView(int i, View view, final ViewGroup viewGroup) {

        View rowView = view;

        if (rowView == null) {

            LayoutInflater inflater = LayoutInflater.from(mBaseActivity);
            rowView = inflater.inflate(R.layout.viewholder_featured, viewGroup, false);

            SimpleDraweeView cover = (SimpleDraweeView) rowView.findViewById(R.id.cover);

            // The size is set only when a view is first inflated, to the parent's size at that
            // moment; recycled views keep their earlier size.
            cover.getLayoutParams().width = viewGroup.getWidth();
            cover.getLayoutParams().height = viewGroup.getHeight();

        }
        // final so the listeners can access the movie
        final Movie movie = mData.get(i);

        String imageUrl = "";

        // The slider image wins only when the tablet flag is on and that URL is present; otherwise
        // the small cover is used, and with neither URL the empty string is parsed into the URI.
        if (MainController.getInstance().mUseFeatureSliderImageForTablet && !TextUtils.isEmpty(movie.featuredSliderURL)) {
            imageUrl = movie.featuredSliderURL;
        } else if (!TextUtils.isEmpty(movie.featuredAllSmallCoverURL)) {
            imageUrl = movie.featuredAllSmallCoverURL;

        }

        SimpleDraweeView cover = (SimpleDraweeView) rowView.findViewById(R.id.cover);

        cover.setFocusable(false);

        cover.setImageURI(Uri.parse(imageUrl));

        // The listeners are replaced on every bind, so a recycled view opens the movie now at this
        // position.
        cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mBaseActivity instanceof MainActivity) {
                    MainActivity mMainActivity = ((MainActivity) mBaseActivity);
                    mMainActivity.switchToMovieFragment(movie.id, mSlug);

                }
            }
        });


        cover.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if(Utils.isLeftClick(keyCode, event)) {
                    if(fragment.getActivity() instanceof MainActivity) {
                        MainActivity mainActivity = ((MainActivity) fragment.getActivity());
                        mainActivity.showDrawerAndSetFocus();
                        return true;
                    }
                }
                // Unhandled keys return false so that default focus navigation still runs.
                return false;
            }
        });



        return rowView;
    }
}
