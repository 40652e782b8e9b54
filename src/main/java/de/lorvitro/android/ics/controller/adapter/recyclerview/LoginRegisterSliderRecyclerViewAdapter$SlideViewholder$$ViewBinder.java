/*
 * Finds a slide holder's cover image and description views by id through the given Finder and
 * stores them in the target's fields. It returns an unbinder that nulls both fields; that unbinder
 * works once, and a second unbind call throws because the target reference has already been
 * dropped.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class LoginRegisterSliderRecyclerViewAdapter$SlideViewholder$$ViewBinder<T extends LoginRegisterSliderRecyclerViewAdapter.SlideViewholder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        // The last argument names the target field, so a missing view or a view of the wrong type
        // is reported against mCoverImage.
        view = finder.findRequiredView(source, R.id.image, "field 'mCoverImage'");
        target.mCoverImage = finder.castView(view, R.id.image, "field 'mCoverImage'");
        view = finder.findRequiredView(source, R.id.description, "field 'mDescription'");
        target.mDescription = finder.castView(view, R.id.description, "field 'mDescription'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends LoginRegisterSliderRecyclerViewAdapter.SlideViewholder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // The fields are cleared before the reference is dropped, because unbind(T) needs
                // the live target.
                this.unbind(this.target);
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.mCoverImage = null;
            target.mDescription = null;
        }
    }
}
