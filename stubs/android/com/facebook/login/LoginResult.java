// Stand-in for Facebook Login (used instead of the served SDK and its ~20 AARs): finds no account, so no sign-in passes.
package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Never created here: no login succeeds.
 */
public abstract class LoginResult {

    public abstract AccessToken getAccessToken();
}
