/*
 * Binds the four views of the forgot-password fragment to its fields by resource id and clears
 * them again on unbind. bind looks up each required view in the given source, casts it to the
 * field's type, and returns an unbinder that holds the target. That unbinder later nulls the same
 * four fields.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class PasswortVergessenFragment$$ViewBinder<T extends PasswortVergessenFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails when no view has this id; the description string names the field in
    // that error.
    view = finder.findRequiredView(source, R.id.forgot_password, "field 'mTextViewPasswortVergessen'");
    target.mTextViewPasswortVergessen = finder.castView(view, R.id.forgot_password, "field 'mTextViewPasswortVergessen'");
    view = finder.findRequiredView(source, R.id.email, "field 'mEditTextEmail'");
    target.mEditTextEmail = finder.castView(view, R.id.email, "field 'mEditTextEmail'");
    view = finder.findRequiredView(source, R.id.buttonForgotPasswordTV, "field 'buttonForgotPasswordTV'");
    target.buttonForgotPasswordTV = finder.castView(view, R.id.buttonForgotPasswordTV, "field 'buttonForgotPasswordTV'");
    view = finder.findRequiredView(source, R.id.buttonForGotPasswordTVText, "field 'buttonForGotPasswordTVText'");
    target.buttonForGotPasswordTVText = finder.castView(view, R.id.buttonForGotPasswordTVText, "field 'buttonForGotPasswordTVText'");
    return unbinder;
  }

  /**
   * Protected so that a subclass binder can supply its own unbinder.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends PasswortVergessenFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // A second unbind throws, because target is set to null after the first.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigned.
     */
    protected void unbind(T target) {
      target.mTextViewPasswortVergessen = null;
      target.mEditTextEmail = null;
      target.buttonForgotPasswordTV = null;
      target.buttonForGotPasswordTVText = null;
    }
  }
}
