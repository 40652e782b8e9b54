/*
 * Connects a FeaturedViewholder to its layout: bind finds the required view with id cover, casts
 * it into mCoverImage and returns an unbinder that keeps the holder. That unbinder's unbind clears
 * mCoverImage and then its own holder reference, which is why it throws if called again.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class FeaturedRecyclerViewAdapterAd$FeaturedViewholder$$ViewBinder<T extends FeaturedRecyclerViewAdapterAd.FeaturedViewholder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The lookup uses id cover although the field it fills is named mCoverImage.
    view = finder.findRequiredView(source, R.id.cover, "field 'mCoverImage'");
    target.mCoverImage = finder.castView(view, R.id.cover, "field 'mCoverImage'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FeaturedRecyclerViewAdapterAd.FeaturedViewholder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mCoverImage = null;
    }
  }
}
