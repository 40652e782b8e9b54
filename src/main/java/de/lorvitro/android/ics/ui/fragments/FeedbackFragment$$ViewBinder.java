/*
 * Binds seven views from a FeedbackFragment layout to the fragment's fields and returns an
 * unbinder that clears them again. bind finds each view by id in the source, then casts it to the
 * field's type. The quoted field name is passed to the finder so its error messages can name the
 * field. The unbinder keeps the target until unbind is called once, then nulls every field that
 * bind set.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class FeedbackFragment$$ViewBinder<T extends FeedbackFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup through an overridable factory, so a subclass can
    // return its own unbinder that also clears extra fields.
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findRequiredView(source, R.id.konto_hilfe, "field 'mTextViewHilfe'");
    target.mTextViewHilfe = finder.castView(view, R.id.konto_hilfe, "field 'mTextViewHilfe'");
    view = finder.findRequiredView(source, R.id.email_to, "field 'mTextViewTo'");
    target.mTextViewTo = finder.castView(view, R.id.email_to, "field 'mTextViewTo'");
    view = finder.findRequiredView(source, R.id.email_from, "field 'mEditTextFrom'");
    target.mEditTextFrom = finder.castView(view, R.id.email_from, "field 'mEditTextFrom'");
    view = finder.findRequiredView(source, R.id.email_subject, "field 'mEditTextSubject'");
    target.mEditTextSubject = finder.castView(view, R.id.email_subject, "field 'mEditTextSubject'");
    view = finder.findRequiredView(source, R.id.email_content, "field 'mEditTextContent'");
    target.mEditTextContent = finder.castView(view, R.id.email_content, "field 'mEditTextContent'");
    view = finder.findRequiredView(source, R.id.send, "field 'mTextViewSend'");
    target.mTextViewSend = finder.castView(view, R.id.send, "field 'mTextViewSend'");
    view = finder.findRequiredView(source, R.id.send_tv, "field 'sendTvButton'");
    target.sendTvButton = finder.castView(view, R.id.send_tv, "field 'sendTvButton'");
    return unbinder;
  }

  /**
   * Protected hook for subclasses; this version only wraps the target.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends FeedbackFragment> implements Unbinder {
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // target is nulled after the first call, so a second unbind throws instead of repeating the
      // clearing.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Clears the same seven fields that bind assigned, so the fragment stops holding references to
     * those views.
     */
    protected void unbind(T target) {
      target.mTextViewHilfe = null;
      target.mTextViewTo = null;
      target.mEditTextFrom = null;
      target.mEditTextSubject = null;
      target.mEditTextContent = null;
      target.mTextViewSend = null;
      target.sendTvButton = null;
    }
  }
}
