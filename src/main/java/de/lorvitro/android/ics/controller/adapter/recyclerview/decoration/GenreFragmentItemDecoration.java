/*
 * Spaces the items of a grid RecyclerView using the margins in an ImageSettings object. Every item
 * gets all four margins, except that items whose layout position is below the column count get no
 * top margin.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.data.model.ImageSettings;

public class GenreFragmentItemDecoration extends RecyclerView.ItemDecoration {

	private ImageSettings mImageSettings;

	public GenreFragmentItemDecoration(ImageSettings imageSettings) {
		this.mImageSettings = imageSettings;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		final int itemPosition = parent.getChildLayoutPosition(view);

		outRect.left = mImageSettings.marginLeft;
		outRect.right = mImageSettings.marginRight;
		outRect.bottom = mImageSettings.marginBottom;
		outRect.top = mImageSettings.marginTop;




		// With columns 3, positions 0, 1 and 2 form the first row. columns must not be zero
		// because it is also used as a modulus.
		int columns = mImageSettings.columns;

		if(itemPosition == 0 || itemPosition % columns == 0) {
			outRect.left = mImageSettings.marginLeft;
		}

		// no top margin for the first row
		if(itemPosition < columns) {
			outRect.top = 0;
		}
	}



}
