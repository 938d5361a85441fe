/*
 * Holds one shared set of rate-prompt settings and sends the user to the app's Play Store listing.
 * Callers get the instance from getInstance, chain the setters, then call shouldShowDialog before
 * showDialog. goToPlayStore saves the never-show flag and the click time in the PreferencesHelper
 * file, and calculateNeverShowAgain later reads that time back.
 */
package com.ixdetro.adsdk.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ixdetro.adsdk.utils.JUtils;

public class AppRate {
    private static AppRate singleton;

    private String message;
    private String playStoreMessage;
    private String cancelMessage;
    private String appPackage;
    private com.ixdetro.adsdk.update.OnButtonClickListener buttonClickListener;
    /**
     * Defaults to false, so shouldShowDialog returns false until setRateEnable(true) is called.
     */
    private boolean rateEnable;

    public String getMessage() {
        return message;
    }

    public AppRate setMessage(String message) {
        this.message = message;
        return singleton;
    }

    public String getPlayStoreMessage() {
        return playStoreMessage;
    }

    public AppRate setPlayStoreMessage(String playStoreMessage) {
        this.playStoreMessage = playStoreMessage;
        return singleton;
    }

    public String getCancelMessage() {
        return cancelMessage;
    }

    public AppRate setCancelMessage(String cancelMessage) {
        this.cancelMessage = cancelMessage;
        return singleton;
    }

    private AppRate() {

    }

    public com.ixdetro.adsdk.update.OnButtonClickListener getButtonClickListener() {
        return buttonClickListener;
    }

    public AppRate setButtonClickListener(com.ixdetro.adsdk.update.OnButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
        return singleton;
    }

    /**
     * The first null check skips the lock once the instance exists; the second, under the class
     * lock, stops two threads racing on the first call from each creating one.
     */
    public static AppRate getInstance() {
        if (singleton == null) {
            synchronized (AppRate.class) {
                if (singleton == null) {
                    singleton = new AppRate();
                }
            }
        }
        return singleton;
    }

    public AppRate setAppPackage(String appPackage) {
        this.appPackage = appPackage;
        return this;
    }

    public AppRate setRateEnable(boolean enable) {
        rateEnable = enable;
        return this;
    }


    public boolean shouldShowDialog(Context context) {
        boolean neverShowAgain = PreferencesHelper.getNeverShowAgain(context);
        // True only when rating is enabled and no store click has saved the flag: flag false and
        // rateEnable true gives true, while flag true gives false whatever rateEnable is.
        return !(neverShowAgain) && rateEnable;
    }

    public void showDialog(Context context) {
        RateDialog rateDialog = new RateDialog(context);
        rateDialog.show();
    }

    public void goToPlayStore(Context context) {
        // Saved before the store is launched, so the prompt stays hidden even if the launch below
        // fails; both writes use the application context, not the caller's.
        PreferencesHelper.saveNeverShowAgain(JUtils.getApp(),true);
        PreferencesHelper.getPreferencesEditor(JUtils.getApp()).putLong(RateConst.PREF_CLICK_MILLS, System.currentTimeMillis()).apply();
        try {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + singleton.appPackage));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        } catch (ActivityNotFoundException anfe) {
            Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + singleton.appPackage));
            storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(storeIntent);
        }
    }



    /**
     * For the return from the store: when goToPlayStore opened it, and how long the user stayed
     * away since, {clickMillis, awayMillis}. The never-show flag is already saved at that click.
     */
    public static long[] calculateNeverShowAgain() {
        // Defaults to 0 when no click was saved, which makes awayMillis the whole current epoch
        // time; a click at 1000 with now at 61000 gives {1000, 60000}.
        long clickMillis = PreferencesHelper.getPreferences(JUtils.getApp()).getLong(RateConst.PREF_CLICK_MILLS, 0L);
        return new long[]{clickMillis, System.currentTimeMillis() - clickMillis};
    }
}
