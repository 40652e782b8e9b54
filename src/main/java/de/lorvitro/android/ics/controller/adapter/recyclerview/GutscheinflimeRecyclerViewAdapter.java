/*
 * Shows a voucher grid whose first tile lets the user enter a voucher code and whose other tiles
 * show the voucher entries with their time left. Adapter position 0 is the entry tile and position
 * n shows mData element n - 1, which is why getItemCount adds one. The entry tile opens a text
 * dialog, and the code goes to the voucher endpoint. A valid voucher triggers a movie-details
 * request, the result is stored through the content resolver, and a hosting GutscheinfilmeFragment
 * restarts its loader. Tapping a movie tile asks MainActivity to open that movie.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.VoucherData;
import de.lorvitro.android.ics.data.model.retrofit.VoucherResponse;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.ui.fragments.BaseFragment;
import de.lorvitro.android.ics.ui.fragments.GutscheinfilmeFragment;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.UtilsDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapter for voucher movies
 */
public class GutscheinflimeRecyclerViewAdapter extends RecyclerView.Adapter<GutscheinflimeRecyclerViewAdapter.DownloadsViewholder> {


    private List<VoucherData> mData = new ArrayList<>();

    private BaseActivity mBaseActivity;

    private BaseFragment mBaseFragment;

    /**
     * Drawable for the entry tile; a value of 0 or less falls back to the grey placeholder.
     */
    private int mEmptyImageRessourceId = 0;

    private ImageSettings mImageSettings;

    /**
     * Lets only the first bind of the entry tile take focus, so later rebinds do not pull focus
     * back to it.
     */
    private boolean isFirstBind = true;

    /**
     * The activity is read from the fragment once here and reused for inflating, dialogs and
     * navigation.
     */
    public GutscheinflimeRecyclerViewAdapter(BaseFragment fragment, List<VoucherData> data, int defaultImageRessource, ImageSettings imageSettings) {
        mData = data;
        mBaseFragment = fragment;
        mBaseActivity = mBaseFragment.getBaseActivity();
        mEmptyImageRessourceId = defaultImageRessource;
        mImageSettings = imageSettings;
    }

