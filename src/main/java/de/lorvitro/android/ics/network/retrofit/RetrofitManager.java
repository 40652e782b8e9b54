/*
 * Routes the app's HTTP traffic through two Retrofit service interfaces, one bound to the cache
 * host and one to the login host. Each interface sits on its own OkHttp client, which logs every
 * call and appends device, language, g and version query parameters to every request. Most public
 * methods wrap one interface call and enqueue it with the caller's callback, so results arrive
 * asynchronously. A few add work after the call: home screen and genre fetches store results in
 * MainController and start work in its LorvitroAsyncManager, getUserInformation waits for the
 * wishlist and watchlist before answering, and getMovieDetails writes the movie through a
 * ContentResolver. The services are built when an instance is constructed and must be rebuilt with
 * refreshInterfaces whenever Utils.isBronco() changes, because the cache host is chosen only at
 * that point.
 */
package de.lorvitro.android.ics.network.retrofit;

import android.content.Context;
import android.content.pm.PackageManager;

import de.lorvitro.android.ics.async.LorvitroAsyncManager;
import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.network.Hosts;
import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.data.model.Country;
import de.lorvitro.android.ics.data.model.HomeScreenResponse;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.Search;
import de.lorvitro.android.ics.data.model.User;
import de.lorvitro.android.ics.data.model.retrofit.FeedbackData;
import de.lorvitro.android.ics.data.model.retrofit.LoginData;
import de.lorvitro.android.ics.data.model.retrofit.LoginResponse;
import de.lorvitro.android.ics.data.model.retrofit.RequestNewPassword;
import de.lorvitro.android.ics.data.model.retrofit.SignUpData;
import de.lorvitro.android.ics.data.model.retrofit.TokenRequest;
import de.lorvitro.android.ics.data.model.retrofit.TokenRequestGoogleTokenId;
import de.lorvitro.android.ics.data.model.retrofit.UpdateUserRequest;
import de.lorvitro.android.ics.data.model.retrofit.VoucherResponse;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistData;
import de.lorvitro.android.ics.data.model.retrofit.WatchlistResponse;
import de.lorvitro.android.ics.data.model.retrofit.WishlistData;
import de.lorvitro.android.ics.data.model.retrofit.WishlistResponse;
import de.lorvitro.android.ics.ui.activities.BaseActivity;
import de.lorvitro.android.ics.utils.GsonSingleton;
import de.lorvitro.android.ics.utils.Logging;
import de.lorvitro.android.ics.utils.Preferences;
import de.lorvitro.android.ics.utils.Utils;
import de.lorvitro.android.ics.utils.callbacks.HomeScreenResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * All Retrofit network requests should go through here
 * Retrofit is converting automatically JSON into POJOs
 */
@SuppressWarnings("unchecked")
public class RetrofitManager {

    /**
     * Created lazily by getInstance. The constructor is also public, but fetchHomeScreenData and
     * fetchGenreDetails always send their requests through this shared instance.
     */
    private static RetrofitManager sRetrofitManager;

    /**
     * Service bound to the cache host. Its base URL is fixed when initInterfaces runs, so it stays
     * on the old host until refreshInterfaces is called.
     */
    private RetrofitInterfaceSimpleCache mRetrofitInterfaceSimpleCache;
    /**
     * Service bound to the login host, used for account, wishlist, watchlist, voucher, user update
     * and feedback requests.
     */
    private RetrofitInterfaceLogin mRetrofitInterfaceLogin;

    /**
     * Set in initInterfaces and read only by getVersionname from inside the query parameter
     * interceptor, so it must be assigned before the first request goes out.
     */
    private Context mContext;

    /**
     * Public getter
     *
     * @return Singleton instance
     */
    public static RetrofitManager getInstance() {

        // The first caller builds the instance and, through the constructor, both service
        // interfaces.
        if (sRetrofitManager == null) {
            sRetrofitManager = new RetrofitManager();
        }

        return sRetrofitManager;
    }

    /**
     * Constructor
     */
    public RetrofitManager() {
        initInterfaces();

    }

    /**
     * Init all Retrofit interfaces
     */
    private void initInterfaces() {

        // Reassigned on every refresh. MainController.getInstance() serves as the Context, and
        // activities passed to other methods are never stored in this class.
        mContext = MainController.getInstance();

        // The cache host depends on Utils.isBronco() at this moment only, while the login host
        // below is the same in both cases.
        if (Utils.isBronco()) {
            mRetrofitInterfaceSimpleCache = createInterfaceSimpleCache("TODO");

        } else {
            mRetrofitInterfaceSimpleCache = createInterfaceSimpleCache(Hosts.url("http://api.videocache.example"));
        }
        mRetrofitInterfaceLogin = createInterfaceLogin(Hosts.url("https://login.videoportal.example"));

    }


