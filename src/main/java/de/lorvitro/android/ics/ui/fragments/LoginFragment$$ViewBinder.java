/*
 * Binds the views of LoginFragment's inflated layout into its package-visible fields and clears
 * them again. bind looks up each view by its resource id through the Finder, casts it to the
 * field's type and stores it on the target. It then returns an InnerUnbinder holding that target.
 * Calling unbind on it sets the same sixteen fields back to null. createUnbinder is the hook a
 * subclass can override to supply its own unbinder.
 */
package de.lorvitro.android.ics.ui.fragments;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class LoginFragment$$ViewBinder<T extends LoginFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(final Finder finder, final T target, Object source) {
    // The unbinder is created before any lookup. If a required view is missing, findRequiredView
    // throws and no unbinder is returned, leaving the fields set so far in place.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    target.mEditTextEmail = finder.castView(finder.findRequiredView(source, R.id.email, "field 'mEditTextEmail'"), R.id.email, "field 'mEditTextEmail'");
    target.mAgbAndDataProtectionLoginTextView = finder.castView(finder.findRequiredView(source, R.id.agbAndDataProtectionLoginTextView, "field 'mAgbAndDataProtectionLoginTextView'"), R.id.agbAndDataProtectionLoginTextView, "field 'mAgbAndDataProtectionLoginTextView'");
    target.mAgbAndDataProtectionRegisterTextView = finder.castView(finder.findRequiredView(source, R.id.agbAndDataProtectionRegisterTextView, "field 'mAgbAndDataProtectionRegisterTextView'"), R.id.agbAndDataProtectionRegisterTextView, "field 'mAgbAndDataProtectionRegisterTextView'");
    target.mAgbAndDataProtectionCheckBox = finder.castView(finder.findRequiredView(source, R.id.agbAndDataProtectionCheckBox, "field 'mAgbAndDataProtectionCheckBox'"), R.id.agbAndDataProtectionCheckBox, "field 'mAgbAndDataProtectionCheckBox'");
    target.mEditTextPassword = finder.castView(finder.findRequiredView(source, R.id.password, "field 'mEditTextPassword'"), R.id.password, "field 'mEditTextPassword'");
    target.mTextViewLogin = finder.castView(finder.findRequiredView(source, R.id.login, "field 'mTextViewLogin'"), R.id.login, "field 'mTextViewLogin'");
    target.mFocusReceiver = finder.castView(finder.findRequiredView(source, R.id.focus_receiver, "field 'mFocusReceiver'"), R.id.focus_receiver, "field 'mFocusReceiver'");
    target.buttonLoginTablet = finder.castView(finder.findRequiredView(source, R.id.buttonLoginTablet, "field 'buttonLoginTablet'"), R.id.buttonLoginTablet, "field 'buttonLoginTablet'");
    // This field is bound to R.id.buttonLoginText, an id that does not match the field's own name.
    target.buttonLoginTabletText = finder.castView(finder.findRequiredView(source, R.id.buttonLoginText, "field 'buttonLoginTabletText'"), R.id.buttonLoginText, "field 'buttonLoginTabletText'");
    target.mTextViewForgotPassword = finder.castView(finder.findRequiredView(source, R.id.forgot_password, "field 'mTextViewForgotPassword'"), R.id.forgot_password, "field 'mTextViewForgotPassword'");
    target.buttonForgotPasswordTV = finder.castView(finder.findRequiredView(source, R.id.buttonForgotPasswordTV, "field 'buttonForgotPasswordTV'"), R.id.buttonForgotPasswordTV, "field 'buttonForgotPasswordTV'");
    target.buttonForGotPasswordTVText = finder.castView(finder.findRequiredView(source, R.id.buttonForGotPasswordTVText, "field 'buttonForGotPasswordTVText'"), R.id.buttonForGotPasswordTVText, "field 'buttonForGotPasswordTVText'");
    target.mTextViewDescription = finder.castView(finder.findRequiredView(source, R.id.description_top, "field 'mTextViewDescription'"), R.id.description_top, "field 'mTextViewDescription'");
    target.mTextOder = finder.castView(finder.findRequiredView(source, R.id.tv_oder, "field 'mTextOder'"), R.id.tv_oder, "field 'mTextOder'");
    target.mScrollView = finder.castView(finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'"), R.id.scrollView, "field 'mScrollView'");
    target.mWebView = finder.castView(finder.findRequiredView(source, R.id.webview, "field 'mWebView'"), R.id.webview, "field 'mWebView'");
    return unbinder;
  }

  /**
   * Overriding this lets a subclass return an InnerUnbinder subclass whose unbind(T) also clears
   * its own extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  /**
   * Holds the target only until the first unbind. After that the field is null, so a second call
   * throws instead of clearing the fields again.
   */
  protected static class InnerUnbinder<T extends LoginFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      // The per-field clearing runs first and only then is target dropped. Because the public
      // unbind() is final, every subclass keeps this guard and order.
      unbind(target);
      target = null;
    }

    /**
     * Clears exactly the fields that bind assigns, in the same order, so the fragment keeps no
     * references to these views afterwards.
     */
    protected void unbind(T target) {
      target.mEditTextEmail = null;
      target.mAgbAndDataProtectionLoginTextView = null;
      target.mAgbAndDataProtectionRegisterTextView = null;
      target.mAgbAndDataProtectionCheckBox = null;
      target.mEditTextPassword = null;
      target.mTextViewLogin = null;
      target.mFocusReceiver = null;
      target.buttonLoginTablet = null;
      target.buttonLoginTabletText = null;
      target.mTextViewForgotPassword = null;
      target.buttonForgotPasswordTV = null;
      target.buttonForGotPasswordTVText = null;
      target.mTextViewDescription = null;
      target.mTextOder = null;
      target.mScrollView = null;
      target.mWebView = null;
    }
  }
}
