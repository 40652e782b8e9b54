package de.lorvitro.android.ics.network.retrofit;

import retrofit2.Call;
import retrofit2.http.HEAD;
import retrofit2.http.Url;

/**
 * Retrofit interface class for download related requests.
 */
public interface RetrofitInterfaceDownload {

    /**
     * HEAD fetches only the headers, such as the file size, without downloading the body.
     */
    @HEAD
    Call<Void> checkFileSize(@Url String url);
}
