/*
 * Reads and writes app state in one private SharedPreferences file: the cached home screen JSON,
 * consent and registration flags, per-page loaded flags, the login response and the last
 * interstitial time. The file handle is fetched once at class load from MainController, so
 * MainController.getInstance() must already supply a context by then. Every write uses commit(),
 * which blocks until the value is on disk. JSON values go through the shared GsonSingleton
 * instance.
 */
package de.lorvitro.android.ics.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.HomeScreenResponse;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;

/**
 * Store central app SharedPreferences
 * 
 */
public class Preferences {
	
	
	private static final String HOMESCREEN_RESPONSE = "homescreen_response";
	private static final String HOMESCREEN_RESPONSE_FINISHED_ON_SPLASHSCREEN = "HOMESCREEN_RESPONSE_FINISHED_ON_SPLASHSCREEN";

	private static final String DATAPROTECTION_ACCEPTED = "DATAPROTECTION_ACCEPTED";
	private static final String LOADED = "loaded_";
	private static final String DELETE_IF_NOT_REGISTERED = "DELETE_IF_NOT_REGISTERED";
	private static final String ASK_FOR_REGISTRATION_BEFOR_DELETE = "ASK_FOR_REGISTRATION_BEFOR_DELETE";
	private static final String WATCHLIST_IDS = "watchlist_ids";
	private static final String LOGIN_RESPONSE = "LOGIN_RESPONSE";
	private static final String LAST_MADVERTISE_INTERTITIAL = "LAST_MADVERTISE_INTERTITIAL";

	private static SharedPreferences sPreferences = MainController
			.getInstance().getSharedPreferences("lorvitro.prefs",
					Context.MODE_PRIVATE);

	public static SharedPreferences getPreferences() {
		return sPreferences;
	}
	

	public static void storeHomescreenResponse(String response) {
		// Appending "" stores a null response as the text "null", which later parses back to a
		// null response.
		getPreferences().edit()
				.putString(HOMESCREEN_RESPONSE, response + "")
				.commit();
	}

	public static HomeScreenResponse getHomescreenResponse() {
		HomeScreenResponse homeScreenResponse = null;
		try {
			// With nothing stored, the default "" reaches Gson, which returns null, so callers can
			// receive null. Malformed JSON instead yields an empty HomeScreenResponse.
			homeScreenResponse = GsonSingleton.getInstance().fromJson(
					getPreferences()
							.getString(HOMESCREEN_RESPONSE,
									""),
					HomeScreenResponse.class);

			if (homeScreenResponse != null) {
				homeScreenResponse.toString();
			}
		} catch (JsonSyntaxException e) {
			Logging.error("HomeScreenResponse syntax error");
			e.printStackTrace();
			homeScreenResponse = new HomeScreenResponse();
		}
		return homeScreenResponse;
	}

	public static void setHomescreenResponseFinishedOnSplashscreen(
			boolean setLoadedSuccessfullyOnSplashscreen) {
		getPreferences()
				.edit()
				.putBoolean(HOMESCREEN_RESPONSE_FINISHED_ON_SPLASHSCREEN,
						setLoadedSuccessfullyOnSplashscreen).commit();
	}

	public static void setDataProtectionAccepted(boolean accepted) {
		getPreferences()
				.edit()
				.putBoolean(DATAPROTECTION_ACCEPTED,
						accepted).commit();
	}


	public static boolean isDataProtectionAccepted() {
		return getPreferences().getBoolean(DATAPROTECTION_ACCEPTED,
				/* defValue = */false);
	}
	
	/**
	 * This is a read-once flag: a true value is returned a single time and then cleared, so a
	 * second call returns false until the flag is set again.
	 */
	public static boolean isHomeScreenResponseFinishedOnSplashscreen() {
		boolean isFinished = getPreferences().getBoolean(
				HOMESCREEN_RESPONSE_FINISHED_ON_SPLASHSCREEN, /* defValue = */ false);
		
		// reset the flag after reading it
		setHomescreenResponseFinishedOnSplashscreen(false);
		
		return isFinished;
	}

	public static boolean isLoaded(String page) {
		// Keys are per page, so page "home" reads "loaded_home"; no call here clears them.
		return getPreferences().getBoolean(LOADED + page,
				/* defValue = */false);
	}

	public static void setLoaded(String page) {
		getPreferences()
				.edit()
				.putBoolean(LOADED + page,
						true).commit();
	}

	public static void setDeleteIfNotRegistered(boolean deleteIfNotRegistered) {
		getPreferences()
				.edit()
				.putBoolean(DELETE_IF_NOT_REGISTERED,
						deleteIfNotRegistered).commit();
	}

	public static boolean isDeleteIfNotRegistered() {
		return getPreferences().getBoolean(DELETE_IF_NOT_REGISTERED,
				/* defValue = */false);
	}

	public static void setAskedForDeleteIfNotRegistered(boolean askedForDeleteIfNotRegistered) {
		getPreferences().edit().putBoolean(ASK_FOR_REGISTRATION_BEFOR_DELETE, askedForDeleteIfNotRegistered).commit();
	}

	public static boolean isAskedDeleteIfNotRegistered() {
		return getPreferences().getBoolean(ASK_FOR_REGISTRATION_BEFOR_DELETE, /* defValue = */false);
	}

	public static void storeLoginResponse(LoginResponse mLoginResponse) {
		// Updates the in-memory copy on MainController as well as the stored JSON;
		// getLoginResponse reads only the stored JSON.
		MainController.getInstance().mLoginResponse = mLoginResponse;
		String test = GsonSingleton.getInstance().toJson(mLoginResponse);
		// the response holds credentials, so only its storing is logged
		Logging.retrofitResponse("LoginResponse stored");
		getPreferences().edit().putString(LOGIN_RESPONSE, test).commit();
	}

	public static long lastIntertitialMadvertiseAt() {
		return getPreferences().getLong(LAST_MADVERTISE_INTERTITIAL, 0);
	}

	public static void storeLastIntertitialMadvertiseAt(long dateInSec) {
		getPreferences().edit()
				.putLong(LAST_MADVERTISE_INTERTITIAL, dateInSec)
				.commit();


	}

	public static boolean isLastIntertititalToLongAgo() {
		long lastShown = lastIntertitialMadvertiseAt();
		long currentTime = System.currentTimeMillis();

		// Elapsed time is the current epoch milliseconds minus the stored value. With nothing
		// stored, that value is 0, so the result is true. For example, a stored 1,000,000 and a
		// current 4,700,000 give 3,700,000, which is at least 3,600,000, so the result is true.
		if((currentTime - lastShown) >= MNGConstants.INTERVALL_BETWEEN_SHUTDOWN_AND_RESTART) {
			return true;
		} else {
			return false;
		}


	}

	public static LoginResponse getLoginResponse() {
		String response = getPreferences().getString(LOGIN_RESPONSE,
				"");
		// Returns null when nothing has been stored.
		if (!TextUtils.isEmpty(response)) {
			return GsonSingleton.getInstance().fromJson(response,
					LoginResponse.class);

		} else {
			return null;
		}
	}
}
