/*
 * Shows and hides a header pinned over a scroll view that describes the selected movie with a
 * title, two info lines and a cover image loaded through Fresco. initialize stores every view the
 * other methods use, so it must run before showStickyHeader or hideStickyHeader. When the header
 * is GONE, showStickyHeader first sizes the header, its background and the cover, and pads the
 * list container. Every show then fades the old cover out, loads the new one once that fade ends,
 * fills the texts at once and smooth-scrolls the selected view to just below the header.
 * hideStickyHeader fades the header and background out and sets them GONE at the end, so the next
 * show sizes them again.
 */
package de.lorvitro.android.ics.utils;

import android.animation.Animator;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MovieRecyclerViewAdapter;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.data.model.Movie;

public class StickyHeaderManager {
    private SimpleDraweeView simpleDraweeView;
    private View currentMovieContentBackgroundView;
    private LinearLayout stickyMovieInfo;
    private ScrollView scrollView;
    private LinearLayout mLinearLayoutRecyclerViews;
    private ImageSettings imageSettings;
    private Fragment fragment;

    /**
     * All fields stay null until initialize runs, so calling showStickyHeader or hideStickyHeader
     * first throws a NullPointerException.
     */
    public StickyHeaderManager() {

    }

    /**
     * The cover view is looked up inside stickyMovieInfo, so that layout must contain
     * stickyMovieImageView; elements is the container that gets bottom padding on show.
     */
    public void initialize(LinearLayout stickyMovieInfo, View currentMovieContentBackgroundView, ImageSettings imageSettings, LinearLayout elements, ScrollView scrollView, Fragment fragment) {
        this.simpleDraweeView = stickyMovieInfo.findViewById(R.id.stickyMovieImageView);
        this.stickyMovieInfo = stickyMovieInfo;
        this.currentMovieContentBackgroundView = currentMovieContentBackgroundView;
        this.imageSettings = imageSettings;
        this.mLinearLayoutRecyclerViews = elements;
        this.scrollView = scrollView;
        this.fragment = fragment;
    }

    public void showStickyHeader(final Movie movie, View selectedMovie) {
        // Set header elements
        if(stickyMovieInfo.getVisibility() == View.GONE) {
            // Sizing runs only while the header is GONE, so repeated shows without a hide keep the
            // sizes from the first one.
            stickyMovieInfo.setVisibility(View.VISIBLE);
            currentMovieContentBackgroundView.setVisibility(View.VISIBLE);

            Utils.fadeViewIn(stickyMovieInfo, null);
            Utils.fadeViewIn(currentMovieContentBackgroundView, null);

            MovieRecyclerViewAdapter.MovieCoverType movieCoverType = MovieRecyclerViewAdapter.MovieCoverType.LANDSCAPE;
            ImageSize imageSize = Utils.getImageSize(imageSettings);
            // Header height is the image height from the settings plus 40 dp in pixels; for
            // example, an image height of 300 with dpToPx(40) returning 80 gives 380.
            int stickyHeaderHeight = imageSize.height + (int)Utils.dpToPx(40);
            currentMovieContentBackgroundView.getLayoutParams().height = stickyHeaderHeight;
            stickyMovieInfo.getLayoutParams().height = stickyHeaderHeight;

            // The cover is 12 dp shorter than the header, and its width is that height divided by
            // the LANDSCAPE ratio; for example, 380 minus 24 gives 356, and a ratio of 0.5 would
            // give a width of 712.
            simpleDraweeView.getLayoutParams().height = currentMovieContentBackgroundView.getLayoutParams().height - ((int)Utils.dpToPx(12));
            simpleDraweeView.getLayoutParams().width = (int)((double)simpleDraweeView.getLayoutParams().height / movieCoverType.ratio);

            // Bottom padding is 68 percent of the image height, truncated by the int cast; an
            // image height of 300 gives 204.
            mLinearLayoutRecyclerViews.setPadding(0, 0, 0, (int) (imageSize.height*0.68));
        }

        // Loading waits for the cover's fade-out to end, so the old image is gone before the new
        // controller replaces it.
        Animator.AnimatorListener onAnimationEndLoadImageListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The new Handler posts to the current thread's looper, so setting the controller
                // runs after this animation callback has returned.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Each show builds a fresh controller for the movie's
                        // featuredSevenSmallCoverURL; the listener only logs, except in
                        // onFinalImageSet.
                        simpleDraweeView.setController(Fresco.newDraweeControllerBuilder()
                                .setControllerListener(new ControllerListener<ImageInfo>() {

                                    @Override
                                    public void onSubmit(String id, Object callerContext) {
                                        Log.d("stickyMovieInfo", "onSubmit");
                                    }

                                    @Override
                                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                                        Log.d("stickyMovieInfo", "onFinalImageSet");
                                        // The cover becomes visible and fades in only once the
                                        // final image is set; on failure it stays faded out and
                                        // only a log line is written.
                                        simpleDraweeView.setVisibility(View.VISIBLE);
                                        Utils.fadeViewIn(simpleDraweeView, null);
                                    }

                                    @Override
                                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                                        Log.d("stickyMovieInfo", "onIntermediateImageSet");
                                    }

                                    @Override
                                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                                        Log.d("stickyMovieInfo", "onIntermediateImageFailed");
                                    }

                                    @Override
                                    public void onFailure(String id, Throwable throwable) {
                                        Log.d("stickyMovieInfo", "onFailure" + throwable);
                                    }

                                    @Override
                                    public void onRelease(String id) { Log.d("stickyMovieInfo", "onRelease"); }
                                })
                                .setUri(Uri.parse(movie.featuredSevenSmallCoverURL))
                                .build());
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        };

        Utils.fadeViewOut(simpleDraweeView, onAnimationEndLoadImageListener);

        // Texts are filled right away and do not wait for the cover to load.
        final TextView tvTitle = (TextView) stickyMovieInfo.findViewById(R.id.titleTextView);
        final TextView tvInfo = (TextView) stickyMovieInfo.findViewById(R.id.infoTextView);
        final TextView tvInfoBottom = (TextView) stickyMovieInfo.findViewById(R.id.infoTextViewBottom);
        tvTitle.setText(movie.title);
        tvInfo.setText(movie.getInfoStringForHeader());
        tvInfoBottom.setText(movie.getInfoStringBottomForHeader());

        // The height passed here is the background height set during sizing, which stays in place
        // across later shows.
        scrollViewToBottom(selectedMovie, currentMovieContentBackgroundView.getLayoutParams().height);
    }

    /**
     * The scroll target is the selected view's position minus the header height minus 28 dp; for
     * example, 1200 minus 380 minus 56 gives 764.
     */
    private void scrollViewToBottom(View selectedMovie, int stickyHeaderHeight) {
        int offsetY = Utils.getPositionInScrollView(selectedMovie);
        scrollView.smoothScrollTo(0, offsetY - stickyHeaderHeight - ((int)Utils.dpToPx(28)));
    }

    public void hideStickyHeader() {
        Utils.fadeViewOut(stickyMovieInfo, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // GONE is set only once the fade-out ends, and that state is what makes the next
                // show resize the header.
                stickyMovieInfo.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        Utils.fadeViewOut(currentMovieContentBackgroundView, new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The background is likewise set GONE after its fade, matching the visibility it
                // gets on show.
                currentMovieContentBackgroundView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }
}
