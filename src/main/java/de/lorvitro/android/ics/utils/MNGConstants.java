/*
 * Ad placement identifiers, sizes, scales and timings used by the ad display code. Each placement
 * id is built as a slash, the MNG app id, another slash and a suffix.
 */
package de.lorvitro.android.ics.utils;

/**
 * Constant class, store the display parameters
 */
public class MNGConstants {

    public static final String DEFAULT_INTERSTITIAL_PLACEMENT_ID =
            "/" + MNG.MNGADS_APP_ID + "/interstitial";
    public static final String OVERLAY_INTERSTITIAL_PLACEMENT_ID =
            "/" + MNG.MNGADS_APP_ID + "/interstitialOverlay";

    public static final String PARALLAX_PLACEMENT_ID =
            "/" + MNG.MNGADS_APP_ID + "/parallaxsmart";

    public static final String NATIVE_PLACEMENT_ID = "/" + MNG.MNGADS_APP_ID + "/nativead";
    public static final String INFEED_PLACEMENT_ID = "/" + MNG.MNGADS_APP_ID + "/videosmart2";
    public static final String BANNER_PLACEMENT_ID = "/" + MNG.MNGADS_APP_ID + "/homebanner";
    public static final int SIZE_NATIVE_HEIGHT = 400;
    public static final int BANNER_50_HEIGHT = 50;
    public static final int BANNER_100_HEIGHT = 100;
    public static final int BANNER_90_HEIGHT = 90;
    public static final String DP = "dp";


    /**
     * These are the scale bounds; DIFFERENCE_IN_SCALE is 1.0 - 0.7, about 0.3 as a float.
     */
    public static final float SCALE_TYPE_SMALL = 0.7F;
    public static final float SCALE_TYPE_BIG = 1.0F;
    public static final float DIFFERENCE_IN_SCALE = SCALE_TYPE_BIG - SCALE_TYPE_SMALL;

    public static final int CAROUSEL_ADS_NUMBER = 5;  // this is the max number of ads

    public final static int INFEED_AD_HEIGHT = 250;

    public final static int SQUARE_AD_WIDTH = 300;

    public final static int SQUARE_AD_HEIGHT = 250;

    public static final String MNGADS_KEYWORD = "target=mngadsdemo;version=v2.1;";

    public static final String SQUARE_PLACEMENT_ID = "/" + MNG.MNGADS_APP_ID + "/square";

    public static final String READ_ME_URL = " https://bitbucket.org/mngcorp/mngads-demo-android/wiki/Home";

    public static final int WS_DELAY= 5000;


    /**
     * Preferences also reads this as the minimum gap before isLastIntertititalToLongAgo reports
     * true.
     */
    public static final long INTERVALL_BETWEEN_SHUTDOWN_AND_RESTART = 3600000; // milliseconds, means 1 hour

    public static final int MAX_RUNNING_FACTORY = 2;

}
