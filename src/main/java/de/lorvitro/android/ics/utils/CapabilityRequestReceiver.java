package de.lorvitro.android.ics.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A broadcast receiver class which handles "REQUEST_CAPABILITY" broadcast from the Amazon Device
 */
public class CapabilityRequestReceiver extends BroadcastReceiver {
    /**
     * The launcher is told to deliver its data under this extra name, so the launched activity
     * must read the same key.
     */
    public static final String EXTRA_AMAZON_DATA = "extra_amazon_data";

    @Override
    public void onReceive(Context context, Intent intent) {
        BroadcastCapabilitiesForAmazon(context);
    }

    /**
     * Does nothing outside Amazon builds; it runs on every received broadcast and can also be
     * called directly.
     */
    public static void BroadcastCapabilitiesForAmazon(Context context) {
        if (Utils.isAmazonBuild()) {
            // Define the intent to be sent to the Amazon Device
            Intent cpbIntent = new Intent();
            // Specify the Amazon launcher package
            cpbIntent.setPackage("com.amazon.tv.launcher");
            // Specify the intent action name
            cpbIntent.setAction("com.amazon.device.CAPABILITIES");

            // Specify the intent to be sent to launch your app
            cpbIntent.putExtra("amazon.intent.extra.PLAY_INTENT_ACTION","android.intent.action.VIEW");
            // Specify your app's app package name
            cpbIntent.putExtra("amazon.intent.extra.PLAY_INTENT_PACKAGE", "de.lorvitro.android.ics");
            // Specify your app's activity class name
            cpbIntent.putExtra("amazon.intent.extra.PLAY_INTENT_CLASS", "de.lorvitro.android.ics.ui.activities.SplashScreenActivity");
            // Playback launches start the splash activity in a fresh task, clearing any existing
            // one.
            cpbIntent.putExtra("amazon.intent.extra.PLAY_INTENT_FLAGS", Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            // This is used for the developer to identify the application.
            cpbIntent.putExtra("amazon.intent.extra.PARTNER_ID", "YOUR_AMAZON_PARTNER_ID");

            // Specify the extra name under which the data is delivered
            cpbIntent.putExtra("amazon.intent.extra.DATA_EXTRA_NAME",EXTRA_AMAZON_DATA);

            context.sendBroadcast(cpbIntent);
        }
    }
}
