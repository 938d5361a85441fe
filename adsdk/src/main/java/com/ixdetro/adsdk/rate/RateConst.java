/*
 * Holds the key names for the rate feature: ARG_ keys name the dialog's text arguments, and PREF_
 * keys name entries in the PreferencesHelper file, such as the click time that goToPlayStore
 * writes.
 */
package com.ixdetro.adsdk.rate;

public interface RateConst {
    String ARG_MESSAGE = "arg_message";
    String ARG_PLAYSTORE_TEXT = "arg_playstore_text";
    String ARG_CANCEL_TEXT = "arg_cancel_text";
    String PREF_LAST_SHOW_TIME = "pref_last_show_time";
    String PREF_RATE_SHOW_PRE = "pref_rate_show_pre";
    String PREF_NEVER_SHOW_AGAIN = "pref_never_show_gain";
    String PREF_SHOW_INTERVAL = "pref_show_interval";
    String PREF_SUCCESS_INTERVAL = "pref_success_interval";
    String PREF_LAST_SHOW_MILLS = "pref_last_show_mills";
    String PREF_CLICK_MILLS = "pref_click_mills";
}
