/*
 * Gives each RecyclerView item all four margins from an ImageSettings object. The margins are read
 * on every call, while the column count is copied once when the decoration is built.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.data.model.ImageSettings;

public class MovieListFragmentItemDecoration extends RecyclerView.ItemDecoration {

	private ImageSettings mImageSettings;

	/**
	 * Holds the column count copied from the settings in the constructor, so a later change to the
	 * settings' columns is not seen here. The margins, by contrast, are read live from
	 * mImageSettings.
	 */
	private int columns = 1;

	public MovieListFragmentItemDecoration(ImageSettings imageSettings) {
		this.mImageSettings = imageSettings;

		columns = mImageSettings.columns;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final int itemPosition = parent.getChildLayoutPosition(view);

		outRect.left = mImageSettings.marginLeft;
		outRect.right = mImageSettings.marginRight;
		outRect.bottom = mImageSettings.marginBottom;
		outRect.top = mImageSettings.marginTop;

		if(itemPosition != 0) {
			int ind = (itemPosition) % columns;
		}

		int itemCount = parent.getAdapter().getItemCount();


		if(itemPosition == (parent.getAdapter().getItemCount() -1)) {

			int columnInd = (itemPosition) % columns;
		}
	}
}
