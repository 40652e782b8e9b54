/*
 * Connects a SearchResultViewholder to its layout: bind finds the required view with id cover,
 * casts it and stores it in mCover, then returns an unbinder that holds the holder. Calling unbind
 * clears that field and drops the holder, and a second call throws IllegalStateException.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class SearchResultsRecyclerViewAdapter$SearchResultViewholder$$ViewBinder<T extends SearchResultsRecyclerViewAdapter.SearchResultViewholder> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cover, "field 'mCover'");
    target.mCover = finder.castView(view, R.id.cover, "field 'mCover'");
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends SearchResultsRecyclerViewAdapter.SearchResultViewholder> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks an unbinder that has already been used, so clearing happens at most
      // once.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mCover = null;
    }
  }
}
