/*
 * Wires the change-password layout into the fragment. bind looks up three required views by id and
 * casts each into the matching fragment field. It attaches a debouncing click listener to each
 * view that forwards to the fragment's onClick. The views are also kept in an unbinder, which
 * later removes the listeners and nulls the fields. That unbinder works once, and a second unbind
 * call throws.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class ChangePasswordFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.ChangePasswordFragment> implements ViewBinder<T> {
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    // findRequiredView fails with this description if the id is absent, so the layout must contain
    // all three ids before binding can succeed.
    view = finder.findRequiredView(source, R.id.password_old, "field 'mEditTextOld' and method 'onClick'");
    target.mEditTextOld = finder.castView(view, R.id.password_old, "field 'mEditTextOld'");
    unbinder.passwordOldView = view;
    // The debouncing listener drops a second click that arrives before the previous one has been
    // handled, so a quick double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.password_new, "field 'mEditTextNew' and method 'onClick'");
    target.mEditTextNew = finder.castView(view, R.id.password_new, "field 'mEditTextNew'");
    unbinder.passwordNewView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.change_password, "field 'mTextViewChangePassword' and method 'onClick'");
    target.mTextViewChangePassword = finder.castView(view, R.id.change_password, "field 'mTextViewChangePassword'");
    unbinder.changePasswordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    return unbinder;
  }

  /**
   * Overridable hook, so a subclass binder can supply its own unbinder subclass while reusing
   * bind.
   */
  protected ChangePasswordFragment$$ViewBinder.InnerUnbinder<T> createUnbinder(T target) {
    return new ChangePasswordFragment$$ViewBinder.InnerUnbinder<>(target);
  }

  protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.ChangePasswordFragment> implements Unbinder {
    private T target;

    View passwordOldView;

    View passwordNewView;

    View changePasswordView;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    @Override
    public final void unbind() {
      // Nulling target after the first unbind makes the unbinder single-use, and this check
      // refuses any later call.
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    protected void unbind(T target) {
      // Uses the views saved during bind rather than the fragment fields, because those fields are
      // the ones being cleared here.
      passwordOldView.setOnClickListener(null);
      target.mEditTextOld = null;

      passwordNewView.setOnClickListener(null);
      target.mEditTextNew = null;

      changePasswordView.setOnClickListener(null);
      target.mTextViewChangePassword = null;
    }
  }
}
