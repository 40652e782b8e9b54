/*
 * Binds three views from the inflated search results layout into SearchResultsFragment's
 * package-visible fields and returns an unbinder that sets them back to null. bind looks each id
 * up with findRequiredView and then casts it to the field's type. The unbinder works once: a
 * second unbind throws IllegalStateException.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class SearchResultsFragment$$ViewBinder<T extends SearchResultsFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // The quoted field name is only used in the error message when the id is absent from the
    // layout.
    view = finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerView'");
    target.mRecyclerView = finder.castView(view, R.id.recyclerview, "field 'mRecyclerView'");
    view = finder.findRequiredView(source, R.id.search_tv, "field 'searchTVEditText'");
    target.searchTVEditText = finder.castView(view, R.id.search_tv, "field 'searchTVEditText'");
    view = finder.findRequiredView(source, R.id.tv_search_results, "field 'searchResultsHeadline'");
    target.searchResultsHeadline = finder.castView(view, R.id.tv_search_results, "field 'searchResultsHeadline'");
    return unbinder;
  }

  /**
   * Subclasses can override this to return an unbinder that also clears their own bound fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends SearchResultsFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A null target marks that unbinding already ran, so a second call fails instead of touching
      // the fragment again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mRecyclerView = null;
      target.searchTVEditText = null;
      target.searchResultsHeadline = null;
    }
  }
}
