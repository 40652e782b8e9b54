// Stand-in for Google Mobile Ads (not served by the registry): ads never fill.
package com.google.android.gms.ads;

public class AdSize {

    public AdSize(int width, int height) {
    }
}
