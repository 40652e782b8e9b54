/*
 * Displays a list of Movie covers in cells sized from the parent's width and the column count,
 * with one placeholder cell when the list is empty. Outside edit mode, tapping a cover opens that
 * movie in MainActivity. In edit mode, a tap asks RetrofitManager to remove the movie from the
 * watchlist or the wishlist, chosen by mType, under a progress dialog. On success, deleteItem
 * drops the movie from this list, and the user's cached list is updated too. On TV, the first
 * cell's key listener moves focus between the fragment's rows. setEditMode and setData redraw
 * every cell.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistResponse;
import de.lorvitro.android.ics.data.model.retrofit.WishlistResponse;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.fragments.MeinLorvitroFragment;
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * RecyclerViewAdapter for the MeinLorvitro film view holders in the "Mein Lorvitro" screen
 */
public class MeinLorvitroRecyclerViewAdapter extends RecyclerView.Adapter<MeinLorvitroRecyclerViewAdapter.MeinLorvitroViewholder> {

    /**
     * Held by reference, so deleteItem's removals also change the caller's list and the one
     * getData returns; a null list yields zero cells.
     */
    private List<Movie> mData = new ArrayList<>();
    private BaseActivity mBaseActivity;
    /**
     * A value of 0 or below leaves the placeholder cell without an image.
     */
    private int mEmptyImageRessourceId = 0;
    private boolean mIsEditMode = false;
    private ViewSwitcher mViewSwitcher = null;
    /**
     * Passed with the movie id to switchToMovieFragment when a cover is tapped outside edit mode.
     */
    public String mSlug = "";
    /**
     * Chooses which remove request an edit-mode tap sends and which row DPAD up or down focuses on
     * TV; FEATURED has no remove request.
     */
    private Type mType;
    private MeinLorvitroFragment mFragment;

    /**
     * Mein Lorvitro Types
     */
    public enum Type {
        /**
         * Watchlist (Merkliste)
         */
        WATCHLIST,
        /**
         * Wishlist (Wunschliste)
         */
        WISHLIST,
        /**
         * Featured (Ausgewählte)
         */
        FEATURED
    }

    public MeinLorvitroRecyclerViewAdapter(BaseActivity baseActivity, List<Movie> data, int emptyImageRessourceId, String slug, Type type, MeinLorvitroFragment fragment) {
        mData = data;
        mBaseActivity = baseActivity;
        mEmptyImageRessourceId = emptyImageRessourceId;
        mSlug = slug;
        mType = type;
        mFragment = fragment;
    }

    /**
     * Change RecyclerView data
     *
     * @param data new data
     */
    public void setData(List<Movie> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public MeinLorvitroViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mBaseActivity);
        View view = inflater.inflate(R.layout.viewholder_mein_lorvitro, parent, false);

        // The parent's width is split into cols equal cells after removing cols - 1 gaps. For
        // example, width 1000, margin 20 and 4 columns give spaceTotal 60 and a cell width of 235.
        // Each cell takes the parent's full height.
        int cols = Utils.getMeinLorviTroAndSearchResultColumns();

        float spaceTotal = mBaseActivity.getResources().getDimension(R.dimen.margin_recyclerviews) * (cols - 1);
        float width = (parent.getWidth() - spaceTotal) / cols;
        float height = parent.getHeight();

        SimpleDraweeView coverImage = (SimpleDraweeView) view.findViewById(R.id.cover);

        // The chained assignment stores the truncated size both in the cover's layout params and
        // in w and h, so the border view gets the same pixel size; a width of 235.75 becomes 235.
        int w = coverImage.getLayoutParams().width = (int) width;
        int h = coverImage.getLayoutParams().height = (int) height;

        View whiteBorders = view.findViewById(R.id.white_borders);
        whiteBorders.getLayoutParams().width = w;
        whiteBorders.getLayoutParams().height = h;

