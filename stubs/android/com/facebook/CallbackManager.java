// Stand-in for Facebook Login (used instead of the served SDK and its ~20 AARs): finds no account, so no sign-in passes.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            // This manager consumes no result, whereas the SDK's manager passes login results on
            // to the registered callbacks.
            return (requestCode, resultCode, data) -> false;
        }
    }
}