    public void setData(List<VoucherData> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public DownloadsViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mBaseActivity).inflate(R.layout.viewholder_gutscheinfilme, parent, false);
        // Sizes the whole row view, not just the cover, so every tile gets the width and height
        // from the image settings.
        ImageSize imageSize = Utils.getImageSize(mImageSettings);
        view.getLayoutParams().width = imageSize.width;
        view.getLayoutParams().height = imageSize.height;
        return new DownloadsViewholder(view);
    }

    @Override
    public void onBindViewHolder(final DownloadsViewholder holder, int position) {
        // Position 0 is the voucher-entry tile. It reads nothing from mData, so it shows even when
        // the list is empty.
        if (position == 0) {
            if (mEmptyImageRessourceId > 0) {
                holder.mCoverImage.setImageURI(Utils.getRessourceUri(mEmptyImageRessourceId));
            } else {
                holder.mCoverImage.setImageURI(Utils.getRessourceUri(R.drawable.grey_placeholder));
            }
            // These visibility calls undo state that a recycled movie tile may carry: the borders
            // are hidden and the lock icon, hidden for movie tiles, is shown again.
            holder.mWhiteBorders.setVisibility(View.GONE);
            holder.mImageViewLocker.setVisibility(View.VISIBLE);

            holder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    holder.startGutscheinDialog();
                }
            });
            holder.mTextViewOverlay.setVisibility(View.VISIBLE);
            holder.mTextViewOverlay.setText(R.string.button_label_voucher_enter);

            Utils.setSimpleDraweeHierarchy(holder.mCoverImage, true, false);
            if (isFirstBind) {
                holder.mCoverImage.requestFocus();
                isFirstBind = false;
            }
        } else {
            try {
                // Each view the entry branch touches is set again here, because a recycled holder
                // may last have shown the entry tile.
                holder.mWhiteBorders.setVisibility(View.GONE);
                holder.mImageViewLocker.setVisibility(View.GONE);
                holder.mViewMainLayout.setOnClickListener(null);
                holder.mTextViewOverlay.setVisibility(View.VISIBLE);

                // Shifts past the entry tile, so adapter position 1 reads mData element 0.
                final VoucherData data = mData.get(position - 1);
                final Movie movie = data.movie;

                // A missing small cover URL leaves the empty string, which is parsed like any
                // other URI.
                String coverImageURI = "";
                if (!TextUtils.isEmpty(movie.featuredAllSmallCoverURL)) {
                    coverImageURI = movie.featuredAllSmallCoverURL;
                }

                // The overlay text is built from the voucher's date by Utils.getLeftTimeString.
                holder.mTextViewOverlay.setText(Utils.getLeftTimeString(mBaseActivity, data.date, true));

                holder.mCoverImage.setImageURI(Uri.parse(coverImageURI));
                holder.mCoverImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mBaseActivity instanceof MainActivity) {
                            ((MainActivity) mBaseActivity).switchToMovieFragment(movie.id, NContract.PermaLinkSlugs.VOUCHER.name);
                        }
                    }
                });

                Utils.setSimpleDraweeHierarchy(holder.mCoverImage, true);
            } catch (IndexOutOfBoundsException e) {
                // An index past the end of mData is logged, and the row keeps whatever the
                // statements before the failure set.
                e.printStackTrace();
            }
        }
    }


    @Override
    public int getItemCount() {
        // One extra row for the entry tile at position 0, so an empty list still gives one row.
        return mData.size() + 1;
    }

    /**
     * Non-static inner class, so its dialog and network callbacks reach the adapter's activity and
     * fragment directly.
     */
    class DownloadsViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover) SimpleDraweeView mCoverImage;
        @BindView(R.id.downloads_overlay) TextView mTextViewOverlay;
        @BindView(R.id.white_borders) View mWhiteBorders;
        @BindView(R.id.main_layout) View mViewMainLayout;
        @BindView(R.id.locked) ImageView mImageViewLocker;

        public DownloadsViewholder(View rootView) {
            super(rootView);
            ButterKnife.bind(this, rootView);
        }

        /**
         * Only the OK button triggers validation; cancelling does nothing.
         */
        public void startGutscheinDialog() {
            UtilsDialog.showVoucherDialog(mBaseActivity, new BaseActivity.EditTextAlertListener() {
                @Override
                public void onOkPressed(String editTextString) {
                    validateVoucher(editTextString);
                }

                @Override
                public void onCanceled() {

                }
            });
        }

        /**
         * Shows a progress dialog and asks the voucher endpoint about the code. For a successful
         * body it loads the movie details before storing a VoucherData built from the response.
         * Each path out hides the progress dialog: after the details call in both of its outcomes,
         * and otherwise together with the invalid-voucher dialog.
         */
        private void validateVoucher(String voucherCode) {
            mBaseActivity.showProgressDialogPleaseWait(mBaseActivity.getString(R.string.dialog_wait_voucher_validation));
            RetrofitManager.getInstance().getVoucher(voucherCode, new Callback<VoucherResponse>() {
                @Override
                public void onResponse(Call<VoucherResponse> call, final Response<VoucherResponse> response) {
                    final VoucherResponse voucherResponse = response.body();
                    // A null body, as Retrofit gives for a non-2xx response, and a body with
                    // success false are both treated as an invalid voucher.
                    if (voucherResponse != null && voucherResponse.success) {
                        RetrofitManager.getInstance().getMovieDetails(mBaseActivity, voucherResponse.movieId, new RetrofitManager.NKNetworkCallback() {
                            @Override
                            public void success() {
                                if (voucherResponse.success) {
                                    VoucherData data = new VoucherData(voucherResponse.movieId, voucherResponse.movieName, voucherResponse.MoviePrice);
                                    data.setTillDate();
                                    data.storeOrUpdate(mBaseActivity.getContentResolver());

                                    mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_voucher_success));
                                } else {
                                    mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_voucher_invalid));
                                }
                                // Restarts the hosting fragment's loader in both outcomes of the
                                // details request; other fragment types are left alone.
                                if (mBaseFragment instanceof GutscheinfilmeFragment) {
                                    ((GutscheinfilmeFragment) mBaseFragment).restartLoader();
                                }
                                mBaseActivity.hideProgressDialog();
                            }

                            @Override
                            public void failure() {
                                if (mBaseFragment instanceof GutscheinfilmeFragment) {
                                    ((GutscheinfilmeFragment) mBaseFragment).restartLoader();
                                }
                                mBaseActivity.hideProgressDialog();
                            }
                        });
                    } else {
                        mBaseActivity.hideProgressDialog();
                        mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_voucher_invalid));
                    }
                }

                @Override
                public void onFailure(Call<VoucherResponse> call, Throwable t) {
                    // A network or conversion failure is shown to the user the same way as an
                    // invalid code.
                    mBaseActivity.hideProgressDialog();
                    mBaseActivity.showDialog(mBaseActivity.getString(R.string.dialog_voucher_invalid));
                }
            });
        }
    }
}
