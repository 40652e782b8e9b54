/*
 * Binds the downloads layout's view switcher into the fragment's field, failing if that id is
 * missing from the layout. No listeners are attached, so the unbinder keeps no views. Its unbind
 * only nulls that one field and refuses a second call.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class DownloadsFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.DownloadsFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // A required lookup, so the switcher must be present in every layout this fragment inflates.
    view = finder.findRequiredView(source, R.id.vs_edit_downloads, "field 'mViewSwitcherDownloads'");
    target.mViewSwitcherDownloads = finder.castView(view, R.id.vs_edit_downloads, "field 'mViewSwitcherDownloads'");
    return unbinder;
  }

  protected DownloadsFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new DownloadsFragment$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.DownloadsFragment> implements Unbinder {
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
      target.mViewSwitcherDownloads = null;
    }
  }
}
