/*
 * Binds the fragment's slider view from its layout into the mSlider field and returns an unbinder
 * that later clears it. bind looks the view up by id as a required view, casts it to the field's
 * type and returns an InnerUnbinder that holds the target. The first unbind() call nulls the field
 * and drops the target, and any later call throws IllegalStateException.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

@SuppressWarnings("unchecked")
public class LoginRegisterFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.LoginRegisterFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        view = finder.findRequiredView(source, R.id.slider_register, "field 'mSlider'");
        target.mSlider = finder.castView(view, R.id.slider_register, "field 'mSlider'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.LoginRegisterFragment> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            }

            unbind(target);

            target = null;
        }

        /**
         * This is an overridable hook: unbind() calls it while the target is still held, so a
         * subclass can clear extra fields here before the reference is dropped.
         */
        protected void unbind(T target) {
            target.mSlider = null;
        }
    }
}
