/*
 * Drives a TV-style featured banner in which an AdapterViewFlipper fades between movies on a timer
 * while a separate focus view takes the D-pad input. setup must run before setData or the key
 * handling, because it looks up the flipper, hides the regular featured list, sizes the banner
 * from the device width and attaches the fade animators. setData then attaches an adapter and
 * starts flipping. On HomeFragment the first interval is short, and the in-animation listener then
 * resets it to the normal duration. Focus on the flipper is handed to a focus receiver that setup
 * looks up in a posted runnable; when that receiver gains focus it hides the fragment's sticky
 * movie info, a click or a D-pad center press clicks the current banner, and a D-pad right press
 * advances to the next one.
 */
package de.lorvitro.android.ics.utils;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterViewFlipper;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.fragments.GenreDetailsFragment;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;

import java.util.List;

public class TVBannerManager {
    /**
     * Normal time in milliseconds that each banner item stays on screen.
     */
    private final int BANNER_ITEM_DURATION = 6000;

    private View view;
    /**
     * Null until the runnable posted by setup has run; focusTopBanner checks for that.
     */
    private View focusReceiver;
    private Fragment fragment;

    private AdapterViewFlipper flipper;

    public TVBannerManager(View view, Fragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    public void setup() {
        final RelativeLayout featuredBannerWrapper = (RelativeLayout) view.findViewById(R.id.featured_banner_wrapper_tv);
        featuredBannerWrapper.setVisibility(View.VISIBLE);

        View recyclerViewFeatured = view.findViewById(R.id.recyclerview_featured);
        recyclerViewFeatured.setVisibility(View.GONE);

        flipper = (AdapterViewFlipper) view.findViewById(R.id.featured_banner_flipper);

        // Banner height is the device width minus the menu, times a ratio chosen by the
        // MainController flag; for example, a width of 1600 and a ratio of 0.3 give 480.
        float imageRatio = MainController.getInstance().mUseFeatureSliderImageForTablet ? Utils.RATIO_RECYCLERVIEW_FEATURED : Utils.RATIO_RECYCLERVIEW_FEATURED_ALL;
        featuredBannerWrapper.getLayoutParams().height = (int) (Utils.getDeviceWidthMinusMenuView() * imageRatio);

        // loadAnimator returns an Animator, so these resources must define ObjectAnimators, or the
        // cast throws a ClassCastException.
        ObjectAnimator fadeInAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(fragment.getContext(), R.animator.tv_feature_banner_fade_in);
        ObjectAnimator fadeOutAnimator = (ObjectAnimator) AnimatorInflater.loadAnimator(fragment.getContext(), R.animator.tv_feature_banner_fade_out);
        flipper.setInAnimation(fadeInAnimator);
        flipper.setOutAnimation(fadeOutAnimator);

        int itemDuration;
        // HomeFragment starts with a 600 ms interval, and every other fragment uses the normal
        // 6000 ms.
        if (fragment instanceof HomeFragment) {
            itemDuration = 600;
        } else {
            itemDuration = BANNER_ITEM_DURATION;
        }

        flipper.setFlipInterval(itemDuration);
        flipper.setAutoStart(true);
        // Each time a fade-in starts, a posted runnable sets the interval back to 6000 ms, so a
        // 600 ms start on HomeFragment applies only to the first flip.
        flipper.getInAnimation().addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipper.setFlipInterval(BANNER_ITEM_DURATION);
                    }
                }, 0);
            }
            @Override
            public void onAnimationEnd(Animator animator) {}
            @Override
            public void onAnimationCancel(Animator animator) {}
            @Override
            public void onAnimationRepeat(Animator animator) {}
        });

        // Hand focus on to the focus receiver whenever the flipper's focus changes
        flipper.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // This runs on both gaining and losing focus, since hasFocus is not checked.
                focusReceiver.requestFocus();
            }
        });

        // The zero delay still defers the lookup, and the first focus request, until the current
        // message has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusReceiver = view.findViewById(R.id.focus_receiver);
                focusReceiver.requestFocus();

                focusReceiver.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View view, boolean hasFocus) {
                        // Only HomeFragment and GenreDetailsFragment have their sticky info
                        // hidden; for other fragments, gaining focus does nothing.
                        if(hasFocus) {
                            if(fragment instanceof HomeFragment) {
                                ((HomeFragment)fragment).hideStickyMovieInfo();
                            }
                            else if(fragment instanceof GenreDetailsFragment) {
                                ((GenreDetailsFragment)fragment).hideStickyMovieInfo();
                            }
                        }
                    }
                });

                // DPAD center clicks the current banner, DPAD right shows the next one
                focusReceiver.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                        // Returning true consumes only ACTION_DOWN of these two keys; every other
                        // key or action returns false and goes on to default handling.
                        if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            clickCurrentBannerMovie();
                            return true;
                        }
                        else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                            selectNextBannerMovie();
                            return true;
                        }
                        else
                            return false;
                    }
                });

                focusReceiver.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clickCurrentBannerMovie();
                    }
                });
            }
        }, 0);
    }

    /**
     * Each call replaces the adapter and restarts flipping; the fragment's activity must be a
     * BaseActivity, or the cast throws.
     */
    public void setData(List<Movie> movies) {
        flipper.setAdapter(new AdapterTVBannerFlipperAdapter(fragment, (BaseActivity)fragment.getActivity(), movies, NContract.PermaLinkSlugs.FEATURED.name));
        flipper.startFlipping();
    }

    /**
     * Nothing happens while the flipper shows no view, for example before setData.
     */
    private void clickCurrentBannerMovie() {
        if(flipper.getCurrentView() != null) {
            flipper.getCurrentView().findViewById(R.id.cover)
                    .performClick();
        }
    }

    private void selectNextBannerMovie() {
        flipper.showNext();
    }

    /**
     * Does nothing until setup's posted runnable has assigned the focus receiver.
     */
    public void focusTopBanner() {
        if(focusReceiver != null) {
            focusReceiver.requestFocus();
        }
    }
}
