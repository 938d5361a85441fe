/*
 * Holds the four text fields of one native ad item (title, description, logo and image strings)
 * and the confirmation dialogs its click handling uses. Subclasses supply doClickWithPermissions
 * and checkDownloadPolicy; the base methods here only build alerts on the current top activity. A
 * Wi-Fi warning can chain into the download prompt, whose OK button runs doClickWithPermissions
 * and then reports onAlertOk. Every cancel path that reaches a listener reports onAlertCancel. The
 * listener lives in one static field that handleClick overwrites and all dialogs read.
 */
package com.ixdetro.adsdk.bean;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.listener.OnAlertListener;
import com.ixdetro.adsdk.utils.ActivityUtils;
import com.ixdetro.adsdk.utils.AlertDialog;
import com.ixdetro.adsdk.utils.PermissionUtils;

import java.io.Serializable;

public abstract class NativeInfo implements Serializable {
    private String appTitle;
    private String appDesc;
    private String appLogo;
    private String appImage;
    /**
     * Static, so one listener is shared by every NativeInfo instance: the latest handleClick call
     * on any item replaces it for all of them, and as a static field it is not written out when an
     * instance is serialized.
     */
    static OnAlertListener mOnAlertListener;

    public String getAppTitle() {
        return appTitle;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppImage() {
        return appImage;
    }

    /**
     * 点击事件
     */
    public void handleClick(@Nullable OnAlertListener onAlertListener) {
        // In this base class a click only records the listener, which may be null; each dialog
        // below checks for null before calling it, so passing null just silences the callbacks.
        mOnAlertListener = onAlertListener;
    }

    /**
     * Run only after the user has confirmed, either from the download prompt's OK button or
     * straight from the Wi-Fi prompt when conform is false.
     */
    abstract void doClickWithPermissions();

    abstract void checkDownloadPolicy();

    /**
     * Asks the user whether to retry a permission request and hands the answer back through
     * shouldRequest.again. The shared listener is not notified on either button.
     */
    void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        final Activity topActivity = ActivityUtils.getTopActivity();
        // With no live activity to attach to, no dialog appears and shouldRequest is never
        // answered, so the caller gets neither again(true) nor again(false).
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_rationale_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // true asks the permission helper to request again; the cancel button
                        // below passes false so the helper can stop.
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shown when a permission can no longer be requested in-app; it offers the app's system
     * settings page instead.
     */
    void showOpenAppSettingDialog() {
        final Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the settings page is opened here; the listener hears nothing on OK,
                        // unlike the cancel button, which reports onAlertCancel.
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnAlertListener != null) {
                            mOnAlertListener.onAlertCancel();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Final confirmation before the click work runs; every alert here is built with
     * setCancelable(false) so that the outcome comes from one of its two buttons.
     */
    void showDownloadDialog() {
        final Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_rcmd_dialog_message_download)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The click work runs before onAlertOk, so the listener is told only after
                        // doClickWithPermissions has returned.
                        doClickWithPermissions();
                        if (mOnAlertListener != null) {
                            mOnAlertListener.onAlertOk();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnAlertListener != null) {
                            mOnAlertListener.onAlertCancel();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * conform selects the path after OK: true shows the download prompt as a second confirmation,
     * false runs the click work directly.
     */
    void showAlertWifiDialog(final boolean conform) {
        final Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null || topActivity.isFinishing()) {
            return;
        }
        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_rcmd_dialog_message_without_wifi)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (conform) {
                            showDownloadDialog();
                        } else {
                            // This branch skips the download prompt and also never calls
                            // onAlertOk; only the conform path reaches that callback.
                            doClickWithPermissions();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnAlertListener != null) {
                            mOnAlertListener.onAlertCancel();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    @Override
    public String toString() {
        // Fields that were never set print as the text null, e.g. NativeInfo{appTitle='null',
        // ...}.
        return "NativeInfo{" +
                "appTitle='" + appTitle + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appLogo='" + appLogo + '\'' +
                ", appImage='" + appImage + '\'' +
                '}';
    }
}
