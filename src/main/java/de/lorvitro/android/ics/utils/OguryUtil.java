/*
 * Both keys are chosen once, at class initialization, by Utils.isBronco().
 */
package de.lorvitro.android.ics.utils;

public class OguryUtil {
    public static final String ASSET_KEY = Utils.isBronco() ? "YOUR_OGURY_ASSET_KEY_BRONCO" : "YOUR_OGURY_ASSET_KEY";

    public static final String AD_UNIT_INTERSTITIAL = Utils.isBronco() ? "YOUR_OGURY_INTERSTITIAL_AD_UNIT_BRONCO" : "YOUR_OGURY_INTERSTITIAL_AD_UNIT";
}
