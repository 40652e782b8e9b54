// Stand-in for Facebook Login (used instead of the served SDK and its ~20 AARs): finds no account, so no sign-in passes.
package com.facebook;

import android.content.Context;

public class FacebookSdk {

    /**
     * This method does nothing here, whereas the SDK initializes itself from the app's metadata.
     */
    public static void sdkInitialize(Context context) {
    }

    /**
     * No app signature is known here, so this returns null; the caller only logs it.
     */
    public static String getApplicationSignature(Context context) {
        return null;
    }
}
