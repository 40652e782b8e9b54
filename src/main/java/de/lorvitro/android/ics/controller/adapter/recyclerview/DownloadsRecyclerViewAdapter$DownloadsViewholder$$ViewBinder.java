/*
 * Fills the view holder's four view fields from its item view by resource id through ButterKnife's
 * Finder, which fails with the field name in its message when a view is missing. It returns an
 * unbinder that later sets those same fields back to null.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class DownloadsRecyclerViewAdapter$DownloadsViewholder$$ViewBinder<T extends DownloadsRecyclerViewAdapter.DownloadsViewholder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created first and holds the target until unbind is called.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'mCoverImage'");
    target.mCoverImage = finder.castView(view, R.id.cover, "field 'mCoverImage'");
    view = finder.findRequiredView(source, R.id.downloads_overlay, "field 'mTextViewOverlay'");
    target.mTextViewOverlay = finder.castView(view, R.id.downloads_overlay, "field 'mTextViewOverlay'");
    view = finder.findRequiredView(source, R.id.edit_delete, "field 'mImageViewDelete'");
    target.mImageViewDelete = finder.castView(view, R.id.edit_delete, "field 'mImageViewDelete'");
    view = finder.findRequiredView(source, R.id.white_borders, "field 'mWhiteBorders'");
    // The white border view needs no cast because its field is a plain View.
    target.mWhiteBorders = view;
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends DownloadsRecyclerViewAdapter.DownloadsViewholder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Unbinding a second time throws, because the target is dropped after the first call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mCoverImage = null;
      target.mTextViewOverlay = null;
      target.mImageViewDelete = null;
      target.mWhiteBorders = null;
    }
  }
}
