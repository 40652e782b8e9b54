/*
 * Attaches the five views of a voucher row to its holder's fields and clears them again on unbind.
 * bind resolves each id against the source in field order and returns an InnerUnbinder that keeps
 * the holder only until unbind runs.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

/**
 * All five views are required, so a missing id fails at bind time. The typed fields go through
 * castView, while the two plain View fields are assigned directly.
 */
public class GutscheinflimeRecyclerViewAdapter$DownloadsViewholder$$ViewBinder<T extends GutscheinflimeRecyclerViewAdapter.DownloadsViewholder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mCoverImage = finder.castView(finder.findRequiredView(source, R.id.cover, "field 'mCoverImage'"), R.id.cover, "field 'mCoverImage'");
    target.mTextViewOverlay = finder.castView(finder.findRequiredView(source, R.id.downloads_overlay, "field 'mTextViewOverlay'"), R.id.downloads_overlay, "field 'mTextViewOverlay'");
    target.mWhiteBorders = finder.findRequiredView(source, R.id.white_borders, "field 'mWhiteBorders'");
    target.mViewMainLayout = finder.findRequiredView(source, R.id.main_layout, "field 'mViewMainLayout'");
    target.mImageViewLocker = finder.castView(finder.findRequiredView(source, R.id.locked, "field 'mImageViewLocker'"), R.id.locked, "field 'mImageViewLocker'");
    return unbinder;
  }
  protected InnerUnbinder<T> createUnbinder(T target) { return new InnerUnbinder<>(target); }

  protected static class InnerUnbinder<T extends GutscheinflimeRecyclerViewAdapter.DownloadsViewholder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // unbind works once: it nulls the fields through unbind(T) and then drops the holder, so a
      // second call throws IllegalStateException.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Nulls exactly the five fields that bind set, so the holder keeps no view references
     * afterwards.
     */
    protected void unbind(T target) {
      target.mCoverImage = null;
      target.mTextViewOverlay = null;
      target.mWhiteBorders = null;
      target.mViewMainLayout = null;
      target.mImageViewLocker = null;
    }
  }
}
