/*
 * OkHttp interceptor that adds the session cookie when the controller holds a login response, and
 * stores successful home-screen JSON in preferences. It reads the whole response body into a
 * string. Because of that, it rebuilds the response with a new body of the same content type;
 * otherwise the caller would find the original body already consumed.
 */
package de.lorvitro.android.ics.network.retrofit;

import de.lorvitro.android.ics.controller.MainController;
import de.lorvitro.android.ics.utils.Preferences;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class NInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if(MainController.getInstance().mLoginResponse != null) {
            request = request.newBuilder().addHeader("Cookie", "sid=" + MainController.getInstance().mLoginResponse.id).build();
        }
        Response response = chain.proceed(request);
        // The full body of every response is buffered in memory here, whatever its size.
        String responseString = response.body().string();
        if (request.url().toString().contains("/index.json?") && response.isSuccessful()) {
            // Response for home screen call received; an error status keeps the stored one.
            Preferences.storeHomescreenResponse(responseString);
        }
        return response.newBuilder()
                .body(ResponseBody.create(response.body().contentType(), responseString))
                .build();
    }
}
