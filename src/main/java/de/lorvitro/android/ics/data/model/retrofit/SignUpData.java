/*
 * Body for performSignup, holding the email address and password.
 */
package de.lorvitro.android.ics.data.model.retrofit;

public class SignUpData {

    String email;
    String password;
    String username;

    public SignUpData(String password, String mailAdress) {
        // The same address fills both username and email.
        this.username = mailAdress;
        this.password = password;
        this.email = mailAdress;

    }

}
