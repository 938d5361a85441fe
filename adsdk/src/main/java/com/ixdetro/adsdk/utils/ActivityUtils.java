/*
 * Reads the activity that JUtils last saw created or resumed. This is null before any activity
 * exists, after that activity is destroyed, or once it has been collected.
 */
package com.ixdetro.adsdk.utils;

import android.app.Activity;
import android.support.annotation.Nullable;

/**
 * The activity last created or resumed, as tracked by {@link JUtils#init}.
 */
public class ActivityUtils {
    @Nullable
    public static Activity getTopActivity() {
        return JUtils.topActivity.get();
    }
}
