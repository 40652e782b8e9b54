package de.lorvitro.android.ics.utils;

/**
 * this is to include MNG CODE*
 */
public class MNG {
    /**
     * Every MNGConstants placement id is built from this value, so changing it changes all of
     * them.
     */
    public static final String MNGADS_APP_ID = "YOUR_MNGADS_APP_ID";
    public static final String MNGADS_APP_NAME = "YOUR_MNGADS_APP_NAME";
}
