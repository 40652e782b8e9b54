/*
 * Connects a ChangeEmailFragment to its layout: bind looks up the email and change_email views,
 * stores them in the fragment's fields and sends their clicks, debounced, to the fragment's
 * onClick. The returned unbinder keeps both views so unbind can later detach the listeners and
 * clear the fields.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class ChangeEmailFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.ChangeEmailFragment> implements ViewBinder<T> {
  @Override
  public Unbinder bind(Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView throws when the id is missing from the layout, naming the field and method
    // in its message.
    view = finder.findRequiredView(source, R.id.email, "field 'mEditTextEmail' and method 'onClick'");
    target.mEditTextEmail = finder.castView(view, R.id.email, "field 'mEditTextEmail'");
    unbinder.emailView = view;
    // The debouncing listener ignores clicks that follow a handled one too closely.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_email, "field 'mTextViewChangeEmail' and method 'onClick'");
    target.mTextViewChangeEmail = finder.castView(view, R.id.change_email, "field 'mTextViewChangeEmail'");
    unbinder.changeEmailView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    return unbinder;
  }

  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.ChangeEmailFragment> implements Unbinder {
    private T target;

    View emailView;

    View changeEmailView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Clearing target after the first call makes any second unbind throw.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      emailView.setOnClickListener(null);
      target.mEditTextEmail = null;

      changeEmailView.setOnClickListener(null);
      target.mTextViewChangeEmail = null;
    }
  }
}
