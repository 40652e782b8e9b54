// Stand-in for AHBottomNavigation's AHBottomNavigationItem: the served library is built on the support library and cannot run beside AndroidX.
package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class AHBottomNavigationItem {

    private final String mTitle;
    private int mDrawableRes;

    public AHBottomNavigationItem(String title, int drawableRes) {
        mTitle = title;
        mDrawableRes = drawableRes;
    }

    public String getTitle(Context context) {
        return mTitle;
    }

    public void setDrawable(int drawableRes) {
        mDrawableRes = drawableRes;
    }

    public Drawable getDrawable(Context context) {
        return ContextCompat.getDrawable(context, mDrawableRes);
    }
}
