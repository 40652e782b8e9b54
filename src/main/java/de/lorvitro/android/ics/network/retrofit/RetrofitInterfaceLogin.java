/*
 * Retrofit endpoints for login, accounts, feedback, vouchers, and the per-user watchlist and
 * wishlist. Every path starts with a slash, so Retrofit resolves it against the host root and
 * drops any path in the base URL. No method passes credentials explicitly; the session comes from
 * the sid cookie that NInterceptor adds when it is installed on the client.
 */
package de.lorvitro.android.ics.network.retrofit;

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

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * Retrofit interface class for user authentification.
 */
@SuppressWarnings("SameParameterValue")
public interface RetrofitInterfaceLogin {

    @GET("/watchlist")
    Call<List<WatchlistData>> getWatchlist();

    /**
     * Sends the full entry, including currentTime, as the JSON body.
     */
    @POST("/watchlist/update/{id}")
    Call<WatchlistResponse> updateWatchlistItem(@Path("id") int id, @Body WatchlistData data);

    /**
     * Add and remove send no body, only the movie id in the path.
     */
    @POST("/watchlist/add/{id}")
    Call<WatchlistResponse> addWatchlistItem(@Path("id") int id);

    @POST("/watchlist/remove/{id}")
    Call<WatchlistResponse> removeWatchlistItem(@Path("id") int id);

    @GET("/wishlist")
    Call<List<WishlistData>> getWishlist();

    @POST("/wishlist/add/{id}")
    Call<WishlistResponse> addWishlistItem(@Path("id") int id);

    @POST("/wishlist/remove/{id}")
    Call<WishlistResponse> removeWishlistItem(@Path("id") int id);

    /**
     * The three login calls all return a LoginResponse, whose id becomes the sid cookie once the
     * controller stores it.
     */
    @POST("/auth/login")
    Call<LoginResponse> performLogin(@Body LoginData loginData);

    @POST("/auth/facebook-token")
    Call<LoginResponse> startFacebookLogin(@Body TokenRequest request);

    @POST("/auth/google-idtoken")
    Call<LoginResponse> startGoogleLogin(@Body TokenRequestGoogleTokenId request);

    /**
     * These endpoints return a raw ResponseBody, so parsing the result is left to the caller.
     */
    @POST("/auth/forgot-password")
    Call<ResponseBody> requestNewPassword(@Body RequestNewPassword request);

    @POST("/auth/logout")
    Call<ResponseBody> performLogout();

    @POST("/feedback")
    Call<ResponseBody> sendFeedback(@Body FeedbackData feedbackData);

    @POST("/users")
    Call<User> performSignup(@Body SignUpData data);

    @GET("/users/me")
    Call<User> getUserInformation();

    /**
     * userId is a String here, unlike the int movie ids used by the list calls.
     */
    @PUT("/users/{id}")
    Call<User> updateUser(@Path("id") String userId, @Body UpdateUserRequest request);

    /**
     * The voucher code goes into the path as given; Retrofit URL-encodes path values by default.
     */
    @GET("/voucher/{id}")
    Call<VoucherResponse> getVoucher(@Path("id") String voucherCode);

}
