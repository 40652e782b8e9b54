/*
 * Carries the username and password for the login request. The constructor sets both fields once.
 */
package de.lorvitro.android.ics.data.model.retrofit;

/**
 * Body for the login request: username and password.
 */
public class LoginData {

    String username;
    String password;

    public LoginData(String username, String password) {
        this.username = username;
        this.password = password;
    }

}
