// Stand-in for Google Mobile Ads (not served by the registry): ads never fill.
package com.google.android.gms.ads;

/**
 * The only result of every load here: no ad available.
 */
public class LoadAdError {

    public String getMessage() {
        return "No fill: ads are not served in this build";
    }

    @Override
    public String toString() {
        return getMessage();
    }
}
