/*
 * Fills the genre row's cover field from its inflated view and hands back an Unbinder that clears
 * it again. bind looks up R.id.genre_cover as a required view, casts it to the field's type and
 * stores it on the holder. The returned InnerUnbinder keeps the holder only until unbind nulls the
 * field and drops its own reference, so a second unbind throws.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class GenreRecyclerViewAdapterAds$GenreViewholder$$ViewBinder<T extends GenreRecyclerViewAdapterAds.GenreViewholder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mImageViewGenreCover = finder.castView(finder.findRequiredView(source, R.id.genre_cover, "field 'mImageViewGenreCover'"), R.id.genre_cover, "field 'mImageViewGenreCover'");
    return unbinder;
  }
  protected InnerUnbinder<T> createUnbinder(T target) { return new InnerUnbinder<>(target); }

  protected static class InnerUnbinder<T extends GenreRecyclerViewAdapterAds.GenreViewholder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImageViewGenreCover = null;
    }
  }
}
