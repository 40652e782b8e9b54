/*
 * Binds the web view in the web fragment's layout to its mWebView field. No listener is set, so
 * the returned unbinder holds only the fragment and, on unbind, just clears that field.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class WebFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.WebFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> inner = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    // castView checks that the found view is the WebView type of the field.
    target.mWebView = finder.castView(view, R.id.webview, "field 'mWebView'");
    return inner;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.WebFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // The fragment is nulled after the first unbind, so a second call fails here.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      target.mWebView = null;
    }
  }
}
