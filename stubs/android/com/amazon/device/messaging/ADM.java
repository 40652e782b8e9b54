// Stand-in for Amazon Device Messaging (not served by the registry): reports unsupported.
package com.amazon.device.messaging;

import android.content.Context;

public class ADM {

    public ADM(Context context) {
    }

    public boolean isSupported() {
        // This stub always gives false, whereas ADM reports true on devices that support it.
        return false;
    }

    public String getRegistrationId() {
        return null;
    }

    public void startRegister() {
    }
}
