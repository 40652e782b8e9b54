/*
 * Wires an AdViewHolder to its layout: bind looks up the required view with id loadingImageView in
 * the source, casts it into the holder's loadingImageView field and hands back an unbinder holding
 * that holder. Calling unbind on that unbinder nulls the field and drops the holder reference, so
 * bind must come first and unbind may run only once.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class FeaturedRecyclerViewAdapterAd$AdViewHolder$$ViewBinder<T extends FeaturedRecyclerViewAdapterAd.AdViewHolder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.loadingImageView, "field 'loadingImageView'");
        target.loadingImageView = finder.castView(view, R.id.loadingImageView, "field 'loadingImageView'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends FeaturedRecyclerViewAdapterAd.AdViewHolder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            // A null target marks the bindings as already released, so a second unbind fails
            // loudly instead of silently doing nothing.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            target = null;
        }

        protected void unbind(T target) {
            target.loadingImageView = null;
        }
    }
}
