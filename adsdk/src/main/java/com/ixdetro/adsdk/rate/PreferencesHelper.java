/*
 * Reads and writes the rate prompt's flags in one private SharedPreferences file named by
 * PACKAGE_NAME, which AppRate uses for the never-show flag and the store click time.
 */
package com.ixdetro.adsdk.rate;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesHelper {
    private static final String PACKAGE_NAME = "com.ixdetro.adsdk.rate";

    private PreferencesHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PACKAGE_NAME,Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getPreferencesEditor(Context context) {
        return getPreferences(context).edit();
    }

    public static void saveNeverShowAgain(Context context, boolean neverShowAgin) {
        getPreferencesEditor(context).putBoolean(RateConst.PREF_NEVER_SHOW_AGAIN, neverShowAgin).apply();
    }

    public static boolean getNeverShowAgain(Context context) {
        // Defaults to false, so a fresh install can show the prompt once rating is enabled.
        return getPreferences(context).getBoolean(RateConst.PREF_NEVER_SHOW_AGAIN, false);
    }
}
