/*
 * Holds the splash layout until two startup tasks finish, then hands over to MainActivity. Each
 * task is a string key in mPreloadList that its callback removes whether it succeeds or fails: the
 * home screen request, and a user lookup that runs only when a login response is stored. Both
 * start in onResume, while a main-thread poll begun in onCreate waits for an empty list and a
 * resumed activity. The handover passes on a movie id from an Amazon extra or a deep link. A
 * country request and, outside Amazon builds, an advertising id lookup run alongside without being
 * waited for.
 */
package de.lorvitro.android.ics.ui.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import de.lorvitro.android.ics.R;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;
import de.lorvitro.android.ics.network.retrofit.RetrofitManager;
import de.lorvitro.android.ics.utils.CapabilityRequestReceiver;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.callbacks.HomeScreenResponseCallback;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashScreenActivity extends BaseActivity {

    private static final String ASYNC_HOMESCREEN_RESPONSE = "ASYNC_HOMESCREEN_RESPONSE";
    private static final String ASYNC_CHECK_LOGIN_RESPONSE = "ASYNC_CHECK_LOGIN_RESPONSE";

    /* List to control preloading */
    List<String> mPreloadList = new ArrayList<>();

    /* Gets set to true in onResume to prevent the activity switch to occur when the app is in background */
    private boolean isResumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        checkIfMainControllerWereKilled = false;
        MainController.getInstance().startedWithSplashscreenIndicator = new Object();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // Both keys go in before any request starts, so the list cannot be empty until each task's
        // callback has removed its own key.
        mPreloadList.add(ASYNC_HOMESCREEN_RESPONSE);
        mPreloadList.add(ASYNC_CHECK_LOGIN_RESPONSE);


        // The lookup runs on its own thread and is not in the preload list, so a slow answer never
        // delays the handover.
        if (!Utils.isAmazonBuild()) {
            fetchAdvertisingId();
        }

        // The first check is posted to the main looper and runs after onCreate returns; isResumed
        // is still false then, so the poll keeps waiting.
        startPreload();

        CapabilityRequestReceiver.BroadcastCapabilitiesForAmazon(this);

        RetrofitManager.getInstance().getCountry();
    }

    /**
     * Polls on the main thread every 100 ms until the list is empty and the activity is resumed.
     * The branch that starts MainActivity does not repost, so polling ends there, and it also ends
     * once the activity is destroyed (e.g. left with Back before the handover). Example: login
     * answers at 250 ms and the home screen at 430 ms, so the handover happens at the check near
     * 500 ms.
     */
    private void startPreload() {

        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mPreloadList.size() == 0 && isResumed) {
                    startMainActivity();
                } else if (!isDestroyed()) {
                    handler.postDelayed(this, 100);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
        // With no stored login this removes its key at once, before the home screen request below
        // is even sent.
        checkLoginResponse();

        // Runs on every resume, so a pause and resume sends the request again; removing a key that
        // is already gone is a no-op, so late or repeated callbacks leave the list as it is.
        RetrofitManager.getInstance().fetchHomeScreenData(SplashScreenActivity.this, new HomeScreenResponseCallback() {
            @Override
            public void success() {
                // The stored flag records which way the request ended; on either path the key is
                // removed, so a failed request never blocks the handover.
                Preferences.setHomescreenResponseFinishedOnSplashscreen(true);
                mPreloadList.remove(ASYNC_HOMESCREEN_RESPONSE);
            }

            @Override
            public void failure() {
                Preferences.setHomescreenResponseFinishedOnSplashscreen(false);
                mPreloadList.remove(ASYNC_HOMESCREEN_RESPONSE);
            }
        });

    }

    @Override
    protected void onPause() {
        isResumed = false;
        super.onPause();
    }

    /**
     * Checks if there is a user storage and queries server
     */
    private void checkLoginResponse() {

        // Get user storage data if existing
        LoginResponse mLoginResponse = Preferences.getLoginResponse();
        MainController.getInstance().mLoginResponse = mLoginResponse;

        // Login via API saved token
        if (mLoginResponse != null) {
            RetrofitManager.getInstance().getUserInformation(new Callback<User>() {
                @Override
                public void onResponse(Call<User> call, Response<User> response) {
                    // Retrofit leaves the body null for an unsuccessful status, so a rejected
                    // stored login leads to logout.
                    if (response.body() != null) {
                        MainController.getInstance().login(response.body());
                    } else {
                        MainController.getInstance().logout(SplashScreenActivity.this, false);
                    }
                    mPreloadList.remove(ASYNC_CHECK_LOGIN_RESPONSE);
                }

                @Override
                public void onFailure(Call<User> call, Throwable t) {
                    // A transport failure only shows a toast; the user is neither logged in nor
                    // out, and the key is still removed so startup continues.
                    MainController.makeToast(getString(R.string.toast_error_auto_login), Toast.LENGTH_LONG);
                    mPreloadList.remove(ASYNC_CHECK_LOGIN_RESPONSE);
                }
            });
        } else {
            mPreloadList.remove(ASYNC_CHECK_LOGIN_RESPONSE);
        }
    }

    private void startMainActivity() {
        Intent splashIntent = getIntent();
        Intent mainIntent = new Intent(this, MainActivity.class);
        // Log intent
        try {
            // Logging sits in its own try so a failure while printing the intent or its extras
            // cannot stop the handover.
            Log.d("SplashScreenActivity", "SplashScreenActivity started with intent: " + splashIntent.toUri(0));
            Bundle bundle = splashIntent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Log.d("SplashScreenActivity", "Extra: " + key + ": " + bundle.get(key));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (splashIntent.hasExtra("extra_amazon_data")) {
            try {
                // A non-numeric extra makes parseInt throw; the exception is caught and no movie
                // id is passed.
                mainIntent.putExtra("extra_open_movie_id", Integer.parseInt(splashIntent.getStringExtra("extra_amazon_data")));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Check for intent on launch
        Uri deeplinkingData = getIntent().getData();
        if (deeplinkingData != null) {
            Log.d("Lorvitro Deeplink:", deeplinkingData.toString());

            String pathSegment = deeplinkingData.getLastPathSegment();
            // Example: a link whose path ends in movie with the query id=42 passes 42; checked
            // after the Amazon extra, it overwrites that value under the same key.
            if (pathSegment != null && pathSegment.equals("movie")) {

                try {
                    // A missing id parameter hands parseInt a null, which throws
                    // NumberFormatException; it is caught, so MainActivity opens without a movie.
                    mainIntent.putExtra("extra_open_movie_id", Integer.parseInt(deeplinkingData.getQueryParameter("id")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Clearing the task and finishing this activity leave MainActivity as the only screen, so
        // Back cannot return to the splash.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
        finish();
    }


    /**
     * Loads the advertising id in a background thread
     */
    private void fetchAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getAdvertisingIdInfo blocks and may not be called on the main thread, hence the
                // worker thread; on any error the static field keeps its previous value.
                try {
                    // get advertising id
                    MainController.advertisingIdClientInfo = AdvertisingIdClient.getAdvertisingIdInfo(MainController.getInstance());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

}