    /**
     * Create download interface with given url
     */
    private RetrofitInterfaceDownload createInterfaceDownload(String url) {

        return getRetrofit(url).create(RetrofitInterfaceDownload.class);
    }


    /**
     * If Bronco state has changed, an Interface refresh is necessary
     */
    public void refreshInterfaces() {
        // Rebuilds both services with fresh clients. Calls that were already enqueued keep running
        // on the clients they were created with.
        initInterfaces();

    }


    /**
     * Create a Retrofit interface with given url and interface
     */
    private RetrofitInterfaceSimpleCache createInterfaceSimpleCache(String url) {
        return getRetrofit(url).create(RetrofitInterfaceSimpleCache.class);

    }


    /**
     * Create a Retrofit interface with given url and interface
     */
    private RetrofitInterfaceLogin createInterfaceLogin(String url) {
        return getRetrofit(url).create(RetrofitInterfaceLogin.class);

    }


    /**
     * Creates and returns a retrofit instance with new interceptors
     */
    private Retrofit getRetrofit(String baseUrl) {

        //LOGGING INTERCEPTOR
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // Every call to getRetrofit builds a new client, so each service gets its own interceptor
        // chain and connection pool. Interceptors run in the order they are added, so this BASIC
        // logger sees each request before the query parameter interceptor appends its parameters.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        //CLIENT
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(loggingInterceptor)
                .addInterceptor(getQueryParameterInterceptor())
                .addInterceptor(new NInterceptor())
                .build();

        //RETROFIT
        return new Retrofit.Builder().baseUrl(baseUrl).client(client)
                .addConverterFactory(GsonConverterFactory.create(GsonSingleton.getInstance()))
                .build();

    }

