/*
 * Hosts every main screen in one content container. It switches fragments there and keeps a stack
 * of tab indexes in step with the fragment back stack, so the highlighted tab follows back
 * presses. On startup a UMP consent check runs, and each path that leaves it ends in
 * checkIfContinueDeepLink, which after a delay acts on movie-id and search-query extras of the
 * launch intent. The activity also drives a toolbar search mode, a TV-only side drawer, and
 * interstitial and floating-thumbnail ads. isThisFragmentVisible and isSearchFragmentVisible match
 * the newest back-stack entry's name, which switchFragment sets to the fragment's simple class
 * name.
 */
package de.lorvitro.android.ics.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.google.sample.castcompanionlibrary.cast.player.VideoCastControllerFragment;
import com.ogury.cm.OguryChoiceManager;
import com.ogury.cm.OguryConsentListener;
import com.ogury.core.OguryError;
import com.ogury.ed.OguryThumbnailAd;
import com.ogury.ed.OguryThumbnailAdCallback;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.loader.MovieListLoader;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.Search;
import de.lorvitro.android.ics.network.Hosts;
import de.lorvitro.android.ics.download.NotificationItem;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.ui.NKBottomNavigation;
import de.lorvitro.android.ics.ui.NKTopNavigation;
import de.lorvitro.android.ics.ui.fragments.AGBFragment;
import de.lorvitro.android.ics.ui.fragments.BaseFragment;
import de.lorvitro.android.ics.ui.fragments.ChangeEmailFragment;
import de.lorvitro.android.ics.ui.fragments.ChangePasswordFragment;
import de.lorvitro.android.ics.ui.fragments.DownloadsFragment;
import de.lorvitro.android.ics.ui.fragments.FeedbackFragment;
import de.lorvitro.android.ics.ui.fragments.GenreDetailsFragment;
import de.lorvitro.android.ics.ui.fragments.GenreFragment;
import de.lorvitro.android.ics.ui.fragments.GutscheinfilmeFragment;
import de.lorvitro.android.ics.ui.fragments.HomeFragment;
import de.lorvitro.android.ics.ui.fragments.ImpressumFragment;
import de.lorvitro.android.ics.ui.fragments.JugendschutzFragment;
import de.lorvitro.android.ics.ui.fragments.KontoFragment;
import de.lorvitro.android.ics.ui.fragments.LoginFragment;
import de.lorvitro.android.ics.ui.fragments.LoginRegisterFragment;
import de.lorvitro.android.ics.ui.fragments.MeinLorvitroFragment;
import de.lorvitro.android.ics.ui.fragments.MovieFragment;
import de.lorvitro.android.ics.ui.fragments.MovieListFragment;
import de.lorvitro.android.ics.ui.fragments.PasswortVergessenFragment;
import de.lorvitro.android.ics.ui.fragments.RechtlicheInformationenFragment;
import de.lorvitro.android.ics.ui.fragments.SearchResultsFragment;
import de.lorvitro.android.ics.ui.fragments.SettingsFragment;
import de.lorvitro.android.ics.ui.fragments.UeberLorvitroFragment;
import de.lorvitro.android.ics.ui.fragments.WebFragment;
import de.lorvitro.android.ics.utils.OguryUtil;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.Utils;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;
import io.presage.common.AdConfig;
import io.presage.interstitial.PresageInterstitial;
import io.presage.interstitial.PresageInterstitialCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Stack;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * showDialog, showProgressDialogPleaseWait, hideProgressDialog, getCastManager and getAvoPlayer,
 * used below but not declared here, come from BaseActivity or its superclasses.
 */
public class MainActivity extends BaseActivity {

    // Interstitial
    private InterstitialAd mInterstitialAd;

    // Interstitial Ogury
    private PresageInterstitial interstitial;

    // Floating Banner Ogury
    private OguryThumbnailAd floatingAd;
    /**
     * -1 marks the margins as not yet computed. Because the fields are static, margins computed
     * once carry over to later instances in the same process.
     */
    private static int FLOATING_AD_MARGIN_TOP = -1;
    private static int FLOATING_AD_MARGIN_LEFT = -1;

    /**
     * Size of the thumbnail, requested by loadFloatingAd and used for the margin maths.
     */
    private static final int FLOATING_AD_HEIGHT = 180;
    private static final int FLOATING_AD_WIDTH = 180;

    /**
     * Holds an NKTopNavigation on TV and an NKBottomNavigation elsewhere. initBottomNavigation
     * chooses between them with Utils.isTv(), so NKTopNavigation must be assignable to
     * NKBottomNavigation.
     */
    private NKBottomNavigation mBottomNavigation;
    /**
     * Gets one tab index per switchFragment call and loses one on each back press that reaches the
     * fragment manager, so peek() gives the tab to highlight. clearBackStack resets it to home
     * alone. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private Stack<Integer> mBottomNavigationStack;
    /**
     * True while the toolbar shows the search field. changeSearchState toggles it and cancelSearch
     * forces it off, and onBackPressed checks it before anything else.
     */
    private boolean mIsSearchState = false;
    /**
     * Tab items in display order. Bronco builds have three entries, so only the Bronco indexes are
     * valid for them.
     */
    private ArrayList<AHBottomNavigationItem> mNavigationItems;
    /**
     * Back-stack size seen by the previous onBackStackChanged call; a smaller count on the next
     * call means an entry was popped.
     */
    private int mLastBackStackCount = 0;
    /**
     * Set by switchFragment and cleared by the back-stack listener. A shrink reported right after
     * a switch, such as the pops from clearBackStack, therefore does not trigger forceOnResume.
     */
    private boolean mIsNewFragment = true;
    /**
     * The logo or the title text view, whichever showTitleLogo or showTitleText chose last.
     * updateSearchEditTextView makes it visible again when search mode ends.
     */
    private View mLastAppTitleView;
    /**
     * Counts the showInterstitial calls that get past the TV check, the first, blocked call
     * included.
     */
    private int viewCreatedCount = 0;
    // Skips the first interstitial request after startup
    private Boolean blockFirstAd = true;
    /**
     * Lets the data-protection dialog's onDismiss tell a button press from a plain dismissal, so
     * the deep-link check is not started a second time after a button has already dealt with it.
     */
    private boolean consentDialogAnyButtonClicked = false;

    // Bound by MainActivity$$ViewBinder
    TextView mTextViewSearchCancel;
    EditText mEditTextSearch;
    ImageView mImageViewToolbarLogo;
    TextView mTextViewAppBarTitle;
    ImageView mImageViewSearchIcon;
    View appBar;
    /**
     * Its left margin is set by updateFragmentContainerMargin on TV.
     */
    FrameLayout fragmentContentView;

    /**
     * Set only in switchFragment, to the fragment being switched to. Back presses do not update
     * it. checkIfMovieIsAlreadyOpen and the back-stack listener ask the fragment manager for the
     * container's fragment instead.
     */
    private Fragment currentFragment;

    // Navigation Bar items
    private static final int NAV_INDEX_HOME = 0;
    /**
     * Bronco builds have only three tabs: home, downloads and settings. Downloads and settings
     * reuse slots 1 and 2, which genre and Mein Lorvitro use in the full layout. Any code that
     * reads these indexes must branch on Utils.isBronco().
     */
    private static final int NAV_INDEX_GENRE = 1;
    private static final int NAV_INDEX_DOWNLOADS_BRONCO = 1;
    private static final int NAV_INDEX_EINSTELLUNGEN_BRONCO = 2;
    private static final int NAV_INDEX_MEIN_LORVITRO = 2;
    /**
     * In the full layout, downloads and settings come after home, genre and Mein Lorvitro, at
     * slots 3 and 4.
     */
    private static final int NAV_INDEX_DOWNLOADS = 3;
    private static final int NAV_INDEX_EINSTELLUNGEN = 4;

    // Saved instance state
    private static final String SAVED_BOTTOM_NAVIGATION_STACK = "saved_bottom_navigation_stack";

