// Stand-in for the Ogury SDK (not served by the registry): no ad is ever available.
package com.ogury.ed;

import android.app.Activity;
import android.content.Context;

import io.presage.common.AdConfig;

public class OguryThumbnailAd {

    private OguryThumbnailAdCallback mCallback;

    public OguryThumbnailAd(Context context, AdConfig adConfig) {
    }

    public void setBlackListFragments(Class<?>... fragmentClasses) {
    }

    public void setCallback(OguryThumbnailAdCallback callback) {
        mCallback = callback;
    }

    /**
     * Answers at once on the calling thread and ignores the sizes; the SDK answers only after an
     * ad request.
     */
    public void load(int maxWidth, int maxHeight) {
        if (mCallback != null) {
            mCallback.onAdNotAvailable();
        }
    }

    public void show(Activity activity, int leftMargin, int topMargin) {
    }
}
