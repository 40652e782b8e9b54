/*
 * Binds the views of a movie detail layout into a MovieFragment's package-private fields and
 * clears them again. bind looks up each id with findOptionalView, so an id absent from the
 * inflated layout leaves its field null instead of failing. A TV layout and a mobile layout can
 * therefore share one binder even when each has only part of the ids. castView then converts each
 * found view to the field's declared type. bind returns an InnerUnbinder that holds the target
 * until unbind nulls every field bound here; calling unbind a second time throws.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import de.lorvitro.android.ics.R;

public class MovieFragment$$ViewBinder<T extends de.lorvitro.android.ics.ui.fragments.MovieFragment> implements ViewBinder<T> {
  /**
   * source is the root view handed to ButterKnife.bind. The quoted field names are only used by
   * castView to name the field in its error message when a view has the wrong type.
   */
  @Override public Unbinder bind(final Finder finder, final T target, Object source) {
    InnerUnbinder<T> unbinder = createUnbinder(target);
    View view;
    view = finder.findOptionalView(source, R.id.button_watchlist_ll, null);
    target.mLinearLayoutWatchlist = finder.castView(view, R.id.button_watchlist_ll, "field 'mLinearLayoutWatchlist'");
    view = finder.findOptionalView(source, R.id.scrollview_movie_detail, null);
    target.scrollViewMovieDetail = finder.castView(view, R.id.scrollview_movie_detail, "field 'scrollViewMovieDetail'");
    view = finder.findOptionalView(source, R.id.button_watchlist_icon, null);
    target.mImageViewWatchlisted = finder.castView(view, R.id.button_watchlist_icon, "field 'mImageViewWatchlisted'");
    view = finder.findOptionalView(source, R.id.button_share_ll, null);
    target.mLinearLayoutShare = finder.castView(view, R.id.button_share_ll, "field 'mLinearLayoutShare'");
    view = finder.findOptionalView(source, R.id.button_share_icon, null);
    target.mImageViewShare = finder.castView(view, R.id.button_share_icon, "field 'mImageViewShare'");
    view = finder.findOptionalView(source, R.id.button_storage_ll, null);
    target.mLinearLayoutStorage = finder.castView(view, R.id.button_storage_ll, "field 'mLinearLayoutStorage'");
    view = finder.findOptionalView(source, R.id.ratingbar, null);
    target.mRatingBar = finder.castView(view, R.id.ratingbar, "field 'mRatingBar'");
    view = finder.findOptionalView(source, R.id.progress_bar, null);
    target.mProgressBar = finder.castView(view, R.id.progress_bar, "field 'mProgressBar'");
    // Fields declared as plain View take the looked-up view directly, so they need no castView
    // step.
    target.mLikeMoviewDivider = finder.findOptionalView(source, R.id.movies_like_divider, null);
    target.mButtonLayout = finder.findOptionalView(source, R.id.button_layout, null);
    target.mButtonDivider = finder.findOptionalView(source, R.id.button_divider, null);
    target.movieHeader = finder.findOptionalView(source, R.id.currentMovieContent, null);
    view = finder.findOptionalView(source, R.id.geoBlockingInfoImageView, null);
    target.geoBlockingInfoImageView = finder.castView(view, R.id.geoBlockingInfoImageView, "field 'geoBlockingInfoImageView'");
    target.buttonPlayWrapper = finder.findOptionalView(source, R.id.playSmallView, null);
    target.buttonWatchlistWrapper = finder.findOptionalView(source, R.id.watchlistSmall, null);
    view = finder.findOptionalView(source, R.id.playSmallTextView, null);
    target.playButtonText = finder.castView(view, R.id.playSmallTextView, "field 'playButtonText'");
    view = finder.findOptionalView(source, R.id.playSmallImageView, null);
    target.playButtonIcon = finder.castView(view, R.id.playSmallImageView, "field 'playButtonIcon'");
    view = finder.findOptionalView(source, R.id.watchlistSmallTextView, null);
    target.watchlistButtonText = finder.castView(view, R.id.watchlistSmallTextView, "field 'watchlistButtonText'");
    view = finder.findOptionalView(source, R.id.watchlistSmallImageView, null);
    target.watchlistButtonIcon = finder.castView(view, R.id.watchlistSmallImageView, "field 'watchlistButtonIcon'");
    target.loadingIndicatorView = finder.findOptionalView(source, R.id.loadingIndicatorView, null);
    view = finder.findOptionalView(source, R.id.adContainerView, null);
    target.adContainerView = finder.castView(view, R.id.adContainerView, "field 'adContainerView'");
    return unbinder;
  }

  /**
   * Protected, so a subclassing binder can return an InnerUnbinder that overrides unbind(T) to
   * clear extra fields.
   */
  protected InnerUnbinder<T> createUnbinder(T target) {
    return new InnerUnbinder<T>(target);
  }

  protected static class InnerUnbinder<T extends de.lorvitro.android.ics.ui.fragments.MovieFragment> implements Unbinder {
    /**
     * Stays non-null until unbind runs; null is what marks the bindings as already cleared.
     */
    private T target;

    protected InnerUnbinder(T target) {
      this.target = target;
    }

    /**
     * Final, so the cleared-state check and the reset of target always wrap the per-field
     * clearing, whatever a subclass does in unbind(T).
     */
    @Override public final void unbind() {
      if (target == null) throw new IllegalStateException("Bindings already cleared.");
      unbind(target);
      target = null;
    }

    /**
     * Must null exactly the fields bind assigns; a field added to bind but not here would keep its
     * view reference after unbinding.
     */
    protected void unbind(T target) {
      target.mLinearLayoutWatchlist = null;
      target.scrollViewMovieDetail = null;
      target.mImageViewWatchlisted = null;
      target.mLinearLayoutShare = null;
      target.mImageViewShare = null;
      target.mLinearLayoutStorage = null;
      target.mRatingBar = null;
      target.mProgressBar = null;
      target.mLikeMoviewDivider = null;
      target.mButtonLayout = null;
      target.mButtonDivider = null;
      target.movieHeader = null;
      target.geoBlockingInfoImageView = null;
      target.buttonPlayWrapper = null;
      target.buttonWatchlistWrapper = null;
      target.playButtonText = null;
      target.playButtonIcon = null;
      target.watchlistButtonText = null;
      target.watchlistButtonIcon = null;
      target.loadingIndicatorView = null;
      target.adContainerView = null;
    }
  }
}
