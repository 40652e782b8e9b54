package de.lorvitro.android.ics.utils;

import com.google.android.gms.ads.AdSize;

/**
 * Provides constants for GoogleAds / GoogleDFP
 */
public class GoogleUtils {

    /**
     * A format asset key to identify the image
     */
    public static final String SWITCH_IN_FORMAT_ASSET_KEY = "image";

    /**
     * Google DFP Ad Unit id
     */
    public static final String INTERSTITIAL_ID =
            "/YOUR_NETWORK_CODE/YOUR_INTERSTITIAL_AD_UNIT";

    /**
     * Google DFP Ad Unit id
     */
    public static final String MEDIUM_RECTANGLE_ID =
            "/YOUR_NETWORK_CODE/YOUR_MREC_AD_UNIT";

    /**
     * Google DFP Ad Unit id for SwitchInPhone
     */
    public static final String SWITCH_IN_DEFAULT =
            "/YOUR_NETWORK_CODE/YOUR_SWITCH_IN_AD_UNIT";

    /**
     * Google DFP Ad Unit id for SwitchInTV
     */
    public static final String SWITCH_IN_FIRETV =
            "/YOUR_NETWORK_CODE/YOUR_FIRETV_SWITCH_IN_AD_UNIT";

    /**
     * Google AdMob medium rectangle sizes
     */
    public static final AdSize[] MEDIUM_RECTANGLE_SIZES = new AdSize[]{
            new AdSize(300, 50),
            new AdSize(300, 60),
            new AdSize(300, 75),
            new AdSize(300, 100),
            new AdSize(300, 150),
            new AdSize(300, 250)};

}
