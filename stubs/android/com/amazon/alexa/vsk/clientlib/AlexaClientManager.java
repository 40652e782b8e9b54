// Stand-in for the Amazon Alexa VSK client library (not served by the registry): does nothing.
package com.amazon.alexa.vsk.clientlib;

import android.content.Context;

import java.util.List;

public class AlexaClientManager {

    private static final AlexaClientManager INSTANCE = new AlexaClientManager();

    public static AlexaClientManager getSharedInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String skillId, String stage, List<String> capabilities) {
    }

    public void setDownChannelReady(boolean ready, String registrationId) {
    }

    public void setAlexaEnabled(boolean enabled) {
    }
}