    /**
     * Add given query parameter to every request
     */
    private Interceptor getQueryParameterInterceptor() {
        // Application interceptor that rewrites the URL of each outgoing request. The values are
        // read per request, so a change in Utils.isBronco() affects the parameters at once, even
        // before refreshInterfaces is called.
        return new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {

                Request originalRequest = chain.request();

                // addQueryParameter appends to any parameters already present. For example, a
                // phone request gains d=android-phone, l=de-DE, g=DE and v set to the version
                // name, plus parameter p when Utils.isBronco() is true.
                HttpUrl url = originalRequest.url().newBuilder()
                        .addQueryParameter("d", getDeviceString())
                        .addQueryParameter("l", getLanguageString())
                        .addQueryParameter("g",getG())
                        .addQueryParameter("v", getVersionname())
                        .addQueryParameter((Utils.isBronco() ? "p" : ""), (Utils.isBronco() ? "grjngo" : ""))
                        .build();

                // Only the URL is replaced; newBuilder() carries over the method, headers and body
                // of the original request.
                Request request = originalRequest.newBuilder().url(url).build();
                return chain.proceed(request);
            }
        };

    }

    /**
     * Get deviceType for Android
     */
    public static String getDeviceString() {
        // Chosen by Utils.isTablet() on every call, so android-tablet and android-phone are the
        // only values ever sent as parameter d.
        return (Utils.isTablet() ? "android-tablet" : "android-phone");
    }


    /**
     * Get current VersionName
     */
    private String getVersionname() {
        // Falls back to the empty string when the package lookup fails, so parameter v is then
        // sent empty and the request still goes out.
        String versionName = "";
        try {
            versionName = mContext.getPackageManager()
                    .getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns g value.
     */
    private String getG() {

        // Fixed value for parameter g; no setting or locale is consulted.
        return "DE";
    }


    /**
     * Returns language parameter
     */
    private String getLanguageString() {
        // Fixed language tag sent as parameter l, whatever the device locale is.
        return "de-DE";
    }

    /**
     * Async network request to simple cache, get homescreen information
     */
    public void getHomeScreenInformation(Callback<HomeScreenResponse> callback) {

        // Only enqueues the call. The caller's callback receives the raw Retrofit response,
        // including non-2xx replies, through Retrofit's callback executor, which is the main
        // thread on Android by default.
        mRetrofitInterfaceSimpleCache.getHomeScreenInformation().enqueue(callback);

    }


    /**
     * Async network request to simple cache, get category details by given category id
     */
    public void getGenreDetailsInformation(String categoryId, Callback<Category> callback) {

        mRetrofitInterfaceSimpleCache.getCategoryDetails(categoryId).enqueue(callback);

    }

    /**
     * Async network request for simple cache, search for given term
     */
    public void getSearchResults(String searchTerm, Callback<Search> callback) {

        // searchTerm goes to the interface exactly as given; empty terms are not filtered here.
        mRetrofitInterfaceSimpleCache.getSearchResults(searchTerm).enqueue(callback);

    }

    /**
     * Async - get Homescreen data
     */
    public void fetchHomeScreenData(final BaseActivity activity, final HomeScreenResponseCallback callback) {
        // Chains the home screen request with storage and background loading. The callback hears
        // success only after the body is stored in MainController, and failure only after the
        // stored fallback has been loaded.
        getInstance().getHomeScreenInformation(new Callback<HomeScreenResponse>() {

            @Override
            public void onResponse(Call<HomeScreenResponse> call, retrofit2.Response<HomeScreenResponse> response) {

                // An error status is a failed request: the stored response is used
                if (!response.isSuccessful()) {
                    // A status such as 503 becomes an IOException with the message "HTTP 503", so
                    // it gets the same tracking and fallback as a network error.
                    onFailure(call, new IOException("HTTP " + response.code()));
                    return;
                }
                //Success request. Store response and continue thread
                MainController.getInstance().mHomeScreenResponse = response.body();
                // Passing true makes the continuation report success even when the body was null;
                // in that case background loading simply does not start.
                fetchHomeScreenDataThread(activity, callback, true);
            }

            @Override
            public void onFailure(Call<HomeScreenResponse> call, Throwable t) {

                // Every failure, including the HTTP status case above, is tracked with the
                // exception message as the last argument.
                MainController.getInstance().trackEvent("Error", "Fetching homescreen", "Fetching response", 5010L, t.getMessage());

                Logging.retrofitError("fetchHomeScreenData failed, try to get stored response");
                // The stored response replaces whatever MainController held and may itself be
                // null. Unlike the success path, no background loading is started.
                MainController.getInstance().mHomeScreenResponse = Preferences.getHomescreenResponse();
                callback.failure();
            }
        });
    }

    /**
     * Continues fetchHomeScreenData: starts background loading if a response is present and reports the result
     */
    private void fetchHomeScreenDataThread(final BaseActivity activity, final HomeScreenResponseCallback callback, boolean success) {

        // A null response, such as an empty success body, skips background loading but still lets
        // the result below reach the callback.
        if (MainController.getInstance().mHomeScreenResponse != null) {
            MainController.getInstance().mLorvitroAsyncManager.startHomeScreenBackgroundLoading();
        }

        if (success)
            callback.success();
        else
            callback.failure();

    }

    /**
     * Fetch genre Details for given genre id
     */
    public void fetchGenreDetails(BaseActivity activity, String genreId, final LorvitroAsyncManager.AsyncCallBack databaseCallback, final NKNetworkCallback retrofitCallback) {

        // Results go to the movie controller and then to the async manager along with
        // databaseCallback. retrofitCallback fires once both have been started, without waiting
        // for the async task.
        getInstance().getGenreDetailsInformation(genreId, new Callback<Category>() {
            @Override
            public void onResponse(Call<Category> call, retrofit2.Response<Category> response) {

                // A missing body or movie list skips both updates, yet retrofitCallback below
                // still reports success. A non-2xx reply also lands here, not in onFailure.
                if (response != null && response.body() != null && response.body().movies != null) {
                    //... and update in list controller
                    MainController.getInstance().mMovieController.refreshController(response.body().movies);

                    Logging.retrofitResponse("found: " + response.body().movies.size());
                    // Started after the controller refresh, so the controller already holds the
                    // new list when the async task receives it.
                    MainController.getInstance().mLorvitroAsyncManager.startMovieAsyncTask(response.body().movies, databaseCallback);
                }
                if (retrofitCallback != null)
                    retrofitCallback.success();
            }

            @Override
            public void onFailure(Call<Category> call, Throwable t) {
                Logging.retrofitError(t.toString());
                if (retrofitCallback != null)
                    retrofitCallback.failure();
            }
        });
    }

    /**
     * Async network request to login, transfer login data
     */
    public void performLogin(String username, String password, Callback<LoginResponse> callback) {
        // Gson converts LoginData into the request body, so the credentials are never placed in
        // the URL.
        LoginData loginData = new LoginData(username, password);
        mRetrofitInterfaceLogin.performLogin(loginData).enqueue(callback);
    }

    /**
     * Async network request for login, transfer login, logout
     */
    public void performLogout(Callback<ResponseBody> callback) {
        mRetrofitInterfaceLogin.performLogout().enqueue(callback);
    }

    /**
     * Async network request for login, transfer signup data
     */
    public void performSignUp(String password, String email, Callback<User> callback) {
        // The argument order is password first, then email, both in this method and in the
        // SignUpData constructor.
        SignUpData signUpData = new SignUpData(password, email);

        mRetrofitInterfaceLogin.performSignup(signUpData).enqueue(callback);

    }

    /**
     * Network request reset password. Send email
     */
    public void requestNewPassword(String email, Callback<ResponseBody> callback) {
        RequestNewPassword requestNewPassword = new RequestNewPassword(email);

        mRetrofitInterfaceLogin.requestNewPassword(requestNewPassword).enqueue(callback);

    }

    /**
     * Network request to fetch user
     */
    public void getUserInformation(final Callback<User> callback) {

        // Answers with the user only after both the wishlist and the watchlist requests have
        // finished, whether they succeeded or failed.
        mRetrofitInterfaceLogin.getUserInformation().enqueue(new Callback<User>() {
            @Override
            public void onResponse(final Call<User> call, final retrofit2.Response<User> response) {

                final User user = response.body();

                if (user != null) {

                    //class names of the lists that are still loading
                    final List<String> userRefreshLoading = new ArrayList<String>();
                    // The list acts as a countdown of pending requests: it starts with two names
                    // and each list callback removes its own. For example, a wishlist reply leaves
                    // size 1 and calls nothing; a later watchlist reply leaves 0, and the caller
                    // is answered once.
                    userRefreshLoading.add(WishlistData.class.getName());
                    userRefreshLoading.add(WatchlistData.class.getName());

                    getWishlist(new Callback<List<WishlistData>>() {
                        @Override
                        public void onResponse(Call<List<WishlistData>> wishlistCall, retrofit2.Response<List<WishlistData>> wishlistResponse) {

                            // A null body, for example from an error status, keeps the wishlist
                            // the user object already had; the name is still removed.
                            if (wishlistResponse.body() != null)
                                user.wishlist = wishlistResponse.body();

                            userRefreshLoading.remove(WishlistData.class.getName());

                            if (userRefreshLoading.size() == 0) {
                                // The original user call and response are forwarded. The lists
                                // were attached to the same User object that response.body()
                                // returns, so the caller sees them.
                                callback.onResponse(call, response);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<WishlistData>> wishlistCall, Throwable t) {

                            // A failed wishlist request still counts as finished, so the user is
                            // delivered without fresh wishlist data.
                            userRefreshLoading.remove(WishlistData.class.getName());

                            if (userRefreshLoading.size() == 0) {
                                callback.onResponse(call, response);
                            }
                        }
                    });

                    getWatchlist(new Callback<List<WatchlistData>>() {
                        @Override
                        public void onResponse(Call<List<WatchlistData>> watchlistCall, retrofit2.Response<List<WatchlistData>> watchlistResponse) {

                            // Same handling as the wishlist branch, writing user.watchlist
                            // instead.
                            if (watchlistResponse.body() != null)
                                user.watchlist = watchlistResponse.body();

                            userRefreshLoading.remove(WatchlistData.class.getName());

                            if (userRefreshLoading.size() == 0) {
                                callback.onResponse(call, response);
                            }
                        }

                        @Override
                        public void onFailure(Call<List<WatchlistData>> watchlistCall, Throwable t) {
                            // A failed watchlist request also counts down, so one failing list
                            // never blocks the answer.
                            userRefreshLoading.remove(WatchlistData.class.getName());

                            if (userRefreshLoading.size() == 0) {
                                callback.onResponse(call, response);
                            }
                        }
                    });


                } else {
                    // A reply without a user (e.g. an ended session) goes on as a reply, so the
                    // caller can tell it from a network failure.
                    callback.onResponse(call, response);
                }

            }

            @Override
            public void onFailure(Call<User> call, Throwable t) {

                // The caller receives null for both the call and the throwable, so its onFailure
                // must not dereference either.
                callback.onFailure(null, null);
            }
        });


    }

    /**
     * Network request to fetch wishlist
     */
    public void getWishlist(Callback<List<WishlistData>> callback) {
        mRetrofitInterfaceLogin.getWishlist().enqueue(callback);
    }

    /**
     * Network request to add item to wishlist
     */
    public void addMovieToWishlist(int movieId, Callback<WishlistResponse> callback) {
        mRetrofitInterfaceLogin.addWishlistItem(movieId).enqueue(callback);
    }

    /**
     * Network request to remove item from wishlist
     */
    public void removeMovieToWishlist(int movieId, Callback<WishlistResponse> callback) {
        mRetrofitInterfaceLogin.removeWishlistItem(movieId).enqueue(callback);
    }

    /**
     * Network request for watchlist
     */
    public void getWatchlist(Callback<List<WatchlistData>> callback) {
        mRetrofitInterfaceLogin.getWatchlist().enqueue(callback);
    }

    /**
     * Network request to add movie to watchlist
     */
    public void addMovieToWatchlist(int movieId, Callback<WatchlistResponse> callback) {
        mRetrofitInterfaceLogin.addWatchlistItem(movieId).enqueue(callback);
    }

    /**
     * Network request to update single item in watchlist
     */
    public void updateMovieToWatchlist(int movieId, WatchlistData watchlistData, Callback<WatchlistResponse> callback) {
        mRetrofitInterfaceLogin.updateWatchlistItem(movieId, watchlistData).enqueue(callback);
    }

    /**
     * Network request to watchlist to remove item from watchlist
     */
    public void removeMovieToWatchlist(int movieId, Callback<WatchlistResponse> callback) {
        mRetrofitInterfaceLogin.removeWatchlistItem(movieId).enqueue(callback);
    }

    /**
     * Network request for a voucher
     */
    public void getVoucher(String voucherCode, Callback<VoucherResponse> callback) {
        mRetrofitInterfaceLogin.getVoucher(voucherCode).enqueue(callback);
    }

    /**
     * Network request to perform Google login
     */
    public void startGoogleLogin(String tokenId, Callback<LoginResponse> callback) {
        mRetrofitInterfaceLogin.startGoogleLogin(new TokenRequestGoogleTokenId(tokenId)).enqueue(callback);
    }

    /**
     * Network request to perform Facebook login
     */
    public void startFacebookLogin(String tokenId, Callback<LoginResponse> callback) {
        mRetrofitInterfaceLogin.startFacebookLogin(new TokenRequest(tokenId)).enqueue(callback);
    }

    /**
     * Network request to fetch single movie data. This information should just get stored in database, on entering
     * details page all data will be already there
     */
    public void getMovieDetails(final Context context, String movieId, final NKNetworkCallback callback) {
        // The movie is written to the local database only. The callback just learns whether the
        // movie was stored.
        mRetrofitInterfaceSimpleCache.getMovieDetails(movieId).enqueue(new Callback<Movie>() {
            @Override
            public void onResponse(Call<Movie> call, retrofit2.Response<Movie> response) {

                // An id of -1 is treated like a missing body and reported as failure, as is a
                // non-2xx reply without a body. Otherwise storeOrUpdate runs on the callback
                // thread through the given context's ContentResolver.
                if (response.body() != null && response.body().id != -1) {
                    //Add movie to database
                    response.body().storeOrUpdate(context.getContentResolver());

                    if (callback != null)
                        callback.success();

                } else {
                    if (callback != null)
                        callback.failure();
                }
            }

            @Override
            public void onFailure(Call<Movie> call, Throwable t) {

                // Network errors are reported through the same failure method as a missing or
                // unusable body, so callers cannot tell the two apart.
                if (callback != null)
                    callback.failure();
            }
        });

    }

    /**
     * Network request to update user
     */
    public void updateUser(String userId, UpdateUserRequest updateUserRequest, Callback<User> callback) {
        mRetrofitInterfaceLogin.updateUser(userId, updateUserRequest).enqueue(callback);
    }

    /**
     * Network request to send feedback
     */
    public void sendFeedback(FeedbackData feedbackData, Callback<ResponseBody> callback) {
        mRetrofitInterfaceLogin.sendFeedback(feedbackData).enqueue(callback);
    }

    /**
     * Network request to fetch Country
     */
    public void getCountry() {
        // The current time in milliseconds is passed with each call, so each call sends a
        // different value.
        long currentTime = System.currentTimeMillis();

        mRetrofitInterfaceSimpleCache.getCountry(currentTime).enqueue(new Callback<Country>() {

            @Override
            public void onResponse(Call<Country> call, retrofit2.Response<Country> response) {
                Country country = response.body();

                // A null body leaves the current country unchanged. Failures below are ignored in
                // the same way, and no caller is told about either outcome.
                if (country != null) {
                    Country.setCurrentCountry(country);
                }
            }

            @Override
            public void onFailure(Call<Country> call, Throwable t) {

            }
        });
    }


    /**
     * Interface for network callbacks
     */
    public static interface NKNetworkCallback {

        /**
         * Neither method carries data, so results reach callers through MainController, the
         * database or the objects they passed in.
         */
        public void success();

        public void failure();
    }
}
