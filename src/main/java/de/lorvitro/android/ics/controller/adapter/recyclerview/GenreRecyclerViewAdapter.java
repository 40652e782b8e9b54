/*
 * Feeds a RecyclerView with one cover per category and turns a cover click into navigation.
 * onCreateViewHolder sizes each cover from the image settings: it uses the plain size in grid mode
 * and the adjusted size otherwise. onBindViewHolder loads the category's cover URL. A click starts
 * a sub-category loader for that category. When the loader finishes, an empty result shows a toast
 * and any other result opens the category's detail screen in MainActivity.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.net.Uri;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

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
import de.lorvitro.android.ics.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class GenreRecyclerViewAdapter extends RecyclerView.Adapter<GenreRecyclerViewAdapter.GenreViewholder> {

    private List<Category> mData = new ArrayList<>();
    private BaseActivity mContext;
    private ImageSettings mImageSettings;
    /**
     * Base of the loader ids. Adding a category id gives each category its own loader, so a
     * category with id 7 uses ID plus 7.
     */
    private int ID = R.id.id_subcategories;
    private boolean isGridLayout = false;

    public GenreRecyclerViewAdapter(BaseActivity context, List<Category> data, boolean isGenreFragment, ImageSettings imageSettings) {
        mData = data;
        mContext = context;
        isGridLayout = isGenreFragment;
        mImageSettings = imageSettings;
    }

    public void setData(List<Category> data) {
        mData = data;
        notifyDataSetChanged();
    }

    class GenreViewholder extends RecyclerView.ViewHolder {

        @BindView(R.id.genre_cover)
        SimpleDraweeView mImageViewGenreCover;

        public GenreViewholder(View view) {
            super(view);
            ButterKnife.bind(GenreViewholder.this, view);
        }
    }

    @Override
    public GenreViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.viewholder_genre, parent, false);
        SimpleDraweeView draweeView = (SimpleDraweeView) v.findViewById(R.id.genre_cover);
        ImageSize size;
        if (isGridLayout) {
            size = Utils.getImageSize(mImageSettings);
        } else {
            size = Utils.getAdjustedImageSize(mImageSettings);
        }
        // Height and width are written on the inflated view's layout params before the holder is
        // made, so every holder of this adapter gets the same size.
        draweeView.getLayoutParams().height = size.height;
        draweeView.getLayoutParams().width = size.width;
        return new GenreViewholder(v);
    }

    @Override
    public void onBindViewHolder(GenreViewholder viewholder, int position) {
        final Category category = mData.get(position);

        viewholder.mImageViewGenreCover.setImageURI(Uri.parse(category.retrieveCoverImageURL()));
        Utils.setSimpleDraweeHierarchy(viewholder.mImageViewGenreCover, true);
        viewholder.mImageViewGenreCover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initLoader returns the loader already registered under this id if there is one.
                // If that loader already has data, the finished callback is delivered again, so a
                // second click on the same category navigates without a new query.
                mContext.getSupportLoaderManager().initLoader(ID + category.id, new Bundle(), new LoaderManager.LoaderCallbacks<List<SubCategory>>() {
                    @Override
                    public Loader<List<SubCategory>> onCreateLoader(int id, Bundle args) {
                        // The query is keyed only by the category id; the second argument is
                        // passed as null.
                        return new SubCategoryListLoader(mContext, null, mContext.getContentResolver(), category.id);
                    }

                    @Override
                    public void onLoadFinished(Loader<List<SubCategory>> loader, List<SubCategory> data) {
                        // Only a non-null empty list counts as having no movies. A null result
                        // falls through to the else branch and still navigates.
                        if (data != null && data.size() == 0) {
                            MainController.makeToast(mContext.getString(R.string.toast_error_no_movies_in_category), Toast.LENGTH_LONG);
                        } else {
                            // Outside MainActivity, a non-empty result leads to nothing.
                            if (mContext instanceof MainActivity) {
                                MainActivity mainActivity = (MainActivity) mContext;
                                mainActivity.switchToGenreDetailsFragment(category.id, category.slug, category.title);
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

    @Override
    public int getItemCount() {
        return mData.size();
    }

}