    // Drawer items
    private LinearLayout drawerLayout;
    /**
     * On TV this view is visible while the drawer is hidden and invisible while the drawer shows.
     */
    private View drawerButtonView;
    /**
     * Drawer children in layout order. Position i decides an item's label and click action in
     * initDrawer.
     */
    private ArrayList<View> drawerItems;

    /**
     * performActionBasedOnExtras reads the movie id with -1 as the absent value, so -1 cannot be
     * used as a real movie id.
     */
    public static final String EXTRA_OPEN_MOVIE_ID = "extra_open_movie_id";
    public static final String EXTRA_SEARCH_QUERY = "extra_search_query";

    public Toolbar mToolbar;

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Built once in initSearchFieldListener, attached to mEditTextSearch and also returned by
     * getSearchEditTextListener.
     */
    private TextView.OnEditorActionListener searchEditTextListener;

    /**
     * Filled in onCreate. loadForm reads its consent status to decide whether to show the form.
     */
    private ConsentInformation consentInformation;
    private ConsentForm consentForm;

    /**
     * Becomes true once the thumbnail SDK reports loaded or not available. toggleFloatingAd does
     * nothing until then.
     */
    private boolean floatingAdFirstTimeLoaded = false;
    /**
     * True from onAdDisplayed until a close, error, not-loaded or not-available callback.
     */
    private boolean floatingAdCurrentlyRunning = false;

    // Continues with the deep link once the Ogury consent flow has ended
    private final OguryConsentListener consentListener = new OguryConsentListener() {
        @Override
        public void onComplete(OguryChoiceManager.Answer answer) {
            checkIfContinueDeepLink();
        }

        @Override
        public void onError(OguryError error) {
            checkIfContinueDeepLink();
        }
    };

