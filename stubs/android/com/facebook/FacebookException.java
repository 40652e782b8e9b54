// Stand-in for Facebook Login (used instead of the served SDK and its ~20 AARs): finds no account, so no sign-in passes.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
