/*
 * Serializable listener with empty hooks that AvoPlayer calls when an ad is shown and when content
 * follows the ads.
 */
package net.norvezo.avo.avoandroid.main;

import java.io.Serializable;

public class AvoAdListener implements Serializable {
    public void onAdShown() {
    }

    public void onPreRollFinished() {
    }
}
