/*
 * Binds two view switchers from the fragment's layout into its fields and returns an unbinder that
 * clears them. Each id is looked up as a required view and cast to its field's type. The view with
 * id vs_edit_watchlist goes into mViewSwitcherWishlist, and the view with id vs_edit_weiterschauen
 * goes into mViewSwitcherWatchlist. The returned InnerUnbinder holds the target until its first
 * unbind() call, which nulls both fields; any later call throws IllegalStateException.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

@SuppressWarnings("unchecked")
public class MeinLorvitroFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.MeinLorvitroFragment> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);

        View view;
        // The description string names the field so that a missing view can be reported in Butter
        // Knife's error for an absent required view.
        view = finder.findRequiredView(source, R.id.vs_edit_watchlist, "field 'mViewSwitcherWishlist'");
        target.mViewSwitcherWishlist = finder.castView(view, R.id.vs_edit_watchlist, "field 'mViewSwitcherWishlist'");
        view = finder.findRequiredView(source, R.id.vs_edit_weiterschauen, "field 'mViewSwitcherWatchlist'");
        target.mViewSwitcherWatchlist = finder.castView(view, R.id.vs_edit_weiterschauen, "field 'mViewSwitcherWatchlist'");

        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.MeinLorvitroFragment> implements Unbinder {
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
         * Overridable hook, called by unbind() while the target is still held, so a subclass can
         * clear more fields before the reference is dropped.
         */
        protected void unbind(T target) {
            target.mViewSwitcherWishlist = null;
            target.mViewSwitcherWatchlist = null;
        }
    }
}