        // Set once per holder, because binding only changes the image URI.
        Utils.setSimpleDraweeHierarchy(coverImage, true);

        return new MeinLorvitroViewholder(view);
    }

    @Override
    public void onBindViewHolder(MeinLorvitroViewholder holder, final int position) {
        // For an empty list, getItemCount returns 1, so position 0 is a placeholder cell. It shows
        // the empty image (or none), hides the delete icon, shows the white borders and drops the
        // cover's tap handler, which a recycled holder keeps from the movie it showed.
        if (mData.size() == 0) {
            if (mEmptyImageRessourceId > 0) {
                holder.mCoverImage.setImageURI(Utils.getRessourceUri(mEmptyImageRessourceId));
            } else {
                holder.mCoverImage.setImageURI((Uri) null);
            }
            holder.mImageViewDelete.setVisibility(View.GONE);
            holder.mImageViewDelete.setOnClickListener(null);
            holder.mCoverImage.setOnClickListener(null);
            holder.mWhiteBorders.setVisibility(View.VISIBLE);
        } else {
            holder.mWhiteBorders.setVisibility(View.GONE);

            final Movie movie = mData.get(position);
            String coverUrl = "";

            // Without a small cover URL, coverUrl stays empty and the cover gets an empty URI
            // rather than null.
            if (!TextUtils.isEmpty(movie.featuredAllSmallCoverURL)) {
                coverUrl = movie.featuredAllSmallCoverURL;
            }

            holder.mCoverImage.setImageURI(Uri.parse(coverUrl));

            if (isEditMode() && mData.size() > 0) {
                holder.mImageViewDelete.setVisibility(View.VISIBLE);
                // The tap handler keeps the movie and position captured at bind time, and the
                // remove callbacks below delete that index.
                holder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only WATCHLIST and WISHLIST send a request, so in FEATURED a tap in edit
                        // mode does nothing.
                        if (mType == Type.WATCHLIST) {
                            mBaseActivity.showProgressDialogPleaseWait();
                            RetrofitManager.getInstance().removeMovieToWatchlist(movie.id, new Callback<WatchlistResponse>() {
                                @Override
                                public void onResponse(Call<WatchlistResponse> call, Response<WatchlistResponse> response) {
                                    WatchlistResponse watchlistResponse = response.body();

                                    // A null body, as for an unsuccessful HTTP response, and a
                                    // success flag of false both show the failure dialog.
                                    if (watchlistResponse != null && watchlistResponse.success) {
                                        // This list and the user's cached watchlist change only
                                        // after the server confirms the removal.
                                        deleteItem(position);
                                        MainController.getInstance().mUser.removeFromWatchlist(movie.id);

                                    } else {
                                        mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_remove_watchlist_item_failed));
                                    }

                                    // Reached on both branches, so the dialog shown before the
                                    // request is always closed.
                                    mBaseActivity.hideProgressDialog();
                                }

                                @Override
                                public void onFailure(Call<WatchlistResponse> call, Throwable t) {
                                    mBaseActivity.hideProgressDialog();
                                    mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_remove_watchlist_item_failed));
                                }
                            });

                        } else if (mType == Type.WISHLIST) {
                            mBaseActivity.showProgressDialogPleaseWait();
                            RetrofitManager.getInstance().removeMovieToWishlist(movie.id, new Callback<WishlistResponse>() {
                                @Override
                                public void onResponse(Call<WishlistResponse> call, Response<WishlistResponse> response) {
                                    WishlistResponse wishlistResponse = response.body();

                                    if (wishlistResponse != null && wishlistResponse.success) {
                                        deleteItem(position);
                                        MainController.getInstance().mUser.removeFromWishlist(movie.id);

                                    } else {
                                        mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_remove_wishlist_item_failed));
                                    }

                                    mBaseActivity.hideProgressDialog();
                                }

                                @Override
                                public void onFailure(Call<WishlistResponse> call, Throwable t) {
                                    mBaseActivity.hideProgressDialog();
                                    mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_remove_wishlist_item_failed));
                                }
                            });
                        }
                    }
                });

            } else {
                holder.mImageViewDelete.setVisibility(View.GONE);
                // Outside MainActivity this handler does nothing.
                holder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mBaseActivity instanceof MainActivity) {
                            ((MainActivity) mBaseActivity).switchToMovieFragment(movie.id, mSlug);
                        }
                    }
                });
            }
        }

        // Only the first cell gets the key listener; other positions clear any listener that a
        // recycled holder kept from position 0.
        if (Utils.isTv()) {
            if (position == 0) {

                holder.mCoverImage.setOnKeyListener(new View.OnKeyListener() {

                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // let the framework handle these keys
                        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                            return false;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                            return false;
                        }

                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            return false;
                        }

                        // Row changes happen on key release. Both press and release of DPAD
                        // up and down are consumed; other keys (back, menu, volume) pass on.
                        if (event.getAction() == KeyEvent.ACTION_UP) {

                            // The targets imply the row order watchlist 0, wishlist 1, featured 2:
                            // down goes to the next row and up to the previous one. DOWN in
                            // FEATURED and UP in WATCHLIST change no row but are still consumed.
                            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {

                                if (mType == Type.WATCHLIST) {
                                    mFragment.focusRow(1);
                                } else if (mType == Type.WISHLIST) {
                                    mFragment.focusRow(2);
                                }

                            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {

                                if (mType == Type.WISHLIST) {
                                    mFragment.focusRow(0);
                                } else if (mType == Type.FEATURED) {
                                    mFragment.focusRow(1);
                                }
                            }
                        }

                        return keyCode == KeyEvent.KEYCODE_DPAD_DOWN || keyCode == KeyEvent.KEYCODE_DPAD_UP;
                    }
                });

            } else {
                holder.mCoverImage.setOnKeyListener(null);
            }
        }
    }

    /**
     * Delete an item and notify changes
     *
     * @param index index of item to delete
     */
    private void deleteItem(int index) {
        // An index past the end is caught and reported with a long toast, and the list is left
        // unchanged.
        try {
            mData.remove(index);
            notifyItemRemoved(index);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            MainController.makeToast(mBaseActivity.getString(R.string.toast_error_while_delete_movie), Toast.LENGTH_LONG);
        }
        // Redraws every cell after the removal, so the remaining covers rebind with their new
        // positions. For example, after index 1 of 3 is removed, the movie that was at 2 is
        // rebound with position 1.
        notifyDataSetChanged();

        // Once the last movie is gone, the switcher's edit_close view is clicked, and the list
        // then shows the single placeholder cell.
        if (mViewSwitcher != null && mData.size() == 0) {
            mViewSwitcher.findViewById(R.id.edit_close).performClick();
        }
    }

    @Override
    public int getItemCount() {

        // A null list gives 0 cells, an empty list gives 1 placeholder cell, and otherwise there
        // is one cell per movie, so 3 movies give 3 cells.
        if (mData == null) {
            return 0;
        } else if (mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    public boolean isEditMode() {
        return mIsEditMode;
    }

    public void setEditMode(boolean isEditMode) {
        // Rebinding every cell switches each cover's delete icon and tap handler to the new mode.
        this.mIsEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public ViewSwitcher getViewSwitcher() {
        return mViewSwitcher;
    }

    public void setViewSwitcher(ViewSwitcher viewSwitcher) {
        this.mViewSwitcher = viewSwitcher;
    }

    public List<Movie> getData() {
        // Returns the adapter's own list, so a caller's changes to it bypass the notify calls.
        return mData;
    }

    /**
     * Viewholder
     */
    class MeinLorvitroViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.cover)
        SimpleDraweeView mCoverImage;

        @BindView(R.id.edit_delete)
        ImageView mImageViewDelete;

        @BindView(R.id.white_borders)
        View mWhiteBorders;

        public MeinLorvitroViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
