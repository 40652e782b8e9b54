/*
 * Shows a list of Slide items, each in an inflated slider cell whose image comes from the slide's
 * resource id and whose text is the slide's text. Every bound cell gets a key listener that, when
 * the context is a MainActivity, turns a left key event into opening the activity's drawer and
 * consumes it. The list is kept by reference, and setData swaps it and redraws every cell.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.data.model.Slide;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerViewAdapter for the Login / Register Viewpager Slider
 */
public class LoginRegisterSliderRecyclerViewAdapter extends RecyclerView.Adapter<LoginRegisterSliderRecyclerViewAdapter.SlideViewholder> {

    /**
     * Must not be null once set, because getItemCount calls size on it.
     */
    private List<Slide> mData = new ArrayList<>();
    private Context mContext;

    public LoginRegisterSliderRecyclerViewAdapter(Context context, List<Slide> data) {
        mData = data;
        mContext = context;
    }

    /**
     * Change RecyclerView data
     *
     * @param data new data
     */
    public void setData(List<Slide> data) {
        this.mData = data;
        notifyDataSetChanged();
    }

    @Override
    public SlideViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);
        // Passing false for attachToRoot lets the RecyclerView attach the cell itself, while the
        // parent still supplies the layout params.
        View view = inflater.inflate(R.layout.viewholder_slider_loginregister, parent, false);

        return new SlideViewholder(view);
    }

    @Override
    public void onBindViewHolder(SlideViewholder holder, int position) {
        Slide slide = mData.get(position);

        holder.mCoverImage.setImageURI(Utils.getRessourceUri(slide.imageRes));
        Utils.setSimpleDraweeHierarchy(holder.mCoverImage, true);
        holder.mDescription.setText(slide.text);

        // Set again on every bind, so each bind replaces the listener left by the holder's
        // previous use.
        holder.itemView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (Utils.isLeftClick(keyCode, event)) {
                    // Other hosts, and keys that are not a left click, return false so the
                    // framework's own key and focus handling runs.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).showDrawerAndSetFocus();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Viewholder
     */
    class SlideViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.image)
        SimpleDraweeView mCoverImage;

        @BindView(R.id.description)
        TextView mDescription;

        public SlideViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
