// Stand-in for Facebook Login (used instead of the served SDK and its ~20 AARs): finds no account, so no sign-in passes.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
