package com.cyratra.android.utils;

import android.content.Context;

public class SdkDetailsHelper {

    /**
     * @return the height of the display in pixels
     */
    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
