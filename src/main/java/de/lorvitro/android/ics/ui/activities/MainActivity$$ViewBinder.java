/*
 * Binds a MainActivity's toolbar, search and content views into its package-private fields and
 * clears them again on unbind. bind looks up each view by resource id, casts it to the field's
 * type and stores it, then returns an InnerUnbinder that holds the activity until unbind is
 * called. Finder's required lookups fail for a missing view, and the message names the field.
 */
package de.lorvitro.android.ics.ui.activities;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class MainActivity$$ViewBinder<T extends MainActivity> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup and keeps the target so the same fields can be
    // cleared later.
    MainActivity$$ViewBinder.InnerUnbinder unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.cancel_action, "field 'mTextViewSearchCancel'");
    target.mTextViewSearchCancel = finder.castView(view, R.id.cancel_action, "field 'mTextViewSearchCancel'");
    view = finder.findRequiredView(source, R.id.edittext_search, "field 'mEditTextSearch'");
    target.mEditTextSearch = finder.castView(view, R.id.edittext_search, "field 'mEditTextSearch'");
    view = finder.findRequiredView(source, R.id.logo, "field 'mImageViewToolbarLogo'");
    target.mImageViewToolbarLogo = finder.castView(view, R.id.logo, "field 'mImageViewToolbarLogo'");
    view = finder.findRequiredView(source, R.id.app_bar_title, "field 'mTextViewAppBarTitle'");
    target.mTextViewAppBarTitle = finder.castView(view, R.id.app_bar_title, "field 'mTextViewAppBarTitle'");
    view = finder.findRequiredView(source, R.id.action_search, "field 'mImageViewSearchIcon'");
    target.mImageViewSearchIcon = finder.castView(view, R.id.action_search, "field 'mImageViewSearchIcon'");
    view = finder.findRequiredView(source, R.id.app_bar, "field 'appBar'");
    // appBar is declared as a plain View, so it is stored without a cast.
    target.appBar = view;
    view = finder.findRequiredView(source, R.id.main_content, "field 'fragmentContentView'");
    target.fragmentContentView = finder.castView(view, R.id.main_content, "field 'fragmentContentView'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can return its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder(target);
  }

  protected static class InnerUnbinder<T extends MainActivity> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first unbind, so a second call throws instead of clearing the
      // fields again.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * An override of this method must still clear these seven fields, because unbind() calls only
     * this method.
     */
    protected void unbind(T target) {
      target.mTextViewSearchCancel = null;
      target.mEditTextSearch = null;
      target.mImageViewToolbarLogo = null;
      target.mTextViewAppBarTitle = null;
      target.mImageViewSearchIcon = null;
      target.appBar = null;
      target.fragmentContentView = null;
    }
  }
}
