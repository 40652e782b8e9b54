/*
 * Shared base for the app's fragments: it places one ad banner when the layout has a
 * banner_container, keeps the fragment on the event bus while resumed, and forwards title, search,
 * navigation and progress-dialog calls to the host activity. On each resume the container is
 * emptied, one AdViewWrapper is created into mBannerWrappers, a holder view is inflated and bound
 * to it, and ads are loaded; onPause unregisters from the bus and hides any top banner player. The
 * forwarding helpers check the host's type first and do nothing on a mismatch. An interstitial is
 * requested once the view exists unless the public flag is cleared.
 */
package de.lorvitro.android.ics.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.google.sample.castcompanionlibrary.cast.VideoCastManager;
import com.squareup.otto.Bus;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;
import de.lorvitro.android.ics.utils.AdViewWrapper;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.bus.BusUtils;

import java.util.ArrayList;

public class BaseFragment extends Fragment {

//netflix highlights

    private LinearLayout netflixHighlightsContainer;
    private LinearLayout netflixHighlights;
    private View netflixPlayButton;

    /**
     * Registered in onResume and unregistered in onPause; Otto rejects unregistering an object
     * that is not registered, so the two calls must stay paired.
     */
    private Bus mBus = BusUtils.getBus();

    private View topBannerPlayer;
    private View topBannerContainerView;

    /* Interstitial is showing automatically, set false to disable */
    public boolean enableInterstitialOnViewCreatedAutomatically = true;

    /**
     * Rebuilt by createAds, which clears it first, so after each resume it holds at most one
     * wrapper.
     */
    public ArrayList<AdViewWrapper> mBannerWrappers = new ArrayList<>();

    private FrameLayout bannerContainer;

    public void createAds(ViewGroup container) {
        clearBannerList();
        // The fixed ad identifiers go straight to the wrapper; a null result from a failed
        // inflation is simply not added.
        AdViewWrapper mBannerAdViewWrapper = createBannerWrapper(216398, "915081", 61712, "", container);
        if (mBannerAdViewWrapper != null) {
            mBannerWrappers.add(mBannerAdViewWrapper);
        }
    }

    public void clearBannerList() {
        mBannerWrappers.clear();
        // trimToSize also drops the backing array's spare capacity, leaving it at zero.
        mBannerWrappers.trimToSize();
    }

    /**
     * Returns null when inflation throws, including when the fragment is detached and
     * getActivity() is null. The container only supplies layout params; the view is not
     * attached to it.
     */
    public AdViewWrapper createBannerWrapper(int zoneId, String PPCode, int websiteId, String slot, ViewGroup container) {
        try {
            LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mAdView = inflater.inflate(R.layout.list_ad, container, false);
            return new AdViewWrapper(mAdView, zoneId, PPCode, websiteId, slot);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void loadAds() {
        // TV devices never load ads, even when wrappers exist.
        if (Utils.isTv())
            return;
        for (AdViewWrapper wrapper : mBannerWrappers) {
            wrapper.loadAd();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Layouts without this id leave the field null, which makes isBannerInRecyclerView return
        // true and skips the banner setup in onResume.
        bannerContainer = (FrameLayout) view.findViewById(R.id.banner_container);

        setUpHighlightsBanner(view);

        // Subclasses must clear the flag before this point, for example in their constructor or
        // onCreate, to keep the interstitial from showing here.
        if (enableInterstitialOnViewCreatedAutomatically) {
            showInterstitial();
        }
    }

    /**
     * Does nothing
     *
     * @param view
     */
    public void setUpTopBannerView(View view) {
        return;
    }

    // does nothing
    private void setUpHighlightsBanner(View v) {
        return;
    }

    public void removeTopBannerVideoView() {
        if (topBannerPlayer != null) {
            topBannerPlayer.setVisibility(View.GONE);
        }
    }

    public MainActivity getMainActivity() {
        // Throws ClassCastException when the host is not a MainActivity, and returns null when
        // detached.
        return (MainActivity) getActivity();
    }

    public void showInterstitial() {
        // instanceof is false for a null activity, so once detached this and the other forwarding
        // helpers do nothing.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showInterstitial();
        }
    }

    public void initNonRecyclerViewParallaxBanner() {

        if (bannerContainer != null
                && !Utils.isTv()) {
            try {
                // Emptying the container first keeps exactly one holder view in it however often
                // the fragment resumes.
                clearNonRecylcerViewBanner();
                // create & refresh
                createAds(bannerContainer);

                View mBannerView = LayoutInflater.from(getContext()).inflate(R.layout.list_banner_holder, bannerContainer, false);
                AdViewWrapper.BannerViewHolder bannerViewHolder = new AdViewWrapper.BannerViewHolder(mBannerView);
                // The list is empty when inflation failed; the holder view is then added with no
                // wrapper bound to it.
                AdViewWrapper wrapper = mBannerWrappers.isEmpty() ? null : mBannerWrappers.get(0);
                if (wrapper != null && wrapper.isAvailable()) {
                    wrapper.setHolder(bannerViewHolder);
                }
                bannerContainer.addView(mBannerView);
                loadAds();
            } catch (Exception e) {
                // Any failure during banner setup is only printed, so onResume still goes on to
                // register with the bus.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        Logging.standard("onDestroy() -> " + this.getClass().getSimpleName());
        if (isBannerInRecyclerView()) {
            destroyBanner();
        }
        destroyNetflixHighlights();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        Logging.standard("onResume() -> " + this.getClass().getSimpleName());
        super.onResume();
        initNonRecyclerViewParallaxBanner();
        mBus.register(this);
    }

    /**
     * Also true before onViewCreated has run, since the container is looked up only there.
     */
    public boolean isBannerInRecyclerView() {
        if (bannerContainer == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onPause() {
        Logging.standard("onPause() -> " + this.getClass().getSimpleName());
        removeTopBannerVideoView();
        mBus.unregister(this);
        super.onPause();
    }

    public void clearNonRecylcerViewBanner() {
        destroyBanner();
        // Requires a non-null bannerContainer; the one caller shown checks that first.
        bannerContainer.removeAllViews();
    }

    public void destroyBanner() {
        return;
    }

    public Bus getBus() {
        return mBus;
    }

    public BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }

    public void showTitleLogo() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showTitleLogo();
        }
    }

    public void showTitleText(int title) {
        // getString needs an attached fragment, which passing the instanceof check implies here.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showTitleText(getString(title));
        }
    }

    public void showTitleText(String title) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showTitleText(title);
        }
    }

    public void showSearchOverlay() {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).showSearchOverlay();
        }
    }

    protected void switchFragment(Fragment fm) {
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).switchFragment(fm);
        }
    }

    public void showProgressDialogPleaseWait() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_wird_ausgefuehrt), getString(R.string.progress_geduld));
        }
    }

    public void showProgressDialogPleaseWait(long timeout) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_wird_ausgefuehrt), getString(R.string.progress_geduld), timeout);
        }
    }

    public void showProgressDialogPleaseWait(String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(getString(R.string.progress_wird_ausgefuehrt), msg);
        }
    }

    public void showProgressDialogPleaseWait(String title, String msg) {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showProgressDialog(title, msg);
        }
    }

    public void hideProgressDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).hideProgressDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public VideoCastManager getCastManager() {
        return MainController.getCastManager();
    }

    /**
     * Hides the top banner player the same way onPause does.
     */
    public void onHide() {
        removeTopBannerVideoView();
    }

    /**
     * Does nothing
     */
    public void loadNetflixHighlights() {
        return;
    }

    private void destroyNetflixHighlights() {
        return;
    }

}
