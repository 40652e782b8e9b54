/*
 * Shows downloaded movies as cover tiles in a RecyclerView. When the list is empty it still
 * reports one item, so that a placeholder tile with white borders is drawn. The row whose id
 * matches MainController's current download shows its progress, and its holder is remembered so
 * updateCurrentDownloadViewHolder can change that text without a rebind; every other row shows the
 * remaining time. In edit mode, tapping the cover or the delete icon removes the file and the
 * entry, stops the current download if that entry was it, and closes edit mode once the list is
 * empty.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class DownloadsRecyclerViewAdapter extends RecyclerView.Adapter<DownloadsRecyclerViewAdapter.DownloadsViewholder> {
    private BaseActivity mBaseActivity;
    private List<DownloadData> mData = new ArrayList<>();
    /**
     * A value of zero or less means the empty tile shows no image.
     */
    private int mEmptyImageRessourceId = 0;
    private boolean mIsEditMode = false;
    /**
     * Set from outside and used only to close edit mode after the last delete.
     */
    private ViewSwitcher mViewSwitcher = null;
    /**
     * Passed along with the movie id when a tile opens the movie screen.
     */
    public String mSlug = "";
    /**
     * The holder showing the running download's progress, or null when no bound row is that
     * download.
     */
    private DownloadsViewholder mCurrentDownloadViewHolder;
    private ImageSettings mImageSettings;

    public DownloadsRecyclerViewAdapter(BaseActivity baseActivity, List<DownloadData> data, int emptyImageResourceId, ImageSettings imageSettings, String slug) {
        mData = data;
        mBaseActivity = baseActivity;
        mEmptyImageRessourceId = emptyImageResourceId;
        mImageSettings = imageSettings;
        mSlug = slug;
    }

    /**
     * Drops the remembered holder because every row is rebound for the new data.
     */
    public void setData(List<DownloadData> data) {
        mCurrentDownloadViewHolder = null;
        mData = data;
        notifyDataSetChanged();
    }

    public List<DownloadData> getData() {
        return mData;
    }

    @Override
    public DownloadsViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.viewholder_downloads, parent, false);

        // Setting right size
        final ImageSize imageSize = Utils.getImageSize(mImageSettings);

        // The cover and the border are sized from the image settings; the overlay gets only the
        // width, so its height stays as the layout sets it.
        SimpleDraweeView coverImage = (SimpleDraweeView) view.findViewById(R.id.cover);
        coverImage.getLayoutParams().width = imageSize.width;
        coverImage.getLayoutParams().height = imageSize.height;

        View whiteBorders = view.findViewById(R.id.white_borders);
        whiteBorders.getLayoutParams().width = imageSize.width;
        whiteBorders.getLayoutParams().height = imageSize.height;

        View overlay = view.findViewById(R.id.downloads_overlay);
        overlay.getLayoutParams().width = imageSize.width;

        Utils.setSimpleDraweeHierarchy(coverImage, true);

        return new DownloadsViewholder(view);
    }

    @Override
    public void onBindViewHolder(DownloadsViewholder holder, final int position) {
        // A recycled holder of the running download now shows another row, so progress no longer
        // goes into it.
        if (mCurrentDownloadViewHolder == holder) {
            mCurrentDownloadViewHolder = null;
        }

        // With no data, the single reported item is the placeholder, and listeners are cleared so
        // the reused holder cannot act on an old entry.
        if (mData.size() == 0) {

            // If the list is empty show a placeholder with white borders
            holder.mTextViewOverlay.setVisibility(View.GONE);

            // Set the placeholder if set (if not set there is no placeholder)
            if (mEmptyImageRessourceId > 0) {
                holder.mCoverImage.setImageURI(Utils.getRessourceUri(mEmptyImageRessourceId));
            } else {
                holder.mCoverImage.setImageURI((Uri) null);
            }
            holder.mImageViewDelete.setVisibility(View.GONE);
            holder.mImageViewDelete.setOnClickListener(null);
            holder.mWhiteBorders.setVisibility(View.VISIBLE);
            holder.mCoverImage.setOnClickListener(null);

        } else {
            holder.mWhiteBorders.setVisibility(View.GONE);
            holder.mTextViewOverlay.setVisibility(View.VISIBLE);

            final DownloadData downloadData = mData.get(position);
            // A missing cover URL becomes an empty string, which is parsed into an empty Uri.
            String featuredAllSmallCoverURL = !TextUtils.isEmpty(downloadData.movie.featuredAllSmallCoverURL) ? downloadData.movie.featuredAllSmallCoverURL : "";
            holder.mCoverImage.setImageURI(Uri.parse(featuredAllSmallCoverURL));
            // A row whose id matches MainController's current download becomes the holder that
            // later progress updates write to.
            if (downloadData.id == MainController.getInstance().getCurrentDownloadData().id) {
                mCurrentDownloadViewHolder = holder;
                holder.mTextViewOverlay.setText(downloadData.progress + " %");
            } else {
                holder.mTextViewOverlay.setText(Utils.getLeftTimeString(mBaseActivity, downloadData.date, false));
            }

            // Show the delete icon if we are using the edit mode
            if (isEditMode() && mData.size() > 0) {
                holder.mImageViewDelete.setVisibility(View.VISIBLE);
                // The position and entry are captured at bind time; the full rebind after a delete
                // gives the remaining rows fresh values.
                holder.mImageViewDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(downloadData, position);
                    }
                });
                holder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteItem(downloadData, position);
                    }
                });
            } else {
                holder.mImageViewDelete.setVisibility(View.GONE);
                holder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Start the movie fragment if we are not in edit mode
                        if (mBaseActivity instanceof MainActivity) {
                            ((MainActivity) mBaseActivity).switchToMovieFragment(downloadData.movie.id, mSlug);
                        }

                    }
                });
            }
        }
        // The drawee hierarchy is set again on every bind, for both the placeholder and data rows.
        Utils.setSimpleDraweeHierarchy(holder.mCoverImage, true);
    }

    @SuppressWarnings("WeakerAccess")
    class DownloadsViewholder extends RecyclerView.ViewHolder {


        // Bound by ButterKnife
        SimpleDraweeView mCoverImage;
        TextView mTextViewOverlay;
        ImageView mImageViewDelete;
        View mWhiteBorders;

        /**
         * ButterKnife.bind fills the four view fields from this item view.
         */
        public DownloadsViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Shortcut method for deleting the item
     * @param position the position of the item in the recyclerView
     */
    private void deleteItem(DownloadData downloadData, int position) {
        // Remove the downloaded file and the data entry
        downloadData.deleteFile(mBaseActivity);
        // The file is deleted before the entry leaves the list; if the entry was the running
        // download, its holder is forgotten and MainController stops the download.
        deleteItem(position);

        if (downloadData.id == MainController.getInstance().getCurrentDownloadData().id) {
            mCurrentDownloadViewHolder = null;
            // Remove the current downloadData from the mainController
            MainController.getInstance().stopDownload();
        }
    }

    @Override
    public int getItemCount() {
        // Null data gives no items and an empty list gives one placeholder item, which
        // onBindViewHolder handles in its empty branch.
        if (mData == null) {
            return 0;
        } else if (mData.size() == 0) {
            return 1;
        } else {
            return mData.size();
        }
    }

    private void deleteItem(int position) {
        try {
            // A stale captured position can be out of range; in that case the user sees an error
            // toast instead.
            mData.remove(position);
            notifyItemRemoved(position);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            // Show a error Message
            MainController.makeToast(mBaseActivity.getString(R.string.toast_error_while_delete_movie), Toast.LENGTH_LONG);
        }
        // Rebinds everything after the removal, so the positions captured by the remaining rows'
        // listeners match the list again.
        notifyDataSetChanged();

        // Close the edit mode if we got no items to remove left
        if (mViewSwitcher != null && mData.size() == 0) {
            // Clicking the close control leaves edit mode through that control's own handler.
            mViewSwitcher.findViewById(R.id.edit_close).performClick();
        }
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    /**
     * Rebinds all rows so the delete icons and click listeners follow the new mode.
     */
    public void setEditMode(boolean isEditMode) {
        mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public ViewSwitcher getViewSwitcher() {
        return mViewSwitcher;
    }

    public void setViewSwitcher(ViewSwitcher viewSwitcher) {
        mViewSwitcher = viewSwitcher;
    }

    /**
     * Does nothing unless a bound row is the running download; otherwise it stores the progress in
     * the shared download data and updates that row's text directly.
     */
    public void updateCurrentDownloadViewHolder(int progress) {
        if (null != mCurrentDownloadViewHolder) {
            MainController.getInstance().getCurrentDownloadData().progress = progress;
            mCurrentDownloadViewHolder.mTextViewOverlay.setText(progress + " %");
        }
    }
}
