/*
 * Binds a genre view holder. bind finds the required view with id genre_cover in the source, casts
 * it into mImageViewGenreCover and hands back an unbinder that remembers the holder. That
 * unbinder's unbind sets the field back to null.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class GenreRecyclerViewAdapter$GenreViewholder$$ViewBinder<T extends GenreRecyclerViewAdapter.GenreViewholder> implements ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.genre_cover, "field 'mImageViewGenreCover'");
    target.mImageViewGenreCover = finder.castView(view, R.id.genre_cover, "field 'mImageViewGenreCover'");
    return unbinder;
  }

  /**
   * Overridable hook that decides which unbinder bind returns.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends GenreRecyclerViewAdapter.GenreViewholder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override public final void unbind() {
      // After the first unbind the stored target is null, so a repeat call throws
      // IllegalStateException instead of clearing the field twice.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mImageViewGenreCover = null;
    }
  }
}
