/*
 * Reads the screen width in pixels from the application's display metrics. It also turns an
 * activity translucent on Android 11 and later, doing nothing on older versions.
 */
package com.ixdetro.adsdk.utils;

import android.app.Activity;
import android.os.Build;

/**
 * Screen size and window helpers.
 */
public class ScreenUtils {

    public static int getScreenWidth() {
        return JUtils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Makes the activity's window translucent, so a permission screen shows over the app.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity.setTranslucent(true);
        }
    }
}
