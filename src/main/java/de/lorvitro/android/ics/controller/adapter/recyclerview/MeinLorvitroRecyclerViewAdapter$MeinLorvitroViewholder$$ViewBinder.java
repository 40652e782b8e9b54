/*
 * Looks up a Mein Lorvitro holder's cover, delete icon and white-border views through the Finder
 * and stores them in the target. It returns an unbinder that nulls all three fields. That unbinder
 * can run only once; a second unbind call throws IllegalStateException.
 */
package de.lorvitro.android.ics.controller.adapter.recyclerview;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

/**
 * Fills MeinLorvitroViewholder's fields by id. Cover, edit_delete and white_borders are all
 * required in the layout. mWhiteBorders is a plain View, so it is assigned without a cast.
 */
public class MeinLorvitroRecyclerViewAdapter$MeinLorvitroViewholder$$ViewBinder<T extends MeinLorvitroRecyclerViewAdapter.MeinLorvitroViewholder> implements ViewBinder<T> {

    @Override
    public Unbinder bind(final Finder finder, final T target, Object source) {
        InnerUnbinder<T> unbinder = createUnbinder(target);
        View view;
        view = finder.findRequiredView(source, R.id.cover, "field 'mCoverImage'");
        target.mCoverImage = finder.castView(view, R.id.cover, "field 'mCoverImage'");
        view = finder.findRequiredView(source, R.id.edit_delete, "field 'mImageViewDelete'");
        // castView converts the found view to the field's declared type, here ImageView, and
        // reports a mismatch against the given field description.
        target.mImageViewDelete = finder.castView(view, R.id.edit_delete, "field 'mImageViewDelete'");
        view = finder.findRequiredView(source, R.id.white_borders, "field 'mWhiteBorders'");
        target.mWhiteBorders = view;
        return unbinder;
    }

    /**
     * Protected so a subclass can return its own InnerUnbinder, for example one whose unbind(T)
     * clears extra fields.
     */
    protected InnerUnbinder<T> createUnbinder(T target) {
        return new InnerUnbinder(target);
    }

    protected static class InnerUnbinder<T extends MeinLorvitroRecyclerViewAdapter.MeinLorvitroViewholder> implements Unbinder {
        private T target;

        protected InnerUnbinder(T target) {
            this.target = target;
        }

        @Override
        public final void unbind() {
            // The nulled target doubles as the already-unbound flag.
            if (this.target == null) {
                throw new IllegalStateException("Bindings already cleared.");
            } else {
                // Runs before the reference is dropped; in the other order unbind(T) would receive
                // null and fail on the first field.
                this.unbind(this.target);
                this.target = null;
            }
        }

        protected void unbind(T target) {
            target.mCoverImage = null;
            target.mImageViewDelete = null;
            target.mWhiteBorders = null;

        }
    }
}
