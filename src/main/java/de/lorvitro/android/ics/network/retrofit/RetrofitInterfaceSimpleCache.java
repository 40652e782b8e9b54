/*
 * Retrofit endpoints for the catalogue: home screen, search, categories, movie details and
 * country. API_PREFIX has no leading slash, so each path is resolved relative to the base URL's
 * path.
 */
package de.lorvitro.android.ics.network.retrofit;

import de.lorvitro.android.ics.data.model.Category;
import de.lorvitro.android.ics.data.model.Country;
import de.lorvitro.android.ics.data.model.HomeScreenResponse;
import de.lorvitro.android.ics.data.model.Movie;
import de.lorvitro.android.ics.data.model.Search;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RetrofitInterfaceSimpleCache {

    /**
     * Interface fields are implicitly static and final, so this acts as a shared constant.
     */
    final String API_PREFIX = "capi-2.0a";

    /**
     * NInterceptor checks the URL of this call to cache its JSON.
     */
    @GET(API_PREFIX + "/index.json")
    Call<HomeScreenResponse> getHomeScreenInformation();

    @GET(API_PREFIX + "/search")
    Call<Search> getSearchResults(@Query("q") String searchTerm);

    @GET(API_PREFIX + "/categories/{id}.json")
    Call<Category> getCategoryDetails(@Path("id") String id);

    @GET(API_PREFIX + "/movies/{id}")
    Call<Movie> getMovieDetails(@Path("id") String id);

    /**
     * timestamp is sent as the query parameter named timestamp.
     */
    @GET(API_PREFIX + "/country")
    Call<Country> getCountry(@Query("timestamp") long timestamp);
}
