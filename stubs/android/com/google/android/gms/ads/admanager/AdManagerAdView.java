// Stand-in for Google Mobile Ads (not served by the registry): ads never fill.
package com.google.android.gms.ads.admanager;

import android.content.Context;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;

/**
 * An empty view: loadAd reports the missing ad to the listener.
 */
public class AdManagerAdView extends FrameLayout {

    private AdListener mAdListener;

    public AdManagerAdView(Context context) {
        super(context);
    }

    /**
     * The sizes are ignored here, whereas Mobile Ads uses them to request the ad and lay it out.
     */
    public void setAdSizes(AdSize... adSizes) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        if (mAdListener != null) {
            mAdListener.onAdFailedToLoad(new LoadAdError());
        }
    }
}
