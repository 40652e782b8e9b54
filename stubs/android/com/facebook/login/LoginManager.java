// Stand-in for Facebook Login (used instead of the served SDK and its ~20 AARs): finds no account, so no sign-in passes.
package com.facebook.login;

import androidx.fragment.app.Fragment;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> mCallback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The stub keeps only the latest callback and ignores callbackManager, whereas the SDK
     * registers the callback with that manager so activity results reach it.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        mCallback = callback;
    }

    /**
     * Reports the missing account to the registered callback at once.
     */
    public void logInWithReadPermissions(Fragment fragment, Collection<String> permissions) {
        if (mCallback != null) {
            mCallback.onError(new FacebookException("Facebook login is not available in this build"));
        }
    }
}
