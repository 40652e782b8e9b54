/*
 * Attaches a GenreViewholder to its inflated layout: bind locates the required view with id
 * genre_cover, casts it into mImageViewGenreCover and returns an unbinder tied to that holder.
 * Unbinding clears the field and then the unbinder's own holder reference, so it works once and
 * any repeat call raises IllegalStateException.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class GenreRecyclerViewAdapterAd$GenreViewholder$$ViewBinder<T extends GenreRecyclerViewAdapterAd.GenreViewholder> implements ViewBinder<T> {
    @Override public Unbinder bind(Finder finder, T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.genre_cover, "field 'mImageViewGenreCover'");
        target.mImageViewGenreCover = finder.castView(view, R.id.genre_cover, "field 'mImageViewGenreCover'");
        return unbinder;
    }

    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder<>(target);
    }

    protected static class InnerUnbinder<T extends GenreRecyclerViewAdapterAd.GenreViewholder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override public final void unbind() {
            if (target == null) throw new IllegalStateException("Bindings already cleared.");
            unbind(target);
            // Dropping the reference after clearing the field both releases the holder and arms
            // the repeat-call check above.
            target = null;
        }

        protected void unbind(T target) {
            target.mImageViewGenreCover = null;
        }
    }
}