    /**
     * Order matters here: the views must be bound before initBottomNavigation, initClicklistener,
     * initSearchFieldListener and initDrawer use the bound fields. The tab stack must exist before
     * the first switchFragment pushes onto it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Initialize the Bottom Navigation stack
        //noinspection unchecked
        mBottomNavigationStack = new Stack();

        // Bind the views
        ButterKnife.bind(this);

        // Initialize the Bottom Navigation
        initBottomNavigation();

        // Set the Views for Click Listener
        initClicklistener();

        // Init Search
        initSearchFieldListener();

        // Init backstack changed listener
        initBackStackListener();

        initDrawer();

        // On a fresh start, home is shown without a back-stack entry, so the tab stack holds only
        // home and a back press from it goes to the activity's default handling. On recreation the
        // fragment manager restores the fragments itself, and only the tab stack needs refilling.
        if (savedInstanceState == null) {
            // Initialize the Home Fragment
            switchToHomeFragment(false);
            // Select the home tab
            mBottomNavigation.setCurrentItem(NAV_INDEX_HOME, false);
        } else {
            // addAll appends the stack saved in onSaveInstanceState to the empty stack created
            // above, in the same bottom-to-top order.
            mBottomNavigationStack.addAll((Collection) savedInstanceState.getSerializable(SAVED_BOTTOM_NAVIGATION_STACK));
        }

        // Set tag for under age
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);
        // On success the consent info is requested a second time, and the form is loaded only if
        // one is available; without one, deep link handling continues. Both failure listeners fall
        // through to deep link handling.
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // Request the consent info again and load the form if one is available
                        consentInformation.requestConsentInfoUpdate(
                                MainActivity.this,
                                params,
                                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                                    @Override
                                    public void onConsentInfoUpdateSuccess() {
                                        if (consentInformation.isConsentFormAvailable()) {
                                            loadForm();
                                        } else {
                                            continueAfterInitialUserInteraction();
                                        }
                                    }
                                },
                                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                                    @Override
                                    public void onConsentInfoUpdateFailure(FormError error) {
                                        // Handle the error.
                                        Log.d("ConsentInformation", "onConsentInfoUpdateFailure");
                                        continueAfterInitialUserInteraction();
                                    }
                                }
                        );
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError error) {
                        // Handle the error.
                        Log.d("ConsentInformation", "onConsentInfoUpdateFailure");
                        continueAfterInitialUserInteraction();
                    }
                });

        // Initialize Google Ad SDK
        initializeGoogleMobileAdsSDK();
    }

    /**
     * Starts the Mobile Ads SDK. The completion callback only logs, and showInterstitial does not
     * wait for it.
     */
    private void initializeGoogleMobileAdsSDK() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("Google Ad", "onInitializationComplete");
            }
        });
    }

    /**
     * Loads the UMP form and shows it while the status is REQUIRED. Each dismissal loads the form
     * again, so the loop ends only when the status is no longer REQUIRED or a load fails, and both
     * of those continue to the deep-link check.
     */
    public void loadForm() {
        UserMessagingPlatform.loadConsentForm(
                this,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        MainActivity.this.consentForm = consentForm;
                        if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(MainActivity.this, new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            // Reloading re-reads the consent status, which the
                                            // dismissal may have changed, before the flow goes on.
                                            loadForm();
                                        }
                                    }
                            );
                        } else {
                            continueAfterInitialUserInteraction();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        Log.d("ConsentInformation", "onConsentFormLoadFailure");
                        continueAfterInitialUserInteraction();
                    }
                }
        );
    }

    /**
     * Single exit of the consent flow; it only forwards to the delayed deep-link check.
     */
    private void continueAfterInitialUserInteraction() {
        checkIfContinueDeepLink();
    }

    /**
     * Creates a new thumbnail ad on each call and replaces floatingAd. toggleFloatingAd calls it
     * just before loadFloatingAd, which needs floatingAd to be set.
     */
    private void initializeFloatingAd() {
        // Configure your ad thumbnail by adding your asset Id
        final AdConfig adConfig = new AdConfig("YOUR_OGURY_ASSET_KEY");

        floatingAd = new OguryThumbnailAd(this, adConfig);

        // The listed fragment classes are handed to the SDK as its blacklist. HomeFragment is not
        // among them, and toggleFloatingAd loads the ad only on the home screen.
        floatingAd.setBlackListFragments(AGBFragment.class, BaseFragment.class, ChangeEmailFragment.class, ChangePasswordFragment.class, DownloadsFragment.class, FeedbackFragment.class,
                GenreDetailsFragment.class, GenreFragment.class, GutscheinfilmeFragment.class, ImpressumFragment.class, JugendschutzFragment.class, KontoFragment.class,
                LoginFragment.class, LoginRegisterFragment.class, MeinLorvitroFragment.class, MovieFragment.class, MovieListFragment.class, PasswortVergessenFragment.class,
                RechtlicheInformationenFragment.class, SearchResultsFragment.class, SettingsFragment.class, UeberLorvitroFragment.class, VideoCastControllerFragment.class,
                WebFragment.class);

        // Configure the ad callback
        floatingAd.setCallback(new OguryThumbnailAdCallback() {

            @Override
            public void onAdAvailable() {
                Log.d("simple", "ad available");
            }

            @Override
            public void onAdNotAvailable() {
                // Marking the first load here as well lets toggleFloatingAd go ahead even when the
                // first attempt found no ad.
                floatingAdFirstTimeLoaded = true;
                Log.d("simple", "ad NOT available");
                floatingAdCurrentlyRunning = false;
            }

            @Override
            public void onAdLoaded() {
                floatingAdFirstTimeLoaded = true;
                Log.d("simple", "ad loaded");
                // The margins are computed on the first loaded ad and reused afterwards. Only the
                // left value is checked, since calculateFloatingAdMargins always sets both.
                if (FLOATING_AD_MARGIN_LEFT == -1) {
                    calculateFloatingAdMargins();
                }
                floatingAd.show(MainActivity.this, FLOATING_AD_MARGIN_LEFT, FLOATING_AD_MARGIN_TOP);
            }

            @Override
            public void onAdNotLoaded() {
                Log.d("simple", "ad NOT loaded");
                floatingAdCurrentlyRunning = false;
            }

            @Override
            public void onAdDisplayed() {
                Log.d("simple", "ad displayed");
                floatingAdCurrentlyRunning = true;
            }

            @Override
            public void onAdClosed() {
                Log.d("simple", "ad closed");
                floatingAdCurrentlyRunning = false;
            }

            @Override
            public void onAdError(int errorCode) {
                Log.d("simple", "ad error" + errorCode);
                floatingAdCurrentlyRunning = false;
            }
        });
    }

    /**
     * Converts the screen size and places the thumbnail's top-left corner so that the 180 by 180
     * ad ends 20 units from the right edge and 15 from the bottom. For example, with a converted
     * screen of 360 by 640, left = 360 - 180 - 20 = 160 and top = 640 - 180 - 15 = 445. The
     * conversions are truncated to int first.
     */
    private void calculateFloatingAdMargins() {
        int deviceWidth = (int) Utils.convertPixelsToDp(Utils.getDeviceWidth(), getApplicationContext());
        int deviceHeight = (int) Utils.convertPixelsToDp(Utils.getDeviceHeight(), getApplicationContext());

        FLOATING_AD_MARGIN_LEFT = deviceWidth - FLOATING_AD_WIDTH - 20;
        FLOATING_AD_MARGIN_TOP = deviceHeight - FLOATING_AD_HEIGHT - 15;
    }

    /**
     * Does nothing until the first thumbnail load has reported back, and loads again only while
     * the currentFragment field is a HomeFragment. Each time it builds a new ad object before
     * loading.
     */
    private void toggleFloatingAd() {
        if (!floatingAdFirstTimeLoaded) {
            return;
        }
        if (currentFragment instanceof HomeFragment) {
            initializeFloatingAd();
            loadFloatingAd();
        }
    }

    private void loadFloatingAd() {
        floatingAd.load(FLOATING_AD_WIDTH, FLOATING_AD_HEIGHT);
    }

    /**
     * Handles the launch extras 1000 ms later, unless the activity is destroyed by then. Each call
     * re-reads getIntent(), so a caller that gets here acts on the extras not yet handled.
     */
    private void checkIfContinueDeepLink() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Checked when the runnable runs rather than when it is posted, because the
                // activity may be destroyed during the wait. The extras then stay on this intent
                // unhandled.
                if (!isDestroyed()) {
                    performActionBasedOnExtras();
                }
            }
        }, 1000L);
    }

    /**
     * Has no effect off TV. It shows the drawer button, fades the drawer out, and gives focus to
     * the top banner when the currentFragment field is a home or genre-details screen.
     */
    public void hideDrawer() {
        if (Utils.isTv()) {
            drawerButtonView.setVisibility(View.VISIBLE);
            Utils.fadeViewOut(drawerLayout, null);

            if (currentFragment instanceof HomeFragment) {
                ((HomeFragment) currentFragment).focusTopBanner();
            } else if (currentFragment instanceof  GenreDetailsFragment) {
                ((GenreDetailsFragment) currentFragment).focusTopBanner();
            }
        }

    }

    /**
     * On TV, if the data-privacy web page is current and has finished loading, it first goes back
     * from that page. It clears the static flag so this happens once per load, and onBackPressed
     * then also starts the deep-link check for that page type. After that the drawer fades in.
     */
    public void showDrawer() {
        if (Utils.isTv()) {
            if ((currentFragment instanceof WebFragment) && (((WebFragment)currentFragment).getCurrentType() == "data_privacy")
                    && (WebFragment.isDataPrivacyAndWebViewFinishedLoading)) {
                WebFragment.isDataPrivacyAndWebViewFinishedLoading = false;
                onBackPressed();
            }
            drawerButtonView.setVisibility(View.INVISIBLE);
            Utils.fadeViewIn(drawerLayout, null);
        }
    }

    /**
     * Visible means fully faded in: alpha must be exactly 1.0, so a drawer in mid-fade counts as
     * hidden.
     */
    public boolean isDrawerVisible() {
        return (Utils.isTv() && (drawerLayout.getAlpha() == 1.0f));
    }

    /**
     * Focusing the first item's text fires its focus listener, which shows the drawer. This
     * requires that initDrawer found at least one drawer child.
     */
    public void showDrawerAndSetFocus() {
        if (Utils.isTv()) {
            drawerItems.get(0).findViewById(R.id.drawerItemTextView).requestFocus();
        }
    }

    /**
     * TV only. Each child of the drawer layout is one item. Its index picks the label and the
     * click action, focus on its text shows or hides the whole drawer, and Bronco builds hide
     * items 1 and 2. Children past index 4 get an empty label and a null click listener.
     */
    private void initDrawer() {
        if (!Utils.isTv()) {
            // do nothing
            return;
        }

        drawerLayout = (LinearLayout) findViewById(R.id.drawerLayout);
        drawerButtonView = findViewById(R.id.drawerLayoutButtonView);

        // The drawer starts hidden, which also makes the drawer button visible. currentFragment is
        // still null at this point, so no banner is focused.
        hideDrawer();

        drawerItems = new ArrayList<View>();

        for (int i = 0; i < drawerLayout.getChildCount(); i++) {
            View drawerItem = drawerLayout.getChildAt(i);
            drawerItems.add(drawerItem);

            TextView textView = (TextView) drawerItem.findViewById(R.id.drawerItemTextView);
            // Focus entering an item's text shows the drawer and focus leaving it hides it, so
            // moving focus into or out of the drawer opens and closes it without a click.
            textView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showDrawer();
                    } else {
                        hideDrawer();
                    }
                }
            });

            String text = "";
            View.OnClickListener onClickListener = null;

            // Drawer order: home, Mein Lorvitro, genre, search, settings
            switch (i) {
                case 0:
                    text = "Startseite";
                    onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isThisFragmentVisible(HomeFragment.class.getSimpleName())) {
                                return;
                            }
                            switchToHomeFragment();
                        }
                    };
                    break;
                case 1:
                    // Bronco builds hide Mein Lorvitro and Genre. drawerItems already holds item
                    // i, because it was added at the top of this iteration.
                    if (!Utils.isBronco()) {
                        text = "Mein Lorvitro";
                        onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isThisFragmentVisible(MeinLorvitroFragment.class.getSimpleName())) {
                                    return;
                                }
                                switchToMeinLorvitroFragmentWithLoginCheck();
                            }
                        };
                    } else {
                        drawerItems.get(i).setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    if (!Utils.isBronco()) {
                        text = "Genre";
                        onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (isThisFragmentVisible(GenreFragment.class.getSimpleName())) {
                                    return;
                                }
                                switchToGenreFragment();
                            }
                        };
                    } else {
                        drawerItems.get(i).setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    text = "Suche";
                    onClickListener =  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            navDrawerSearchPressed();
                        }
                    };
                    break;
                case 4:
                    text = "Einstellungen";
                    onClickListener =  new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isThisFragmentVisible(SettingsFragment.class.getSimpleName())) {
                                return;
                            }
                            switchSettingsFragment();
                        }
                    };
                    break;
                default:
                    break;
            }

            textView.setText(text);
            textView.setOnClickListener(onClickListener);
        }
    }

    /**
     * On TV, when the results screen is already on top, pressing search only closes the drawer and
     * refocuses that screen's search field; otherwise a fresh results screen opens. On other
     * devices it toggles toolbar search mode. Turning it off goes through backPressIfPossible,
     * which does nothing while the back stack is empty.
     */
    private void navDrawerSearchPressed() {
        if (Utils.isTv()) {
            if (isThisFragmentVisible(SearchResultsFragment.class.getSimpleName())) {
                hideDrawer();
                if (currentFragment instanceof SearchResultsFragment) {
                    ((SearchResultsFragment) currentFragment).focusSearchField();
                }
            } else {
                switchSearchResultsFragment();
            }
        } else {
            if (mIsSearchState) {
                backPressIfPossible();
            } else {
                changeSearchState();
            }
        }
    }

    /**
     * Shows the data-protection dialog when the current time is after a fixed cutoff and no
     * acceptance is stored, and returns whether it was shown. A parse failure counts as a new
     * user. Both buttons store acceptance: onOkPressed opens the privacy page, whose back press
     * later runs the deep-link check, and onCancelPressed runs that check directly. A plain
     * dismissal also runs it.
     */
    private boolean handleDataProtectionInfo() {
        boolean newUser = false;

        try {
            Date date = new SimpleDateFormat("MM/dd/yyyy").parse("05/25/2018");
            Date todaysDate = Calendar.getInstance().getTime();
            newUser = todaysDate.after(date);
        } catch (ParseException e) {
            e.printStackTrace();
            newUser = true;
        }

        // True means the dialog is still due. The non-short-circuit & reads the preference even
        // when newUser is false.
        boolean isDataProtectionStillValid = (newUser & !Preferences.isDataProtectionAccepted());

        if (isDataProtectionStillValid) {
            consentDialogAnyButtonClicked = false;
            showDialogWithTwoButtons("Bevor Du fortf\u00e4hrst\n\nDatenschutz ist uns wichtig: Wir informieren Dich vor Deiner Nutzung, wie wir mit Deinen Daten umgehen.",
                    "Ausblenden", "Mehr anzeigen",
                    new AlertListener() {
                        @Override
                        public void onOkPressed() {
                            consentDialogAnyButtonClicked = true;

                            // Mark as accepted
                            Preferences.setDataProtectionAccepted(true);
                            // The page type "data_privacy" is what onBackPressed and showDrawer
                            // look for before they continue.
                            switchFragment(WebFragment.newInstance(Hosts.url(MainActivity.this.getString(R.string.url_datenschutz)), "data_privacy"));
                        }

                        @Override
                        public void onCancelPressed() {
                            super.onCancelPressed();
                            consentDialogAnyButtonClicked = true;

                            // Mark as accepted
                            Preferences.setDataProtectionAccepted(true);
                            checkIfContinueDeepLink();
                        }

                        @Override
                        public void onDismiss() {
                            if (!consentDialogAnyButtonClicked) {
                                checkIfContinueDeepLink();
                            }
                        }
                    }, true
            );
        }

        return isDataProtectionStillValid;
    }

    /**
     * Each extra is removed once handled, so a later call (or a recreation) does not repeat the
     * action. A movie id and a search query can both be present; both then run, and each clears
     * the back stack first.
     */
    private void performActionBasedOnExtras() {
        int id = getIntent().getIntExtra(EXTRA_OPEN_MOVIE_ID, -1);
        if (id != -1) {
            getIntent().removeExtra(EXTRA_OPEN_MOVIE_ID);

            // Clearing first leaves only home beneath the movie screen. The movie screen itself
            // opens later, after the network call and the local load in switchToMovieFragment.
            clearBackStack();

            openMovieFromDeeplink(id);
        }

        String searchQuery = getIntent().getStringExtra(EXTRA_SEARCH_QUERY);
        if (searchQuery != null) {
            getIntent().removeExtra(EXTRA_SEARCH_QUERY);

            clearBackStack();

            // Only the text is set; the field's visibility and mIsSearchState are left unchanged.
            // A results screen opened by the search keeps them, because switchFragment skips
            // cancelSearch for it.
            mEditTextSearch.setText(searchQuery);
            startSearchRequest(searchQuery);
        }
    }

    /**
     * Opens the movie only after getMovieDetails reports success; on failure nothing opens and
     * nothing is shown. The id is passed as its decimal string, so 42 becomes "42".
     */
    private void openMovieFromDeeplink(final int movieId) {
        RetrofitManager.getInstance().getMovieDetails(this, "" + movieId, new RetrofitManager.NKNetworkCallback() {

            @Override
            public void success() {
                boolean isAutoPlay = Utils.isAmazonBuild();
                MainActivity.this.switchToMovieFragment(movieId, "", isAutoPlay);
            }

            @Override
            public void failure() {
            }
        });
    }

    /**
     * Creates a new interstitial on each call and shows it as soon as it has loaded; the other
     * callbacks only log. The field keeps the latest instance so that onAdLoaded can reach it.
     */
    public void showOguryInterstitial() {
        AdConfig adconfig = new AdConfig(OguryUtil.AD_UNIT_INTERSTITIAL);
        interstitial = new PresageInterstitial(this, adconfig);
        interstitial.setInterstitialCallback(new PresageInterstitialCallback() {
            @Override
            public void onAdAvailable() {
                Log.d("Ogury", "onAdAvailable");
            }

            @Override
            public void onAdNotAvailable() {
                Log.d("Ogury", "onAdNotAvailable");
            }

            @Override
            public void onAdLoaded() {
                Log.d("Ogury", "onAdLoaded");
                interstitial.show();
            }

            @Override
            public void onAdNotLoaded() {
                Log.d("Ogury", "onAdNotLoaded");
            }

            @Override
            public void onAdDisplayed() {
                Log.d("Ogury", "onAdDisplayed");
            }

            @Override
            public void onAdClosed() {
                Log.d("Ogury", "onAdClosed");
            }

            @Override
            public void onAdError(int i) {
                Log.d("Ogury", "onAdError: " + i);
            }
        });
        interstitial.load();
    }

    public void showInterstitial() {

        // TV never requests interstitials, and it does not advance viewCreatedCount either.
        if (Utils.isTv()) {
            return;
        }

        Log.d("Interstitial", "showInterstitial() called, blockFirstAd: "  + blockFirstAd +"viewCreatedCount: " + viewCreatedCount);
        // The first call that gets this far only clears the flag, with the count at 0. After that
        // an ad is requested when the count is a multiple of 6 before it is incremented. Calls 7,
        // 13 and 19 (counts 6, 12 and 18) request ads; calls 2 to 6 do not.
        if (blockFirstAd) {
            blockFirstAd = false;
        } else {
            // Request an interstitial on every sixth view
            if (viewCreatedCount % 6 == 0) {
                // Ad Wrapper for Google Ads
                String myAdUnitID = "/YOUR_NETWORK_CODE/YOUR_INTERSTITIAL_AD_UNIT";
                AdRequest adRequest = new AdRequest.Builder().setContentUrl(getString(R.string.lorvitro_root_url)).build();
                // The ad is shown from inside onAdLoaded, so it appears whenever loading finishes,
                // not at the moment of this call.
                InterstitialAd.load(this, myAdUnitID, adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;
                                mInterstitialAd.show(MainActivity.this);
                                Log.i(TAG, "onAdLoaded");
                            }

                            @Override
                            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                // Handle the error
                                Log.i(TAG, loadAdError.getMessage());
                                mInterstitialAd = null;
                            }
                        });
            }
        }

        viewCreatedCount++;
    }

    /* *************************************************************************************
    * Title view functions
    * ************************************************************************************/
    public void showTitleLogo() {
        // Hiding the overlay first brings back the search icon. On TV it also hides the app bar.
        hideSearchOverlay();

        // Remembered so that updateSearchEditTextView can show this view again when search mode
        // ends.
        mLastAppTitleView = mImageViewToolbarLogo;

        mTextViewAppBarTitle.setText("");
        // INVISIBLE keeps the title's space in the layout, while showTitleText uses GONE for the
        // logo.
        mTextViewAppBarTitle.setVisibility(View.INVISIBLE);
        mImageViewToolbarLogo.setVisibility(View.VISIBLE);
    }

    public void showTitleText(String titleText) {
        hideSearchOverlay();

        mLastAppTitleView = mTextViewAppBarTitle;

        // Concatenating with "" turns a null title into the text "null".
        mTextViewAppBarTitle.setText("" + titleText);
        mTextViewAppBarTitle.setVisibility(View.VISIBLE);
        mImageViewToolbarLogo.setVisibility(View.GONE);
    }

    /* ********************************************************
     * Initialization
     * *******************************************************/

    /**
     * Initialize the on-click-listeners
     */
    private void initClicklistener() {
        // Cancel empties the field and leaves search mode, and goes back as well when a results
        // screen is on top.
        mTextViewSearchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelSearch();

                if (isSearchFragmentVisible()) {
                    backPressIfPossible();
                }
            }
        });
        // The icon toggles search mode. With search on it goes back, and onBackPressed then turns
        // search off; with an empty back stack nothing happens. With search off it turns search
        // on.
        mImageViewSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsSearchState) {
                    backPressIfPossible();
                } else {
                    changeSearchState();
                }
            }
        });
    }


    // **********************************************************************************
    // Search Activity
    // **********************************************************************************

    public TextView.OnEditorActionListener getSearchEditTextListener() {
        return searchEditTextListener;
    }

    /**
     * Goes back only when at least one back-stack entry exists, so it never reaches the activity's
     * default back handling. A back press can still leave search mode or close the drawer instead
     * of popping.
     */
    public void backPressIfPossible() {
        if (getSupportFragmentManager() != null) {
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                onBackPressed();
            }
        }
    }


    private void initSearchFieldListener() {
        searchEditTextListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Enter with fewer than 3 characters shows a dialog instead: "ab" brings up the
                // dialog, "abc" starts a search.
                if (Utils.isKeyPressedEnter(actionId)) {
                    // Search only with at least 3 characters
                    if (v.getText().length() >= 3) {
                        Utils.hideSoftKeyboard(mEditTextSearch);

                        if (Utils.isTv()) {
                            // On TV focus leaves the field before searching, which makes the focus
                            // listener below hide the keyboard, and the results screen stops
                            // watching the input focus.
                            mEditTextSearch.clearFocus();

                            if (currentFragment instanceof SearchResultsFragment) {
                                ((SearchResultsFragment) currentFragment).removeInputFocusListener();
                            }
                        }

                        startSearchRequest(v.getText().toString());
                    } else {
                        showDialog(getString(R.string.dialog_search_min_lenght));

                        if (Utils.isTv()) {
                            Utils.showSoftKeyboard(mEditTextSearch);
                        }
                    }
                }
                // Returning false reports the action as not consumed, so the default editor
                // handling still runs.
                return false;
            }
        };

        mEditTextSearch.setOnEditorActionListener(searchEditTextListener);

        if (Utils.isTv()) {
            // On TV the keyboard follows the field's focus: it opens on gaining focus and closes
            // on losing it.
            mEditTextSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        Utils.showSoftKeyboard(mEditTextSearch);
                    } else {
                        Utils.hideSoftKeyboard(mEditTextSearch);
                    }
                }
            });
        }
    }


    /**
     * Shows a wait dialog that either outcome of the callback hides. A response with a body is
     * stored through the content resolver and its movies are handled. A missing body or a failed
     * call brings up the no-results dialog.
     */
    private void startSearchRequest(String searchString) {
        showProgressDialogPleaseWait(getString(R.string.dialog_wait_searching));

        RetrofitManager.getInstance().getSearchResults(searchString, new Callback<Search>() {

            @Override
            public void onResponse(Call<Search> call, Response<Search> response) {

                hideProgressDialog();
                if (response != null && response.body() != null) {
                    // Stored before the results are shown. switchToMovieFragment opens a movie
                    // only when its loader finds it through the content resolver.
                    response.body().storeOrUpdate(getContentResolver());

                    handleSearchResults(response.body().movies);

                } else {
                    showDialog(getString(R.string.dialog_no_search_results));
                }
            }

            @Override
            public void onFailure(Call<Search> call, Throwable t) {
                hideProgressDialog();
                showDialog(getString(R.string.dialog_no_search_results));
            }
        });
    }

    private void initBackStackListener() {
        getSupportFragmentManager().addOnBackStackChangedListener(getBackStackListener());
    }

    /**
     * A null list and an empty list are treated alike. On TV the results are pushed into the
     * results screen on top rather than opening a new screen; without one, a new one opens.
     */
    private void handleSearchResults(List<Movie> results) {
        if (results != null && results.size() > 0) {

            if (Utils.isTv() && isSearchFragmentVisible()) {
                // Every SearchResultsFragment the manager holds is refreshed, not only the top
                // one.
                for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof SearchResultsFragment) {
                        ((SearchResultsFragment) fragment).refreshResults(results);
                    }
                }
            } else {
                switchToSearchResultsFragment(results);
            }
        } else {
            showDialog(getString(R.string.dialog_no_results));

            if (Utils.isTv()) {
                Utils.showSoftKeyboard(mEditTextSearch);

                if (currentFragment instanceof SearchResultsFragment) {
                    ((SearchResultsFragment)currentFragment).noResultsFound();
                }
            }
        }
    }

    // **********************************************************************************
    // Bottom Navigation
    // **********************************************************************************

    private void setNavigationItemsToDefault() {
        // Resets every tab to its inactive icon; updateBottomIconsAndPosition then sets the active
        // icon. Bronco builds skip genre and Mein Lorvitro, which have no slot there.
        mNavigationItems.get(NAV_INDEX_HOME).setDrawable(R.drawable.ic_home_inactive);
        if (!Utils.isBronco()) {
            mNavigationItems.get(NAV_INDEX_GENRE).setDrawable(R.drawable.ic_genre_inactive);
            mNavigationItems.get(NAV_INDEX_MEIN_LORVITRO).setDrawable(R.drawable.ic_mein_lorvitro_inactive);
        }
        mNavigationItems.get(Utils.isBronco() ? NAV_INDEX_DOWNLOADS_BRONCO : NAV_INDEX_DOWNLOADS).setDrawable(R.drawable.ic_download_inactive);
        mNavigationItems.get(Utils.isBronco() ? NAV_INDEX_EINSTELLUNGEN_BRONCO : NAV_INDEX_EINSTELLUNGEN).setDrawable(R.drawable.ic_settings_inactive);
    }

    /**
     * Initialize the Bottom Navigation
     */
    private void initBottomNavigation() {

        if (Utils.isTv()) {
            mBottomNavigation = (NKTopNavigation) findViewById(R.id.top_navigation);

        } else {
            mBottomNavigation = (NKBottomNavigation) findViewById(R.id.bottom_navigation);
        }

        // Icons start as 0 and are set by setNavigationItemsToDefault before the items are handed
        // to the view.
        AHBottomNavigationItem home = new AHBottomNavigationItem(getString(R.string.home), 0);
        AHBottomNavigationItem genre = new AHBottomNavigationItem(getString(R.string.genre), 0);
        AHBottomNavigationItem lorvitro = new AHBottomNavigationItem(getString(R.string.my_lorvitro), 0);
        AHBottomNavigationItem download = new AHBottomNavigationItem(getString(R.string.download), 0);
        AHBottomNavigationItem settings = new AHBottomNavigationItem(getString(R.string.settings), 0);

        mNavigationItems = new ArrayList<>();
        // Indexed add works only because items are inserted in ascending order. On Bronco builds
        // the list becomes home, downloads and settings at 0, 1 and 2; otherwise it holds five
        // items at 0 to 4.
        mNavigationItems.add(NAV_INDEX_HOME, home);
        if (!Utils.isBronco()) {
            mNavigationItems.add(NAV_INDEX_GENRE, genre);
            mNavigationItems.add(NAV_INDEX_MEIN_LORVITRO, lorvitro);
        }
        mNavigationItems.add(Utils.isBronco() ? NAV_INDEX_DOWNLOADS_BRONCO : NAV_INDEX_DOWNLOADS, download);
        mNavigationItems.add(Utils.isBronco() ? NAV_INDEX_EINSTELLUNGEN_BRONCO : NAV_INDEX_EINSTELLUNGEN, settings);

        setNavigationItemsToDefault();

        mBottomNavigation.addItems(mNavigationItems);

        // Change colors
        mBottomNavigation.setDefaultBackgroundColor(getResources().getColor(R.color.window_background));
        mBottomNavigation.setBehaviorTranslationEnabled(false);
        mBottomNavigation.setAccentColor(getResources().getColor(R.color.white));
        mBottomNavigation.setInactiveColor(getResources().getColor(R.color.white));

        mBottomNavigation.setForceTitlesDisplay(true);

        // Set listener when the user hit an item
        mBottomNavigation.setOnTabSelectedListener(onTabSelectedListener());
    }

    /**
     * update the Bottom Navigation View, to see which section the user is currently
     * Update the icons and the current position
     */
    private void updateBottomIconsAndPosition() {

        // We need a saved stack
        if (mBottomNavigationStack.isEmpty()) {
            return;
        }

        // Peek the current position of the bottom navigation - stack (last position)
        int currentItem = mBottomNavigationStack.peek();

        // Add the icons to the list
        setNavigationItemsToDefault();

        // The false flag tells the navigation view not to call onTabSelected, so highlighting a
        // tab does not switch fragments again.
        mBottomNavigation.setCurrentItem(currentItem, false);

        // On Bronco builds switchFragment pushes only 0, 1 and 2, with 1 and 2 meaning downloads
        // and settings, which explains the icon choice in those cases. Cases 3 and 4 occur only in
        // the full layout.
        switch (currentItem) {
            case NAV_INDEX_HOME: // HomeFragment
                mNavigationItems.get(NAV_INDEX_HOME).setDrawable(R.drawable.ic_home_active);
                break;
            case NAV_INDEX_GENRE: // GenreFragment
                mNavigationItems.get(NAV_INDEX_GENRE).setDrawable(Utils.isBronco() ? R.drawable.ic_download_active : R.drawable.ic_genre_active);
                break;
            case NAV_INDEX_MEIN_LORVITRO: // Mein Lorvitro
                mNavigationItems.get(NAV_INDEX_MEIN_LORVITRO).setDrawable(Utils.isBronco() ? R.drawable.ic_settings_active : R.drawable.ic_mein_lorvitro_active);
                break;
            case NAV_INDEX_DOWNLOADS: // DownloadFragment
                mNavigationItems.get(NAV_INDEX_DOWNLOADS).setDrawable(R.drawable.ic_download_active);
                break;
            case NAV_INDEX_EINSTELLUNGEN: // Einstellungen
                mNavigationItems.get(NAV_INDEX_EINSTELLUNGEN).setDrawable(R.drawable.ic_settings_active);
                break;
        }

        // Redraws the items so that the icons changed above are shown.
        mBottomNavigation.refresh();
    }


    /**
     * Set the listener for the bottom navigation switching
     *
     * @return NKBottomNavigation.OnTabSelectedListener
     */
    private NKBottomNavigation.OnTabSelectedListener onTabSelectedListener() {

        return new NKBottomNavigation.OnTabSelectedListener() {

            // Set the action when the user hit an item
            @Override
            public void onTabSelected(int position, boolean wasSelected) {

                // Each tab first checks whether its screen is already the newest back-stack entry,
                // so tapping it again does nothing. On Bronco builds positions 1 and 2 open
                // downloads and settings.
                switch (position) {
                    case NAV_INDEX_HOME:
                        if (isThisFragmentVisible(HomeFragment.class.getSimpleName())) {
                            return;
                        }
                        switchToHomeFragment();
                        break;
                    case NAV_INDEX_GENRE:
                        if (Utils.isBronco()) {
                            if (isThisFragmentVisible(DownloadsFragment.class.getSimpleName())) {
                                return;
                            }
                            switchDownloadsFragment();
                        } else {
                            if (isThisFragmentVisible(GenreFragment.class.getSimpleName())) {
                                return;
                            }
                            switchToGenreFragment();
                        }
                        break;
                    case NAV_INDEX_MEIN_LORVITRO:
                        if (Utils.isBronco()) {
                            if (isThisFragmentVisible(SettingsFragment.class.getSimpleName())) {
                                return;
                            }
                            switchSettingsFragment();
                        } else {
                            if (isThisFragmentVisible(MeinLorvitroFragment.class.getSimpleName())) {
                                return;
                            }
                            switchToMeinLorvitroFragmentWithLoginCheck();
                        }
                        break;
                    case NAV_INDEX_DOWNLOADS:
                        if (isThisFragmentVisible(DownloadsFragment.class.getSimpleName())) {
                            return;
                        }
                        switchDownloadsFragment();
                        break;
                    case NAV_INDEX_EINSTELLUNGEN:
                        if (isThisFragmentVisible(SettingsFragment.class.getSimpleName())) {
                            return;
                        }
                        switchSettingsFragment();
                        break;
                }
            }
        };
    }



    // ******************************************************************************************
    // Back button
    // ******************************************************************************************

    @Override
    public void onBackPressed() {

        // Leaving the data-privacy page, opened by the dialog's first button, starts the deep-link
        // check, whichever branch below then runs.
        if (currentFragment instanceof WebFragment) {
            if (((WebFragment)currentFragment).getCurrentType() == "data_privacy") {
                checkIfContinueDeepLink();
            }
        }
        try {
            // Backbutton in the Search Bar
            if (mIsSearchState) {
                changeSearchState();

            } else if (isDrawerVisible()) {
                hideDrawer();

            } else {
                // The superclass pops the fragment back stack, or finishes the activity when the
                // stack is empty. The tab stack is popped in step either way.
                super.onBackPressed();

                // **********************************************************
                // Update the position of the BottomNavigation
                // **********************************************************
                popBottomNavigationStack();
                updateBottomIconsAndPosition();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * To Update the Bottom Navigation position - we need an actual stack
     */
    private void popBottomNavigationStack() {
        if (!mBottomNavigationStack.isEmpty()) {
            mBottomNavigationStack.pop();
        }
    }


    // **************************************************************************
    // Search
    // **************************************************************************

    public void showSearchOverlay() {
        // On TV the app bar is hidden outside search, so it is shown here as well.
        if (Utils.isTv()) {
            appBar.setVisibility(View.VISIBLE); // show app bar
        }
        mImageViewSearchIcon.setVisibility(View.GONE); // don't show Search button
        mTextViewSearchCancel.setVisibility(View.VISIBLE); // replace with Cancel button
        mEditTextSearch.setVisibility(View.VISIBLE); // show edit text field
    }

    public void hideSearchOverlay() {
        if (Utils.isTv()) {
            appBar.setVisibility(View.GONE);
        }
        mImageViewSearchIcon.setVisibility(View.VISIBLE); // bring back search button icon
        mTextViewSearchCancel.setVisibility(View.GONE); // hide cancel button
        mEditTextSearch.setVisibility(View.GONE); // hide edit text search field
    }

    /**
     * Applies mIsSearchState to the toolbar. In search mode the field gets focus and the keyboard
     * opens. Otherwise focus moves to the logo, the keyboard closes and the remembered title view
     * is shown again.
     */
    private void updateSearchEditTextView() {

        // Show search options
        if (mIsSearchState) {
            showSearchOverlay();

            mEditTextSearch.requestFocus();
            Utils.showSoftKeyboard(mEditTextSearch);
        }

        // Hide search options, show normal view
        else {
            hideSearchOverlay();

            mImageViewToolbarLogo.requestFocus();
            Utils.hideSoftKeyboard(mEditTextSearch);

            if (mLastAppTitleView != null) {
                mLastAppTitleView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Toggle the search state and show or hide the search field
     */
    public void changeSearchState() {
        mIsSearchState = !mIsSearchState;

        // Both title views are hidden first. Leaving search brings back only mLastAppTitleView;
        // entering search keeps both hidden.
        mImageViewToolbarLogo.setVisibility(View.INVISIBLE);
        mTextViewAppBarTitle.setVisibility(View.GONE);

        updateSearchEditTextView();

        // If the search has been cancelled, go back on single backstack.
        if (!mIsSearchState) {
            // onBackPressed runs with search already off, so it pops the results screen instead of
            // toggling search again.
            if (isSearchFragmentVisible()) {
                onBackPressed();
            }
        }
    }

    /**
     * Cancel Search, back to the Logo
     */
    public void cancelSearch() {
        // Unlike changeSearchState, this never pops a fragment, sets the state to off even when it
        // is already off, and also clears the typed text.
        mIsSearchState = false;

        mEditTextSearch.setText("");
        updateSearchEditTextView();
    }



    // ****************************************************************************************
    // Fragment Initialization
    // ****************************************************************************************

    public void switchToHomeFragment(boolean addToBackStack) {
        // Does not clear the back stack. onCreate passes false, so the first home screen gets no
        // back-stack entry.
        switchFragment(HomeFragment.newInstance(), addToBackStack);
    }

    /**
     * Clear the backstack and set the HomeFragment
     */
    public void switchToHomeFragment() {
        // clearBackStack resets the tab stack to home, and switchFragment pushes home again,
        // giving two home entries on the tab stack and one back-stack entry once the pops have
        // run.
        clearBackStack();

        switchToHomeFragment(true);
    }

    /**
     * Switch to GenreFragment
     */
    public void switchToGenreFragment() {

        // Example: from the first home screen, genre leaves the tab stack as home then genre. Back
        // pops the genre fragment and the genre tab, and home is highlighted again.
        clearBackStack();

        switchFragment(GenreFragment.newInstance());
    }

    /**
     * Switch to GenreDetailsFragment
     *
     * @param id of the Genre
     * @param name of the Genre
     */
    public void switchToGenreDetailsFragment(int id, String name, String imageUrl) {
        // Detail screens do not clear the stack; switchFragment repeats the current tab index for
        // them, so the highlighted tab stays.
        switchFragment(GenreDetailsFragment.newInstance(id, name, imageUrl));
    }

    /**
     * Switch to MovielistFragment
     *
     * @param id       of the MovieList
     * @param name     of the Movielist
     * @param imageUrl to the header backdrop
     */
    public void switchToMovielistFragment(int id, String name, String imageUrl) {
        switchFragment(MovieListFragment.newInstance(id, name, imageUrl));
    }

    /**
     * Switch to MovieFragment
     *
     * @param id of the Movie
     */
    public void switchToMovieFragment(int id, String customNotificationLogSlug) {
        switchToMovieFragment(id, customNotificationLogSlug, false);
    }

    /**
     * Switch to MovieFragment
     *
     * @param id       of the Movie
     * @param autoPlay true to play the film automatically after it has been loaded (used in Amazon Version)
     */
    public void switchToMovieFragment(final int id, final String customNotificationLogSlug, final boolean autoPlay) {
        // Load the movie from the database and open it if it exists
        getSupportLoaderManager().initLoader(id, new Bundle(), new Utils.OneTimeTriggerLoaderCallback<List<Movie>>(getSupportLoaderManager()) {
            @Override
            public Loader<List<Movie>> onCreateLoader(int id, Bundle args) {
                // The movie id is also the loader id, so loads for different movies use different
                // loaders. The null and true arguments go to MovieListLoader as given.
                return new MovieListLoader(MainActivity.this, null, getContentResolver(), id, true);
            }

            @Override
            public void onLoadFinish(Loader<List<Movie>> loader, List<Movie> data) {
                // A null or empty result shows a long toast and opens nothing.
                if (data != null && data.size() >= 1) {
                    switchFragment(MovieFragment.newInstance(id, customNotificationLogSlug, autoPlay));
                } else {
                    MainController.makeToast(getString(R.string.toast_error_movie_not_found), Toast.LENGTH_LONG);
                }
            }

            @Override
            public void onLoaderReset(Loader<List<Movie>> loader) {
            }
        });
    }

    /**
     * Switch to MeinLorvitroFragment
     */
    public void switchToMeinLorvitroFragment() {
        switchFragment(MeinLorvitroFragment.newInstance());
    }

    /**
     * Switch to MeinLorvitroFragment if the user is logged in, otherwise to LoginRegisterFragment
     */
    public void switchToMeinLorvitroFragmentWithLoginCheck() {

        // switchFragment treats LoginRegisterFragment like MeinLorvitroFragment, so the Mein
        // Lorvitro tab is selected on both paths.
        clearBackStack();

        if (MainController.getInstance().isLoggedIn()) {
            switchToMeinLorvitroFragment();
        } else {
            switchToLoginRegisterFragment(false);
        }
    }

    /**
     * Switch to SearchResultsFragment
     */
    public void switchToSearchResultsFragment(List<Movie> results) {
        // Results that are already on top are refreshed in place. On TV the search field is first
        // handed to the results screen through a static field and made unfocusable.
        if (isSearchFragmentVisible()) {
            if (Utils.isTv()) {
                SearchResultsFragment.blockedSearchField = mEditTextSearch;
                mEditTextSearch.setFocusable(false);
            }

            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchResultsFragment) {
                    ((SearchResultsFragment) fragment).refreshResults(results);
                }
            }
        } else {
            // A new results screen is added otherwise. switchFragment skips cancelSearch for it,
            // so search mode stays on.
            switchFragment(SearchResultsFragment.newInstance(results));
        }
    }


    /* **********************************************************************************/
    /* ******************************* Login ***********************************/
    /* *********************************************************************************/

    /**
     * Switch to Register Fragment
     */
    public void switchToRegisterFragment() {
        switchFragment(LoginFragment.newInstance(true, false));
    }

    /**
     * Switch to Login Fragment
     */
    public void switchToLoginFragment() {
        switchFragment(LoginFragment.newInstance(false, false));
    }

    public void switchToLoginFragmentWithoutRedirectToMeinLorvitro() {
        switchFragment(LoginFragment.newInstance(false, true));
    }

    public void switchToRegisterFragmentWithoutRedirectToMeinLorvitro() {
        switchFragment(LoginFragment.newInstance(true, true));
    }

    /**
     * Switch to Forgot Password Fragment
     */
    public void switchToForgotPasswordFragment() {
        switchFragment(PasswortVergessenFragment.newInstance());
    }

    /**
     * Switch to LoginRegisterFragment
     *
     * @param showRegister boolean
     */
    public void switchToLoginRegisterFragment(boolean showRegister) {
        switchFragment(LoginRegisterFragment.newInstance(showRegister));
    }

    /**
     * Switch to DownloadsFragment
     */
    public void switchDownloadsFragment() {
        clearBackStack();

        switchFragment(DownloadsFragment.newInstance());
    }

    /**
     * Switch to SettingsFragment
     */
    public void switchSettingsFragment() {
        clearBackStack();

        switchFragment(SettingsFragment.newInstance());
    }
    
    /**
     * Entry point of the TV drawer's search item: after clearing, it opens a results screen with a
     * null list. The tab stays on home, because switchFragment repeats the top index for this
     * screen.
     */
    public void switchSearchResultsFragment() {
        clearBackStack();

        switchFragment(SearchResultsFragment.newInstance(null));
    }

    /**
     * Switch to a Fragment
     *
     * @param fragment of the current view
     */
    public void switchFragment(Fragment fragment) {
        switchFragment(fragment, true);
    }

    /**
     * Two back presses, each made only while a back-stack entry exists. A press that leaves search
     * mode or closes the drawer uses up one of the two without popping.
     */
    public void removeLoginRegisterFragmentsFromBackStack() {

        // Hide progress dialog, otherwise it block everything...
        hideProgressDialog();

        backPressIfPossible();
        backPressIfPossible();
    }

    /**
     * Switch to a Fragment
     *
     * @param fragment          of the current view
     * @param addToBackStack whether the transaction is added to the backstack
     */
    private void switchFragment(Fragment fragment, boolean addToBackStack) {
        // The field takes the new fragment. The local variable below shadows it with the fragment
        // still in the container, which is told to hide.
        currentFragment = fragment;

        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        if (currentFragment instanceof BaseFragment) {
            ((BaseFragment) currentFragment).onHide();
        }

        // Mark that a new fragment has been added
        mIsNewFragment = true;

        // Hide the Search Bar, when a new Fragment is selected
        if (!(fragment instanceof SearchResultsFragment)) {
            // Search results and movie screens keep search mode, so a movie opened from the
            // results leaves the search bar up.
            if (!(fragment instanceof MovieFragment)) {
                cancelSearch();
            }
        }

        // **************************************************************************
        // Update Bottom Navigation Stack - add the new position
        // **************************************************************************
        if (fragment instanceof HomeFragment) {
            mBottomNavigationStack.push(NAV_INDEX_HOME);

        } else if (!Utils.isBronco() ? fragment instanceof GenreFragment : fragment instanceof DownloadsFragment) {
            // These two checks depend on the build. On Bronco builds they match downloads and
            // settings, so the later DownloadsFragment and SettingsFragment branches never fire
            // there.
            mBottomNavigationStack.push(NAV_INDEX_GENRE);

        } else if (!Utils.isBronco() ? (fragment instanceof MeinLorvitroFragment || fragment instanceof LoginRegisterFragment) : fragment instanceof SettingsFragment) {
            mBottomNavigationStack.push(NAV_INDEX_MEIN_LORVITRO);

        } else if (fragment instanceof DownloadsFragment) {
            mBottomNavigationStack.push(NAV_INDEX_DOWNLOADS);

        } else if (fragment instanceof SettingsFragment) {
            mBottomNavigationStack.push(NAV_INDEX_EINSTELLUNGEN);

            // Other fragments keep the current position
        } else if (!mBottomNavigationStack.empty()) {
            // With an empty tab stack nothing is pushed, so no tab changes for such a screen.
            mBottomNavigationStack.push((mBottomNavigationStack.peek()));
        }

        updateFragmentContainerMargin(fragment);

        // switch fragment
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        if (!Utils.isTv()) { // add on mobile, replace on TV
            // With add, earlier screens stay in the container underneath, and popping an entry
            // removes only the fragment that entry added.
            fragmentTransaction.add(R.id.main_content, fragment, fragment.getClass().getSimpleName());
        } else {
            fragmentTransaction.replace(R.id.main_content, fragment, fragment.getClass().getSimpleName());
        }

        if (addToBackStack) {
            // The entry is named with the fragment's simple class name, which
            // isThisFragmentVisible and isSearchFragmentVisible match against.
            fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
        }

        // Allows the switch to run even after onSaveInstanceState, at the cost that such a
        // transaction can be lost if the activity is recreated.
        fragmentTransaction.commitAllowingStateLoss();

        // Update the bottom navigation
        updateBottomIconsAndPosition();

        Log.d("simple", "switched to " + fragment.getClass().getSimpleName());
    }

    /**
     * TV only. Login screens get no margin; every other fragment, including a null one passed by
     * the back-stack listener, gets a left margin the width of the drawer button. The existing
     * layout params object is changed in place.
     */
    private void updateFragmentContainerMargin(Fragment fragment) {
        if (Utils.isTv()) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fragmentContentView.getLayoutParams();
            if ((fragment instanceof LoginRegisterFragment) || (fragment instanceof LoginFragment)) {
                params.setMargins(0,0,0,0);
            } else {
                params.setMargins((int) getResources().getDimension(R.dimen.drawer_button_width), 0, 0 , 0);
            }
        }
    }

    // Notification click
    private void checkFromNotification(Intent intent) {
        // Opens the movie named by a notification extra, unless a movie screen with the same id
        // already fills the container. The extra is removed in every case, so the next onResume
        // does not open it again.
        int movieId = intent.getIntExtra(NotificationItem.EXTRA_NOTIDICATION_FILM_ID, -1);
        Log.d(TAG, "Opened from notification with: " + movieId);

        if (movieId != -1) {
            // Don't open the movie again if it is already shown
            if (!checkIfMovieIsAlreadyOpen(movieId)) {
                switchToMovieFragment(movieId, NContract.PermaLinkSlugs.NOTIFICATION.name);
            }
        }

        intent.removeExtra(NotificationItem.EXTRA_NOTIDICATION_FILM_ID);
    }

    private boolean checkIfMovieIsAlreadyOpen (int id) {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
        return (currentFragment != null) && (currentFragment instanceof  MovieFragment)
                && (((MovieFragment) currentFragment).getMovieId() == id);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Log.d(TAG, "onNewIntent: " + intent);

        // The new intent replaces the old one before its extras are read, so they are handled at
        // once, without the 1000 ms delay used at startup. onResume, which follows, handles any
        // notification extra on it.
        setIntent(intent);

        performActionBasedOnExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // If opened from notification, switch to movie
        checkFromNotification(getIntent());

        // Re-applies the tab highlight on return, which also covers a tab stack just restored
        // after recreation.
        updateBottomIconsAndPosition();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stack is Serializable, so it can be stored directly; onCreate restores it.
        outState.putSerializable(SAVED_BOTTOM_NAVIGATION_STACK, mBottomNavigationStack);
        super.onSaveInstanceState(outState);
    }


    // **************************************************************************
    // Backstack
    // **************************************************************************

    /**
     * Clear the BackStack currently
     */
    private void clearBackStack() {
        // The tab stack is reset to home at once, while popBackStack only schedules the pops, so
        // the fragments go away on a later pass. An IllegalStateException, as after the state is
        // saved, is only logged.
        mBottomNavigationStack.clear();
        mBottomNavigationStack.add(NAV_INDEX_HOME); // readd home

        try {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs after every back-stack change. If the stack shrank and no switch happened since the
     * previous change, it resumes the uncovered fragment by hand, unless
     * Preferences.isAskedDeleteIfNotRegistered() is set. It then records the count, clears the
     * new-fragment mark, and sets the TV margin for whatever now fills the container.
     */
    public FragmentManager.OnBackStackChangedListener getBackStackListener() {

        return new FragmentManager.OnBackStackChangedListener() {

            public void onBackStackChanged() {

                int backStackCount = getSupportFragmentManager().getBackStackEntryCount();

                if (backStackCount < mLastBackStackCount) {

                    // Example: a switch raises the count from 2 to 3, and the listener call for it
                    // clears mIsNewFragment. A later back press lowers the count to 2, so
                    // forceOnResume runs.
                    if (!mIsNewFragment) {

                        if (!Preferences.isAskedDeleteIfNotRegistered()) {
                            forceOnResume();
                        }
                    }
                }

                mLastBackStackCount = backStackCount;
                mIsNewFragment = false;

                Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.main_content);
                updateFragmentContainerMargin(currentFragment);

            }
        };
    }

    /**
     * Manually calls onResume on the fragment at the position of the backstack count
     */
    public void forceOnResume() {
        // Uses the back-stack count as an index into getFragments(). With the first home screen at
        // index 0 outside the back stack, plus genre and a detail screen added with entries, going
        // back leaves 1 entry and resumes index 1, genre. With no entries it resumes index 0.
        // Out-of-range indexes and null slots are skipped.
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager != null) {

            Fragment fragment = null;

            int backStackEntryCount = fragmentManager.getBackStackEntryCount();

            if (backStackEntryCount >= 1) {

                if (backStackEntryCount < fragmentManager.getFragments().size()) {
                    fragment = fragmentManager.getFragments().get(backStackEntryCount);
                }

                if (fragment != null) {
                    fragment.onResume();
                }

            } else if (fragmentManager.getFragments().size() > 0) {
                fragment = fragmentManager.getFragments().get(0);

                if (fragment != null) {
                    fragment.onResume();
                }
            }
        }
    }

    /**
     * Only the newest back-stack entry counts, so a results screen lower in the stack is not
     * treated as visible.
     */
    private boolean isSearchFragmentVisible() {
        int countBackStackEntry = getSupportFragmentManager().getBackStackEntryCount();
        return (countBackStackEntry > 0)
                && (getSupportFragmentManager().getBackStackEntryAt(countBackStackEntry - 1).getName().contains(SearchResultsFragment.class.getSimpleName()));
    }

    /**
     * Matches by contains on the newest entry's name, as set by switchFragment. A screen shown
     * without a back-stack entry, such as the first home screen, never matches.
     */
    private boolean isThisFragmentVisible(String fragmentName) {
        int countBackStackEntry = getSupportFragmentManager().getBackStackEntryCount();
        return (countBackStackEntry > 0)
                && (getSupportFragmentManager().getBackStackEntryAt(countBackStackEntry - 1).getName().contains(fragmentName));
    }

    // **************************************************************************
    // Utils
    // **************************************************************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean isCastEnabled() {
        return true;
    }

    /**
     * After the cast connection drops, stops the cast manager, logging any failure. If the player
     * is still running, it resets skipAd to false and starts PlayerActivity.
     */
    @Override
    public void fOnDisconnected() {
        super.fOnDisconnected();
        try {
            getCastManager().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (getAvoPlayer().isRunning()) {
            // Start internal player :
            MainController.getAvoPlayerInstance().mConfig.skipAd = false;
            Intent intent = new Intent(this, PlayerActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Stops any running download before the superclass teardown.
        MainController.getInstance().stopDownload();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that its interceptors apply to the views this
        // activity inflates.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
