/*
 * Static helpers shared across the app's screens. Most of them read display metrics, dimensions,
 * integers and colours through the MainController singleton, so that application object must exist
 * before any of them run. The ImageSettings factories describe a grid's margins, columns and cover
 * ratio, and getImageSize and getAdjustedImageSize turn those into pixel sizes for each cell.
 * Other helpers map a movie's JSON custom fields onto the Movie object, handle soft keyboard,
 * focus and remote-control keys, build intents, ad banners and ad request URLs, and query or
 * delete stored download records. OneTimeTriggerLoaderCallback wraps a loader callback so it fires
 * once.
 */
package de.lorvitro.android.ics.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.controller.adapter.recyclerview.MovieRecyclerViewAdapter;
import de.lorvitro.android.ics.data.NContract;
import de.lorvitro.android.ics.data.cursor.DownloadDataCursor;
import de.lorvitro.android.ics.data.model.DownloadData;
import de.lorvitro.android.ics.data.model.ImageSettings;
import de.lorvitro.android.ics.data.model.ImageSize;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.ui.activities.MainActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class Utils {

	/**
	 * Compares raw pixel width and height, so a square display counts as portrait.
	 */
	public static boolean isLandscape() {
		return Utils.getDeviceWidth() > Utils.getDeviceHeight();
	}
	
	public static int getDeviceWidth() {
		return MainController.getInstance().getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Only on TV does the drawer button width come off the screen width. The compound assignment
	 * truncates the float result, e.g. 1920 - 80.5 gives 1839.
	 */
	public static int getDeviceWidthMinusMenuView() {
		int width = getDeviceWidth();
		if(Utils.isTv()) {
			width -= MainController.getInstance().getResources().getDimension(R.dimen.drawer_button_width);
		}
		return width;
	}

    public static int getDeviceWidthWithMarginLeftAndRight() {
        return MainController.getInstance().getResources().getDisplayMetrics().widthPixels;
    }
	
	public static int getDeviceHeight() {
		return MainController.getInstance().getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Uses the logical density factor, e.g. 300 px at density 3.0 gives 100 dp.
	 */
	public static float pxToDp(int px) {
		float density = MainController.getInstance().getResources().getDisplayMetrics().density;
		return px / density;
	}

	/**
	 * Scales by densityDpi relative to the 160 dpi baseline, e.g. 10 dp at 480 dpi gives 10 * 3 =
	 * 30 px.
	 */
	public static float dpToPx(float dp) {
		return (dp * ((float)MainController.getInstance().getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
	}
	
	/**
	 * The usable width is truncated to int and divided by 9 before multiplying by 16, so integer
	 * division rounds first: a usable width of 100 gives 11 * 16 = 176.
	 */
	public static int calculate16to9Width(float totalWidth, float margin, float padding) {
		int usedWidth = (int) (totalWidth - margin - padding);
		return usedWidth / 9 * 16;
	}

	/**
	 * Inverse of dpToPx but with the caller's context, e.g. 30 px at 480 dpi gives 10 dp.
	 */
	public static float convertPixelsToDp(float px, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
	    return dp;
	}
	
	public static int calculate16to9Height(float totalHeight, float margin, float padding) {
		int usedHeight = (int) (totalHeight - margin - padding);
		return usedHeight / 9 * 16;
	}

	/**
	 * Derives a 16:9 width from the full device height minus margin and padding, with the same
	 * divide-first rounding as the three-argument version.
	 */
	public static int calculate16to9Width(float margin, float padding) {
		int usedWidth = (int) (getDeviceHeight() - margin - padding);
		return usedWidth / 9 * 16;
	}

	/**
	 * Float arithmetic, truncated only at the end: a 1080 px wide screen with no margin gives 1080
	 * / 16 * 9 = 607.5, returned as 607.
	 */
	public static int calculate16to9Height(float margin, float padding) {
		float usedHeight = Utils.getDeviceWidth() - margin - padding;
		return (int) ((usedHeight / 16.0f) * 9.0f);
	}

	/**
	 * Width-to-height multipliers used as ImageSettings.ratio; getImageSize multiplies a cell's
	 * width by the ratio to get its height.
	 */
	public static final float RATIO_THUMBNAIL = 0.7f;
	public static final float RATIO_FEATURED_SEVEN_COVER = 0.4f;

	public static final float RATIO_FEATURED_SEVEN_SMALL = 2.5f;

	public static final float RATIO_FEATURE_ALL_COVER = 1.43f;

	public static final float RATIO_FEATURED_SEVEN_SLIDER = 2.66f;

	public static final float RATIO_GENRE_COVER = 0.578125f;
	/**
	 * Evaluates to 0.375, i.e. a cell nine units high for every 24 wide.
	 */
	public static final float RATIO_RECYCLERVIEW_FEATURED = 9f / 24f;

	public static final float RATIO_RECYCLERVIEW_FEATURED_ALL = 0.578125f;

	private static final String CATEGORY_DIVIDER_FORMAT = "%s";
	/**
	 * Formats "," through CATEGORY_DIVIDER_FORMAT, so the category separator is a comma;
	 * convertIntegerStringToArray passes it to split, where it is read as a regular expression.
	 */
	public static final String CATEGORY_DIVIDER = String.format(Utils.CATEGORY_DIVIDER_FORMAT, ",");
	public static final String DIVIDER = "";

	/**
	 * The field value is a JSON array that Gson maps straight to String[]. When the key is absent,
	 * getAsJsonArray yields null and Gson returns null instead of an empty array.
	 */
	public static String[] findCustomFieldAsStringArray(JsonObject customFields, int id, String key) {
		return new Gson().fromJson(customFields.getAsJsonArray(key), String[].class);
	}

	/**
	 * Custom fields are stored as arrays, and only the first element is read. A missing key gives
	 * an empty string, but a present key with an empty array throws from get(0).
	 */
	public static String findCustomFieldAsString(JsonObject customFields, int id, String key) {
		if(customFields.has(key)) {
			return customFields.getAsJsonArray(key).get(0).getAsString();
		} else {
			return "";
		}
	}

	/**
	 * Reads the first array element and parses it as an int. A missing key or a value such as
	 * "abc" that is not a number both give 0, so callers cannot tell 0 from absent.
	 */
	public static int findCustomFieldAsInt(JsonObject customFields, int id, String key) {
		if(customFields.has(key)) {
			try {
				return Integer.parseInt(customFields.getAsJsonArray(key).get(0).getAsString().replace(Utils.DIVIDER, ""));
			} catch (NumberFormatException e) {
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Joins the ids with CATEGORY_DIVIDER between neighbours, prefixes each id with DIVIDER and
	 * frames the whole string with DIVIDER. An empty array yields only the two framing DIVIDERs.
	 */
	public static String genereateCategoryString(Integer[] categories) {
		StringBuilder categoryString = new StringBuilder();
		categoryString.append(Utils.DIVIDER);

		for(int i = 0; i < categories.length; i++) {
			if(i > 0) {
				categoryString.append(Utils.CATEGORY_DIVIDER);
			}
			categoryString.append(Utils.DIVIDER + categories[i]);
		}

		categoryString.append(Utils.DIVIDER);
		return categoryString.toString();
	}

	/**
	 * Splits on the comma separator and parses each piece; unparsable pieces become 0 rather than
	 * being dropped, e.g. "3,12,x" gives [3, 12, 0].
	 */
	public static Integer[] convertIntegerStringToArray(String s) {
		String[] ss = s.split(Utils.CATEGORY_DIVIDER);
		Integer[] categories = new Integer[ss.length];
		for(int i = 0; i < ss.length; i++) {
			try {
				categories[i] = Integer.valueOf(ss[i].replace(Utils.DIVIDER, ""));
			} catch(NumberFormatException e) {
				categories[i] = 0;
			}
		}
		return categories;
	}

	/**
	 * Passes the id through the same format pattern used for CATEGORY_DIVIDER, so the stored id
	 * matches how category strings are built.
	 */
	public static String generateCategoryIdForDatabase(String id) {
		return String.format(Utils.CATEGORY_DIVIDER_FORMAT, id);
	}

	/**
	 * Copies each custom field into its typed Movie property and returns the same instance. The
	 * German and mixed-case keys must match the JSON exactly, because a missing key silently
	 * becomes "" or 0.
	 */
	public static Movie fillCustomFields(Movie movie) {
		movie.streamURL = findCustomFieldAsString(movie.customFields, movie.id, "Streaming");
		movie.fsk = findCustomFieldAsInt(movie.customFields, movie.id, "FSK");
		movie.year = findCustomFieldAsInt(movie.customFields, movie.id, "Jahr");
		movie.stars = findCustomFieldAsString(movie.customFields, movie.id, "Stars");
		movie.regisseur = findCustomFieldAsString(movie.customFields, movie.id, "Regisseur");

		movie.featuredSevenCoverURL = findCustomFieldAsString(movie.customFields, movie.id, "featured_img_seven");
		movie.featuredSevenSmallCoverURL = findCustomFieldAsString(movie.customFields, movie.id, "featured_img_seven_small");
		movie.featuredAllCoverURL = findCustomFieldAsString(movie.customFields, movie.id, "featured_img_all");
		movie.featuredAllSmallCoverURL = findCustomFieldAsString(movie.customFields, movie.id, "featured_img_all_small");
		movie.featuredSliderURL = findCustomFieldAsString(movie.customFields, movie.id, "featured_img_slider");

		movie.notification = findCustomFieldAsString(movie.customFields, movie.id, "notification");

		movie.iptv = findCustomFieldAsString(movie.customFields, movie.id, "IPTV");

		movie.imdbRating = findCustomFieldAsString(movie.customFields, movie.id, "IMDb-Bewertung");

		movie.adaptiveQuality = findCustomFieldAsString(movie.customFields, movie.id, "Adaptives_Streaming");

		movie.wikipediaUrl = findCustomFieldAsString(movie.customFields, movie.id, "Wikipedia");

		movie.artikelbildUrl = findCustomFieldAsString(movie.customFields, movie.id, "Artikelbild");

        movie.tvMovieGenre = findCustomFieldAsString(movie.customFields, movie.id, "TV_Movie_Genre");
        movie.tvMovieCover = findCustomFieldAsString(movie.customFields, movie.id, "TV_Movie_Cover");

		movie.offlineAvailable = findCustomFieldAsInt(movie.customFields, movie.id, "offlineAvaiable");

		// Unlike the other fields, this one is null rather than empty when the key is absent.
		movie.blockedCountries = findCustomFieldAsStringArray(movie.customFields, movie.id, "GEO_Availability_Exclusion");

		// Show the rating with a decimal comma
		if (movie.imdbRating.contains(".")) {
			// Turns a rating such as "7.5" into "7,5"; a rating without a dot is left unchanged.
			movie.imdbRating = movie.imdbRating.replace(".", ",");
		}

		return movie;
	}

	/**
	 * Shows the placeholder by default.
	 */
	public static void setSimpleDraweeHierarchy(SimpleDraweeView drawImage, boolean landscape) {
		setSimpleDraweeHierarchy(drawImage, landscape, true);
	}

	/**
	 * Landscape cells get the small landscape placeholder, and other cells get the portrait one.
	 */
	public static void setSimpleDraweeHierarchy(SimpleDraweeView drawImage, boolean landscape, boolean showPlaceholder) {

		int placeHolderResource;

		if (landscape) {
			placeHolderResource = R.drawable.thumb_placeholder_land_small;
		} else {
            placeHolderResource = R.drawable.thumb_placeholder;
		}

		// Loading the placeholder drawable can exhaust memory. The error is only logged, so the
		// view may be left with the fade set but no placeholder.
		try {
			GenericDraweeHierarchy hierarchy = drawImage.getHierarchy();
			hierarchy.setFadeDuration(100);
			
			if(showPlaceholder)
				hierarchy.setPlaceholderImage(MainController.getInstance().getResources().getDrawable(placeHolderResource), ScalingUtils.ScaleType.CENTER_CROP);			

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}

	/**
	 * Duration in milliseconds shared by fadeViewIn and fadeViewOut.
	 */
	public static final int FADE_ANIMATION = 250;

	/**
	 * Animates alpha from its current value to fully opaque, so a view that is already visible
	 * shows no change. A null listener is skipped.
	 */
	public static void fadeViewIn(View view, Animator.AnimatorListener animatorListenerAdapter) {
		ObjectAnimator fadeIn = ObjectAnimator.ofFloat(view,
				"alpha", 1f);
		fadeIn.setDuration(Utils.FADE_ANIMATION);
		if(animatorListenerAdapter != null)
		fadeIn.addListener(animatorListenerAdapter);
		fadeIn.start();
	}

	/**
	 * Animates alpha to 0 but leaves the view's visibility unchanged. Callers that need it gone
	 * must do that in the listener.
	 */
	public static void fadeViewOut(final View view, Animator.AnimatorListener animatorListenerAdapter) {
		ObjectAnimator fadeOut = ObjectAnimator.ofFloat(view,
				"alpha", 0f);
		fadeOut.setDuration(Utils.FADE_ANIMATION);
		if(animatorListenerAdapter != null)
			fadeOut.addListener(animatorListenerAdapter);
		fadeOut.start();
	}

	/**
	 * Builds a URI with the "res" scheme whose path is the numeric resource id, so a drawable
	 * resource can be passed where an image URI is expected.
	 */
	public static Uri getRessourceUri(int someResourceId) {
		return new Uri.Builder().scheme("res")
				.path(String.valueOf(someResourceId))
				.build();
	}

	/**
	 * Empty or null input is rejected before the platform email pattern is applied.
	 */
	public static boolean validateEmail(CharSequence target) {
		return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Only non-emptiness is checked here and in validatePassword; there are no length or character
	 * rules.
	 */
	public static boolean validateUsername(CharSequence target) {
		return !TextUtils.isEmpty(target);
	}

	public static boolean validatePassword(CharSequence target) {
		return !TextUtils.isEmpty(target);
	}

	/**
	 * Hides the keyboard for whichever view currently has focus. If nothing is focused, the View
	 * overload receives null and does nothing.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		if(activity != null) {
			hideSoftKeyboard(activity.getCurrentFocus());
		}
	}

	/**
	 * The window token of any view in the window is enough to close the keyboard; flags 0 hides it
	 * unconditionally.
	 */
	public static void hideSoftKeyboard(View view) {
		if(view != null) {
			InputMethodManager imm = (InputMethodManager)MainController.getInstance().getSystemService(
					Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Waits 200 ms before asking for the keyboard, which gives the view time to attach and take
	 * focus. SHOW_IMPLICIT is a soft request that the input method may decline.
	 */
	public static void showSoftKeyboard(final View view) {
		final InputMethodManager imm = (InputMethodManager) MainController.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(view != null && imm != null) {

			view.postDelayed(new Runnable() {
				public void run() {
					imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
				}
			}, 200);

		}
	}

	/**
	 * Posting defers the work until the EditText has been processed by its message queue. It first
	 * grabs focus as if touched, then shows the keyboard through the activity's input method
	 * service. A null activity still gets the focus request but no keyboard.
	 */
	public static void showSoftKeyboardForAmazon(final EditText editText, final Activity activity) {
		editText.post(new Runnable() {
			public void run() {
				editText.requestFocusFromTouch();
				if (activity != null) {
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(editText, 0);
				}
			}
		});
	}

	/**
	 * Key codes and IME action ids are matched as plain ints against one list, so callers may pass
	 * either the onKey keyCode or the onEditorAction actionId.
	 */
	public static boolean isKeyPressedEnter(int keyCode) {
        List<Integer> enterKeyCodes = Arrays.asList(
                EditorInfo.IME_ACTION_GO,
                KeyEvent.KEYCODE_DPAD_CENTER,
                KeyEvent.KEYCODE_ENTER,
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_DONE
        );

		if(enterKeyCodes.contains(keyCode)) {
			return true;
		} else {
			return false;
		}
	}

    /**
     * Matches only IME actions, for use from onEditorAction.
     */
    public static boolean isIMEActionProceed(int imeAction) {
        List<Integer> proceedActions = Arrays.asList(
                EditorInfo.IME_ACTION_GO,
                EditorInfo.IME_ACTION_SEARCH,
                EditorInfo.IME_ACTION_DONE
        );

        if(proceedActions.contains(imeAction)) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Full width and wrap-content height; the params type suits a LinearLayout parent.
	 */
	public static void setRecyclerViewLayoutParameters(RecyclerView recyclerView) {
		LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		recyclerView.setLayoutParams(layoutParameters);
	}
	
	/**
	 * Cell width is the usable width minus the outer margin and the gaps between columns, divided
	 * by the column count; the height is ratio times width. With 1080 px usable, a 32 px margin,
	 * 16 px gaps and 3 columns: (1080 - 32 - 2 * 16) / 3 ≈ 338 wide, and at ratio 1.5 about 508
	 * high.
	 */
	public static ImageSize getImageSize(ImageSettings settings) {
		float width;

		width = (Utils.getDeviceWidthMinusMenuView() - settings.getLeftRightOuterMargin() - ((settings.columns - 1) * settings.getMarginBetweenImagesHorizontal())) / settings.columns;

		float height = settings.ratio * width;
		return new ImageSize((int)width, (int)height, settings.columns);
	}

	/**
	 * Sizes a double-width cell against the home movie grid.
	 */
	public static ImageSize getAdjustedImageSize(ImageSettings imageSettings) {
		return getAdjustedImageSize(imageSettings, getImageSettingsHomeMovies());
	}

	/**
	 * Takes the cell width from imageSettings and the height from adjustedSettings' ratio, so the
	 * wide cell lines up with the base grid's columns.
	 */
	public static ImageSize getAdjustedImageSize(ImageSettings adjustedSettings, ImageSettings imageSettings) {
		ImageSize size = getImageSize(imageSettings);
		// Two base cells plus the gap between them: a 338 px cell with a 16 px gap gives 692 px,
		// and at ratio 0.578125 the height becomes 400.
		size.width = (size.width * 2) + imageSettings.getMarginBetweenImagesHorizontal();
		size.height = (int)(size.width * adjustedSettings.ratio);
		return size;
	}
	
	public static ImageSettings getImageSettingsGenreDetails() {
		return getPortraitImageSettings(R.integer.recyclerview_movie_columns);
	}

	/**
	 * Inflates the banner container and fills it with one medium-rectangle ad, or three on large
	 * screens. Each ad carries the page URL as content context.
	 */
	public static ViewGroup getRectangleBanner(final Context context, String url) {

		ViewGroup banner = (ViewGroup)LayoutInflater.from(context).inflate(R.layout.rectangle_banner_view, null);
        int bannerAdCount = 1;

        if(Utils.isTablet()) {
            bannerAdCount = 3;
        }

        for(int i = 0; i < bannerAdCount; i++) {
            final AdManagerAdView adView = new AdManagerAdView(context);
            final AdRequest adRequest = new AdRequest.Builder()
                    .setContentUrl(url)
                    .build();
            adView.setAdSizes(
                    GoogleUtils.MEDIUM_RECTANGLE_SIZES
            );
            adView.setAdUnitId("/YOUR_NETWORK_CODE/YOUR_MREC_AD_UNIT");
            banner.addView(adView);
            // Every callback except the failure log does nothing.
            adView.setAdListener(new AdListener() {
                                     @Override
                                     public void onAdLoaded() {
                                     }

                                     @Override
                                     public void onAdFailedToLoad(LoadAdError adError) {
                                         Log.d("onAdFailedToLoad", "" + adError);
                                     }

                                     @Override
                                     public void onAdOpened() {
                                     }

                                     @Override
                                     public void onAdClicked() {
                                     }

                                     @Override
                                     public void onAdClosed() {
                                     }
                                 });

                // The load is posted through a Handler on the calling thread's Looper, so this
                // method must run on a thread that has one, such as the UI thread. Each ad view is
                // added to the container before its request starts.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        adView.loadAd(adRequest);
                    }
                });

		}

		return banner;
	}

	/**
	 * Portrait image settings with the column count from the given integer resource.
	 * @param columnId integer resource with the column count
	 */
	private static ImageSettings getPortraitImageSettings(int columnId) {
		// Both the column gap and the outer margin come from the same default viewholder margin
		// dimension, and the column count is read from the integer resource columnId.
		Context c = MainController.getInstance();
		int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, 0, 0, Utils.getColumnsById(columnId));
		settings.ratio = MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT.ratio;
		settings.setOuterLeftRightMargin(outerMargin);
		return settings;
	}

	/**
	 * Image settings with a fixed column count and no vertical spacing.
	 * @param columnCount columns of recyclerview
	 */
	private static ImageSettings getGenreDetailAllMoviesImageSettings(int columnCount) {
		// Takes a literal column count instead of a resource id, which is how the TV variants
		// force four columns.
		Context c = MainController.getInstance();
		int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, 0, 0, columnCount);
		settings.ratio = MovieRecyclerViewAdapter.MovieCoverType.GENRE_DETAIL_ALL_MOVIES.ratio;
		settings.setOuterLeftRightMargin(outerMargin);
		return settings;
	}

	/**
	 * The home movies, genre details and banner settings all resolve to the same portrait layout,
	 * so changing getPortraitImageSettings changes all three.
	 */
	public static ImageSettings getImageSettingsHomeMovies() {
		return getPortraitImageSettings(R.integer.recyclerview_movie_columns);
	}

	public static ImageSettings getImageSettingsHomeMoviesTV() {
		return getGenreDetailAllMoviesImageSettings(4);
	}

	public static ImageSettings getImageSettingsHomeNetflixBanner() {
		return getPortraitImageSettings(R.integer.recyclerview_movie_columns);
	}

	/**
	 * Portrait settings
	 */
	public static ImageSettings getImageSettingsMovieFragment() {
		// Differs from the shared portrait settings only in using the movie layout padding as the
		// outer margin and the movie list fragment's column count.
		Context c = MainController.getInstance();
		int spacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int layoutMargin = (int) c.getResources().getDimension(R.dimen.movie_layout_padding);
		ImageSettings settings = new ImageSettings(spacing, spacing, 0, 0, Utils.getColumnsById(R.integer.movielistfragment_columns));
		settings.ratio = MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT.ratio;
		settings.setOuterLeftRightMargin(layoutMargin);
		return settings;
	}

	public static ImageSettings getImageSettingsMovieFragmentTV() {
		return getGenreDetailAllMoviesImageSettings(4);
	}

	/**
	 * Sets all four spacing values to the default margin.
	 */
	public static ImageSettings getImageSettingsMovieListFragment() {
		Context c = MainController.getInstance();
		int marginBetweenImages = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(marginBetweenImages, marginBetweenImages, marginBetweenImages, marginBetweenImages, getColumnsById(R.integer.movielistfragment_columns));
		settings.ratio = MovieRecyclerViewAdapter.MovieCoverType.PORTRAIT.ratio;
		settings.setOuterLeftRightMargin(outerMargin);
		return settings;
	}

	/**
	 * Uses the genre cover ratio and a column count from the given resource.
	 * getImageSettingsGutscheinfilmeFragment currently builds identical settings.
	 */
	public static ImageSettings getImageSettingsDownloadsFragment(int columnId) {
		Context c = MainController.getInstance();
		int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, horizontalSpacing, horizontalSpacing, getColumnsById(columnId));
		settings.ratio = Utils.RATIO_GENRE_COVER;
		settings.setOuterLeftRightMargin(outerMargin);
		return settings;
	}

	public static ImageSettings getImageSettingsGutscheinfilmeFragment(int columnId) {
		Context c = MainController.getInstance();
		int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, horizontalSpacing, horizontalSpacing, getColumnsById(columnId));
		settings.ratio = Utils.RATIO_GENRE_COVER;
		settings.setOuterLeftRightMargin(outerMargin);
		return settings;
	}

	/**
	 * Computes an outer margin but never passes it to the settings, so genre grids keep whatever
	 * outer margin ImageSettings starts with.
	 */
	private static ImageSettings getGenreImageSettings(int columnId) {
		Context c = MainController.getInstance();
		int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, horizontalSpacing, horizontalSpacing, Utils.getColumnsById(columnId));
		settings.ratio = Utils.RATIO_GENRE_COVER;
		return settings;
	}

	/**
	 * Its column count comes from getMeinLorviTroAndSearchResultColumns, which is fixed at 4 on
	 * TV; the outer margin uses the larger layout margin dimension.
	 */
	private static ImageSettings getSearchResultsImageSettings() {
		Context c = MainController.getInstance();
		int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.layout_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, horizontalSpacing, horizontalSpacing, Utils.getMeinLorviTroAndSearchResultColumns());
		settings.ratio = Utils.RATIO_GENRE_COVER;
		settings.setOuterLeftRightMargin(outerMargin);
		return settings;
	}

	public static ImageSettings getImageSettingsGenreHome() {
		return getGenreImageSettings(R.integer.genre_columns_home);
	}

	public static ImageSettings getImageSettingsGenre() {
		return getGenreImageSettings(R.integer.genre_columns);
	}

	/**
	 * Reads an integer resource, so the column count can vary by resource qualifier, such as
	 * screen width or orientation.
	 */
	public static int getColumnsById(int columnId) {
		return MainController.getInstance().getResources().getInteger(columnId);
	}

	public static ImageSettings getImageSettingsDownloads() {
		return getImageSettingsDownloadsFragment(R.integer.downloads_columns);
	}

	public static ImageSettings getImageSettingsGutscheinfilme() {
		return getImageSettingsGutscheinfilmeFragment(R.integer.downloads_columns);
	}

	public static ImageSettings getImageSettingsSearchResults() {
		return getSearchResultsImageSettings();
	}

	/**
	 * Image settings with horizontal spacing, no vertical spacing and half the layout margin as outer margin.
	 */
	public static ImageSettings getGenreDetailsAllMoviesImageSettings() {
		Context c = MainController.getInstance();
        int horizontalSpacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		int outerMargin = (int) c.getResources().getDimension(R.dimen.layout_margin_default);
		ImageSettings settings = new ImageSettings(horizontalSpacing, horizontalSpacing, 0, 0, Utils.getColumnsById(R.integer.columns_genre_detail_all_movies));
		settings.ratio = Utils.RATIO_GENRE_COVER;
		// Only half of the layout margin is applied to the outer edges.
		settings.setOuterLeftRightMargin(outerMargin/2);
		return settings;
	}

	/**
	 * No outer margin is set here.
	 */
	public static ImageSettings getMeinLorvitroImageSettings() {
		Context c = MainController.getInstance();
		int spacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
		ImageSettings settings = new ImageSettings(spacing, spacing, 0, 0, Utils.getColumnsById(R.integer.mein_lorvitro_columns));
		settings.ratio = Utils.RATIO_GENRE_COVER;
		return settings;
	}

	/**
	 * A single full-width column with the 9:24 featured ratio.
	 */
	public static ImageSettings getFeaturedSliderImageSettings() {
		Context c = MainController.getInstance();
		int spacing = (int) c.getResources().getDimension(R.dimen.viewholder_margin_default);
        ImageSettings settings = new ImageSettings(spacing, spacing, 0, 0, 1);
		settings.ratio = Utils.RATIO_RECYCLERVIEW_FEATURED;
		return settings;
	}

	/**
	 * A true isAmazonBuild takes precedence over screen size. Otherwise a screen layout of size
	 * large or above counts as a tablet, using the same test as isTablet, and everything else is a
	 * phone.
	 */
	public static String getDeviceType() {
		String deviceType = "Phone";
        if (Utils.isAmazonBuild()) {
            deviceType = "FireTV";
        } else if ((MainController.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
			deviceType = "Tablet";
		}
		return deviceType;
	}

    /**
     * These build flags are fixed constants in this source; buildVastTag and getDeviceType branch
     * on them.
     */
    public static boolean isLorvitro() {
        return true;
    }

    public static boolean isBronco() {
        return false;
    }

    public static boolean isAmazonBuild() {
        return false;
    }

    public static boolean isHuaweiBuild() {
        return false;
    }

	/**
	 * Masks the screen-size bits out of screenLayout and treats large and xlarge as tablet.
	 */
	public static boolean isTablet() {
		int screenSize = MainController.getInstance().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * Finds the constant name for the running API level by scanning the public fields of
	 * VERSION_CODES via reflection. Returns an empty string if none matches.
	 */
	public static String getSDKName() {
		Class<Build.VERSION_CODES> buildVersionClass = Build.VERSION_CODES.class;
		for(Field field : buildVersionClass.getFields()) {
			String fieldName = field.getName();
			int fieldValue = -1;
			try {
				// The fields are static, so the instance argument is ignored. A field that is not
				// an int throws, is logged, and keeps -1, so it cannot match.
				fieldValue = field.getInt(new Object());
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			// The first field whose value equals SDK_INT wins; with the platform's unique codes
			// that is the named constant for this level.
			if(fieldValue == Build.VERSION.SDK_INT) {
				return fieldName;
			}
		}

		return "";
	}

	/**
	 * Turns a possibly scheme-less address into a VIEW intent; the intent is only built, not
	 * started.
	 */
	public static Intent getBrowserIntent(String url) {
		String websiteUrl = url;

		if(!websiteUrl.startsWith("http://") && !websiteUrl.startsWith("https://")) {
			websiteUrl = "http://" + websiteUrl;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(websiteUrl));
		return intent;
	}

	/**
	 * Tries the store app's market URI first and falls back to the web listing for this package
	 * when no activity handles it. The fallback launch is not guarded.
	 */
	public static void openRatingAppStoreIntent(Context context) {
		Uri marketUri = Uri.parse("market://details?id=" + context.getPackageName());
		Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
		// Opens the store in a separate task and leaves no history entry behind.
		marketIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
		try {
			context.startActivity(marketIntent);
		} catch (ActivityNotFoundException exception) {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
		}
	}

	public static final String GRJNGO = "grjngo";

	/**
	 * Changes the status bar color on Lollipop and above.
	 * @param activity activity
	 * @param color color resource of the statusbar
	 */
	public static void changeStatusBarColor(BaseActivity activity, int color) {
		// setStatusBarColor only exists from Lollipop, so older devices keep their default status
		// bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();

			// clear FLAG_TRANSLUCENT_STATUS flag:
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

			// finally change the color
			window.setStatusBarColor(activity.getResources().getColor(color));
		}
	}

    /**
     * Clears only the left padding of the subcategory_title child and copies top, right and bottom
     * from the outer view, not from the title. The view must contain that id, or findViewById
     * returns null.
     */
    public static void removeLeftPadding(View view){

        View categoryTitle = view.findViewById(R.id.subcategory_title);
        categoryTitle.setPadding(0,view.getPaddingTop(),view.getPaddingRight(),view.getPaddingBottom());
    }

	/**
	 * Download path as loaded and checked by the MainController.
	 */
	public static String getStoragePath() {
		MainController mainController = MainController.getInstance();
		return mainController.loadAndCheckDownloadPath();
	}

	/**
	 * Appends the numeric value as a path segment, adding a separator only when missing:
	 * "/data/dl" and 42 give "/data/dl/42".
	 */
	public static String getStoragePath(int value) {
		String path = getStoragePath();
		path = !path.endsWith(File.separator) ? path + File.separator : path;
		return path + value;
	}

	/**
	 * If the sleep is interrupted, the focus request is skipped and only the stack trace is
	 * printed.
	 */
	public static void requestFocus(final BaseActivity baseActivity, final View view) {
		// Requests focus on the UI thread after a 200ms delay.
		new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(200);
					baseActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							view.requestFocus();
						}
					});
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * HTML markup in the title is stripped for both the mail-style subject and the chooser
	 * caption. A null activity means nothing is shown.
	 */
	public static void share(BaseActivity baseActivity, String title, String url) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, Html.fromHtml(title).toString());
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		if(baseActivity != null) {
			baseActivity.startActivity(Intent.createChooser(shareIntent, String.format(baseActivity.getString(R.string.share_movie), Html.fromHtml(title).toString())));
		}
	}

	/**
	 * The plain WebViewClient keeps link navigation inside this WebView, and the WebChromeClient
	 * handles dialogs and progress. JavaScript is switched on.
	 */
	public static void initWebView(WebView webView, String url) {
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.loadUrl(url);
    }

	/**
	 * Counts the time left until expirationDateLong (epoch milliseconds) from the current time.
	 */
	public static String getLeftTimeString(Context context, long expirationDateLong, boolean showHoursOnly) {
		long timeStamp = Calendar.getInstance().getTimeInMillis();
		long diff = expirationDateLong - timeStamp;

		long diffDays = TimeUnit.MILLISECONDS.toDays(diff);
		long diffHour = TimeUnit.MILLISECONDS.toHours(diff);
		long diffMinute =  TimeUnit.MILLISECONDS.toMinutes(diff);
		long diffHourMinute = TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(diff));
		long diffSecond = TimeUnit.MILLISECONDS.toSeconds(diff);
		long diffMinuteSecond = TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(diff));

		// A day or more shows whole days, unless showHoursOnly is set. With 50 hours left this
		// gives "2" days, or 50 hours when hours only is requested.
		if(diffDays >= 1 && !showHoursOnly) {
			return String.format(context.getString(R.string.overlay_time_left_days), diffDays);
		} else if(timeStamp < expirationDateLong) {
			return String.format(context.getString(R.string.overlay_time_left_hours), diffHour);
		} else {
			return context.getString(R.string.overlay_time_left_not_valid);
		}
	}

	/**
	 * Runs on its own thread and returns at once. It walks every download row and asks each
	 * DownloadData to delete its file, skipping rows that give no record, then closes the cursor.
	 */
	public static void deleteAllStoredMovies(final BaseActivity baseActivity) {
		Thread thread = new Thread(new Runnable() {
			public void run() {
				DownloadDataCursor downloadDataCursor = new DownloadDataCursor(baseActivity.getContentResolver().query(NContract.DownloadData.CONTENT_URI, null, null, null, null), baseActivity);
				if(downloadDataCursor.moveToFirst()) {
					do {
						DownloadData downloadData = downloadDataCursor.getDownloadData();
						if(downloadData != null) {
							downloadData.deleteFile(baseActivity);
						}
					} while (downloadDataCursor.moveToNext());
				}
				downloadDataCursor.close();
			}
		});
		thread.start();
	}

	/**
	 * Runs the query synchronously on the caller's thread and counts only rows that map to a
	 * non-null DownloadData.
	 */
	public static int getDownloadDataCount(final BaseActivity baseActivity) {
		DownloadDataCursor downloadDataCursor = new DownloadDataCursor(baseActivity.getContentResolver().query(NContract.DownloadData.CONTENT_URI, null, null, null, null), baseActivity);
		int downloadDataAmount = 0;
		if(downloadDataCursor.moveToFirst()) {
			do {
				DownloadData downloadData = downloadDataCursor.getDownloadData();
				if(downloadData != null) {
					++downloadDataAmount;
				}
			} while (downloadDataCursor.moveToNext());
		}
		downloadDataCursor.close();
		return downloadDataAmount;
	}

	/**
	 * Acts only when the stored flag is set and the caller is a MainActivity. The flag is cleared
	 * first, so the check runs once per time the flag is set.
	 */
	public static void handleAskedIfRegisteredOrDelete(BaseActivity baseActivity) {
		if (Preferences.isAskedDeleteIfNotRegistered() && baseActivity instanceof MainActivity) {
			Preferences.setAskedForDeleteIfNotRegistered(false);
			if (!MainController.getInstance().isLoggedIn()) {
				// Deletion runs on a background thread, while the count shown in the dialog comes
				// from getDownloadDataCount called right after that thread starts.
				Utils.deleteAllStoredMovies(baseActivity);
				int movieAmount = Utils.getDownloadDataCount(baseActivity);
				baseActivity.showDialog(baseActivity.getResources().getQuantityString(R.plurals.movies_were_deleted, movieAmount, movieAmount));
			}
		}
	}

	/**
	 * Returns the last known fix from the best enabled fine-accuracy provider without requesting a
	 * new one.
	 */
	public static Location getCurrentLocation(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		String bestProvider = locationManager.getBestProvider(criteria, true);
		Location location = null;

		if (bestProvider != null) {
			// Both fine and coarse permission are required; lacking either returns null, as do
			// having no enabled provider or no cached fix.
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				return null;
			}
			location = locationManager.getLastKnownLocation(bestProvider);
		}

		return location;
	}

	/**
	 * Up to API 16 the setting is read from Settings.System; later levels read it from
	 * Settings.Global. A missing value defaults to 0, which means off.
	 */
	public static boolean isAirplaneModeOn(Context context) {
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
			return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
		}else {
			return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
	}

	/**
	 * Comes from a boolean resource, so the TV flag follows resource qualifiers rather than
	 * runtime checks.
	 */
	public static boolean isTv() {
		return MainController.getInstance().getResources().getBoolean(R.bool.isTv);
	}

	/**
	 * Fetches the advertising id off the main thread, logs it, and shows it in a short toast on
	 * the main thread.
	 */
	public static void printAdvertistingIdToConsole(final Activity activity) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				AdvertisingIdClient.Info adInfo = null;
				try {
					adInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity.getApplicationContext());
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				String advertisingId = null;
				try {
					// If the lookup failed, adInfo is null, and the caught exception leaves the id
					// null, which is what gets logged and toasted.
					advertisingId = adInfo.getId();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
				Log.d("simple", "aaid: " + advertisingId);
				return advertisingId;
			}

			@Override
			protected void onPostExecute(String advertisingId) {

				Toast.makeText(activity.getApplicationContext(),advertisingId,Toast.LENGTH_SHORT).show();
			}

		}.execute();
	}

	/**
	 * Returns a uniformly distributed value in [0, n) by rejection sampling; n must be positive.
	 */
	public static long nextLong(Random rng, long n) {
		long bits, val;
		do {
			// The shift pair clears the sign bit, leaving a non-negative 63-bit value.
			bits = (rng.nextLong() << 1) >>> 1;
			val = bits % n;
		} while (bits-val+(n-1) < 0L);
		return val;
	}

	/**
	 * Wraps an empty View in an anonymous subclass, because RecyclerView.ViewHolder is abstract.
	 * Useful as a filler holder that renders nothing.
	 */
	public static RecyclerView.ViewHolder getBlankoViewHolder(Context context) {
		View blankoView = new View(context);

		return new RecyclerView.ViewHolder(blankoView) {};
	}

	/**
	 * Adds up getTop() up the parent chain until the parent is a ScrollView, giving the view's
	 * offset inside the scroll content. A child at top 20 inside a layout at top 100 yields 120.
	 * The view must have a ScrollView ancestor, or the cast or recursion fails.
	 */
	public static int getPositionInScrollView(View view){
		ViewParent viewParent = view.getParent();
		if (viewParent instanceof ScrollView){
			return view.getTop();
		} else {
			return view.getTop() + getPositionInScrollView((View) view.getParent());
		}

	}

	/**
	 * Recursively makes every descendant non-focusable, leaving the passed group itself unchanged.
	 * Useful on TV so d-pad focus skips a whole subtree.
	 */
	public static void disableFocusForViewAndChilds(ViewGroup view) {
		for(int i = 0; i < view.getChildCount(); i++) {
			View childView = view.getChildAt(i);
			childView.setFocusable(false);
			if(childView instanceof ViewGroup) {
				disableFocusForViewAndChilds((ViewGroup)childView);
			}
		}
	}

	/**
	 * Only the key-down of the d-pad left counts, so the matching key-up does not trigger twice.
	 */
	public static boolean isLeftClick(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * On TV: if the cursor is in column 0 and left click is pressed, open the navigation drawer.
	 * @param keyCode pressed key
	 * @param event key event
	 * @param editText edit text holding the cursor
	 * @return true if the drawer was opened
	 */
	public static boolean checkIfEditTextCursorIsInColumnZeroAndOpenMenuOnLeftClick(int keyCode, KeyEvent event, EditText editText) {
		// The EditText must already be laid out, because getLayout() is null before the first
		// layout pass.
		if(Utils.isTv()) {
			// Converts the cursor offset into a column within its visual line. For "ab\ncd" with
			// the cursor at offset 3, the line is 1, its start is 3, and the column is 0.
			int line = editText.getLayout().getLineForOffset(editText.getSelectionStart());
			int column = editText.getSelectionStart() - editText.getLayout().getLineStart(line);

			if (column == 0 && Utils.isLeftClick(keyCode, event)) {
				Context context = editText.getContext();
				if (context instanceof MainActivity) {
					((MainActivity) context).showDrawerAndSetFocus();
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Picks the active or inactive button colour and applies it to the text and, through a
	 * MULTIPLY filter, tints the icon. Either view may be null and is then skipped.
	 */
	public static void colorButton(TextView textViewDrawerText, ImageView imageViewDrawerIcon, boolean active) {
		if (active) {
			if(textViewDrawerText != null) {
				textViewDrawerText.setTextColor(ContextCompat.getColor(
						MainController.getInstance(), R.color.button_text_active));
			}

			if (imageViewDrawerIcon != null) {
				imageViewDrawerIcon.setColorFilter(ContextCompat.getColor(
						MainController.getInstance(), R.color.button_text_active), PorterDuff.Mode.MULTIPLY);
			}

		} else {
			if(textViewDrawerText != null) {
				textViewDrawerText.setTextColor(ContextCompat.getColor(
						MainController.getInstance(), R.color.button_text_inactive));
			}

			if (imageViewDrawerIcon != null) {
				imageViewDrawerIcon.setColorFilter(ContextCompat.getColor(
						MainController.getInstance(), R.color.button_text_inactive), PorterDuff.Mode.MULTIPLY);
			}
		}
	}

	/**
	 * Focus controls the colouring afterwards: focused means active colours and unfocused means
	 * inactive.
	 */
	public static void setupColorChangeOnFocusChangeForButton(View button, final ImageView imageViewDrawerIcon, final TextView textViewDrawerText, boolean active) {
		button.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean focused) {

				if (focused) {
					colorButton(textViewDrawerText, imageViewDrawerIcon, true);
				} else {

					colorButton(textViewDrawerText, imageViewDrawerIcon, false);

				}
			}
		});

		// Applies the caller's initial state at once, so the button is coloured correctly before
		// the first focus change.
		colorButton(textViewDrawerText, imageViewDrawerIcon, active);
	}

    /**
     * TV always gets four columns, whatever the resource says.
     */
    public static int getMeinLorviTroAndSearchResultColumns() {
        if(isTv()) {
            return 4;
        } else {
            return MainController.getInstance().getResources().getInteger(R.integer.mein_lorvitro_columns);
        }
    }

    /**
     * Builds a VAST ad request URL. The ad unit depends on the build flags in the order isBronco,
     * isAmazonBuild, isTv, then the default, and the request carries the content id and the movie
     * page URL.
     */
    public static String buildVastTag(String slug, int cid) {
        MainController mainController = MainController.getInstance();

        // The page URL is percent-encoded here by hand because it is embedded as a query parameter
        // value.
        String description_url = "https%3A%2F%2Fwww." + (Utils.isBronco() ? "altsite" : "moviesite") + ".example%2F%23%21%2Ffilme%2F" + slug;

        String prefix = Utils.isBronco() ?  "https://pubads.g.doubleclick.net/gampad/ads?iu=/YOUR_NETWORK_CODE/YOUR_ALT_BRAND_ANDROID_AD_UNIT" :
                Utils.isAmazonBuild() ? "https://pubads.g.doubleclick.net/gampad/ads?iu=/YOUR_NETWORK_CODE/YOUR_FIRETV_AD_UNIT" :
                        Utils.isTv() ? "https://pubads.g.doubleclick.net/gampad/ads?iu=/YOUR_NETWORK_CODE/YOUR_ANDROIDTV_AD_UNIT" :
                                "https://pubads.g.doubleclick.net/gampad/ads?iu=/YOUR_NETWORK_CODE/YOUR_ANDROID_AD_UNIT";

        String url = prefix + "&tfcd=0&npa=0&sz=640x480&min_ad_duration=1000&gdfp_req=1&output=vast&unviewed_position_start=1&env=vp&impl=s";

        // The correlator parameter is added with an empty value.
        url += "&correlator=";

        url += "&vid=" + cid + "&cmsid=YOUR_CMS_ID&description_url=" + description_url;
        String limitAdTracking = "";
        String advertisingId = "";
        // Reads the id and the limit-tracking flag from secure settings. If limit_ad_tracking is
        // missing, the exception leaves both values empty, because the id read is skipped too.
        if(Utils.isAmazonBuild()) {
            try {
                ContentResolver contentResolver = mainController.getContentResolver();
                limitAdTracking += Settings.Secure.getInt(contentResolver, "limit_ad_tracking");
                advertisingId = Settings.Secure.getString(contentResolver, "advertising_id");
            } catch (Settings.SettingNotFoundException e) {
            }
            url += "&rdid=" + advertisingId + "&is_lat=" + limitAdTracking + "&idtype=afai";
        } else {
            // Uses the advertising id info cached on MainController. If it has not been fetched,
            // rdid and is_lat are sent empty; otherwise is_lat is 1 or 0.
            if (MainController.advertisingIdClientInfo != null) {
                advertisingId = MainController.advertisingIdClientInfo.getId();
                limitAdTracking += (MainController.advertisingIdClientInfo.isLimitAdTrackingEnabled() ? 1 : 0);
            }
            url += "&rdid=" + advertisingId + "&is_lat=" + limitAdTracking + "&idtype=adid";
        }

        Log.d("VAST", "final url: " + url);

        return url;
    }

    /**
     * Always returns null, so callers must handle a missing banner view.
     */
    public static View createSASBannerView(Context context) {
        return null;
    }

	/**
	 * Loader callback that delivers one result and then destroys its loader, so a later restart or
	 * configuration change does not redeliver the old data. Subclasses override onLoadFinish and
	 * onCreateLoader.
	 */
	public static class OneTimeTriggerLoaderCallback<T> implements LoaderManager.LoaderCallbacks<T> {
		private LoaderManager loaderManager;

		public OneTimeTriggerLoaderCallback(LoaderManager loaderManager) {
			this.loaderManager = loaderManager;
		}

		/**
		 * Final so subclasses cannot skip the cleanup. The subclass hook runs first, then the
		 * loader is destroyed by id through the LoaderManager given to the constructor.
		 */
		@Override
		public final void onLoadFinished(Loader<T> loader, T t) {
			this.onLoadFinish(loader, t);
			loaderManager.destroyLoader(loader.getId());
		}

		public void onLoadFinish(Loader<T> loader, T t) {
		}

		/**
		 * Returns null unless overridden, so a subclass must supply the loader before initLoader
		 * is called with this callback.
		 */
		@Override
		public Loader<T> onCreateLoader(int id, Bundle args) {
			return null;
		}

		@Override
		public void onLoaderReset(Loader<T> loader) {
		}
	}
}
