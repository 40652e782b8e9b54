/*
 * Body for the forgot-password request, carrying only the given username.
 */
package de.lorvitro.android.ics.data.model.retrofit;

public class RequestNewPassword {

    String username;

    public RequestNewPassword(String username) {
        this.username = username;
    }

}
