/*
 * Sets per-item offsets for a horizontal RecyclerView from the margins in an ImageSettings object.
 * Each item gets all four margins, but the first item loses its left margin and the last item
 * loses its right margin, so the row has no outer padding. Items held by a
 * GenreRecyclerViewAdapterAd.AdViewHolder get no offsets at all.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import de.lorvitro.android.ics.controller.adapter.recyclerview.GenreRecyclerViewAdapterAd;
import de.lorvitro.android.ics.data.model.ImageSettings;

public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

	private ImageSettings mImageSettings;

	public HorizontalItemDecoration(ImageSettings imageSettings) {
		this.mImageSettings = imageSettings;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		outRect.left = mImageSettings.marginLeft;
		outRect.right = mImageSettings.marginRight;
		outRect.top = mImageSettings.marginTop;
		outRect.bottom = mImageSettings.marginBottom;

		// check for the first item to remove the left side margin of it
		int itemCount = parent.getAdapter().getItemCount();

		if(parent.getChildLayoutPosition(view) == 0) {
			outRect.left = 0;
		}

		// With 5 items, position 4 is the last. A list of one item has an item that is both first
		// and last, so it gets neither side margin.
		if(parent.getChildLayoutPosition(view) == (itemCount - 1)) {
			outRect.right = 0;
		}

		// This check runs last so it overrides the edge rules above, whatever the position of the
		// ad.
		if(parent.getChildViewHolder(view) instanceof GenreRecyclerViewAdapterAd.AdViewHolder) {
			outRect.left = 0;
			outRect.right = 0;
			outRect.top = 0;
			outRect.bottom = 0;
		}
	}
}
