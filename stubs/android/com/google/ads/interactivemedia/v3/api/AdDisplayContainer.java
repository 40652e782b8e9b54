// Stand-in for the IMA SDK (not served by the registry): every ads request fails, so content plays.
package com.google.ads.interactivemedia.v3.api;

import android.view.ViewGroup;

public class AdDisplayContainer {

    public void setAdContainer(ViewGroup adContainer) {
    }
}
