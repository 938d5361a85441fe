/*
 * Singleton splash-ad manager that gates loading behind a runtime permission request for the
 * storage, phone and location groups. loadAd records the listener, then PermissionUtils drives one
 * of three paths: on grant it initialises native ads and the splash platform and then loads; on
 * ordinary denial it loads only if a proxy already exists; on permanent denial it shows a settings
 * dialog. init selects the first "gdt" entry in JAdConf's splash order whose SDK class loads. Each
 * path that cannot show an ad ends in onAdDisable, which SplashAdListener turns into shouldLaunch.
 */
package com.ixdetro.adsdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.AdSDK;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.config.JAdConf;
import com.ixdetro.adsdk.listener.SplashAdListener;
import com.ixdetro.adsdk.proxy.ISplashProxy;
import com.ixdetro.adsdk.proxyimpl.ProxyGdtSplash;
import com.ixdetro.adsdk.utils.ActivityUtils;
import com.ixdetro.adsdk.utils.AlertDialog;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.adsdk.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 开屏实现类
 */
public final class AdSplash implements ISplashProxy {

    private static final String tag = "splash";
    /**
     * Static, so a proxy chosen by an earlier init stays set and a later denied request can still
     * load with it.
     */
    private static ISplashProxy iSplashProxy;
    private static WeakReference<Context> weakReference;
    /**
     * Kept as a field so the dialog button handlers, which run after loadAd returns, can report
     * onAdDisable to the latest listener.
     */
    private SplashAdListener splashAdListener;


    private AdSplash() {
    }

    /**
     * Replaces the static weak context; the grant path reads it to reach AdSDK, and init reads it
     * to build the GDT proxy.
     */
    public static AdSplash with(Context context) {
        if (weakReference != null)
            weakReference.clear();
        weakReference = new WeakReference<>(context);
        return SingletonPatternHolder.singletonPattern;
    }

    @Override
    public void init() {
        JLog.d(tag, "SplashImpl init ");

        // Only "gdt" entries count; a missing GDT SDK logs an error and the loop tries later
        // entries, while the first success ends the search.
        for (String sortPlatform : JAdConf.getSortSplash()) {
            if (!TextUtils.equals("gdt", sortPlatform)) {
                continue;
            }
            try {
                Class.forName("com.qq.e.ads.ADActivity");
                iSplashProxy = ProxyGdtSplash.with(weakReference.get());
            } catch (ClassNotFoundException e) {
                JLog.e(tag, "init gdt splash failed，please compile gdt SDK first!");
                continue;
            }
            // 第一个可用平台即停止查找
            break;
        }
        if (iSplashProxy != null) {
            iSplashProxy.init();
        } else {
            JLog.d(tag, "splash init end , no platform!");
        }
    }

    @Override
    public void loadAd(final ViewGroup adContainer, @Nullable final SplashAdListener splashListener) {

        // Stored before the request so that both dialogs can reach it; with a null listener, no
        // failure path reports anything.
        this.splashAdListener = splashListener;
        PermissionUtils.permission("android.permission-group.STORAGE",
                "android.permission-group.PHONE",
                "android.permission-group.LOCATION")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                        showRationaleDialog(shouldRequest);
                    }
                }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // Native ads are initialised here, only after the permissions are granted and
                // before the splash platform is chosen.
                AdSDK.with(weakReference.get()).getNative().init();
                init();
                if (iSplashProxy != null) {
                    JLog.d(tag, "splash loadAd");
                    iSplashProxy.loadAd(adContainer, splashListener);
                } else if (splashListener != null) {
                    JLog.w(tag, "splash loadAd iSplashProxy=null");
                    splashListener.onAdDisable();
                }
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // After a permanent denial the ad is not loaded; the listener hears onAdDisable
                // only once a button in the settings dialog is pressed.
                if (!permissionsDeniedForever.isEmpty()) {
                    showOpenAppSettingDialog();
                } else {
                    // init is not run on this path, so an ad loads only if an earlier grant
                    // already chose a proxy; otherwise the listener is told the ad is disabled.
                    if (iSplashProxy != null) {
                        JLog.d(tag, "splash loadAd");
                        iSplashProxy.loadAd(adContainer, splashListener);
                    } else if (splashListener != null) {
                        JLog.w(tag, "splash loadAd permission onDenied");
                        splashListener.onAdDisable();
                    }
                }
            }
        }).theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                // Makes the activity that PermissionUtils opens for the request full screen.
                ScreenUtils.setFullScreen(activity);
            }
        }).request();
    }

    /**
     * Asks whether to request again: OK repeats the request, and Cancel declines it and reports
     * onAdDisable. With no top activity, no dialog appears and shouldRequest is never answered.
     */
    private void showRationaleDialog(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        final Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) return;

        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_rationale_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        shouldRequest.again(false);
                        if (splashAdListener != null) {
                            JLog.w(tag, "splash loadAd permission cancel");
                            splashAdListener.onAdDisable();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shown after a permanent denial; both buttons report onAdDisable, and OK also opens the app's
     * details settings page so permissions can be granted there. With no top activity, nothing is
     * shown and the listener gets no callback.
     */
    private void showOpenAppSettingDialog() {
        final Activity topActivity = ActivityUtils.getTopActivity();
        if (topActivity == null) return;

        AlertDialog.newBuilder(topActivity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (splashAdListener != null) {
                            JLog.w(tag, "splash loadAd permission cancel");
                            splashAdListener.onAdDisable();
                        }
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (splashAdListener != null) {
                            JLog.w(tag, "splash loadAd permission cancel");
                            splashAdListener.onAdDisable();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Holder idiom: the instance is created on first access through with, lazily and thread-safely
     * by class initialization.
     */
    private static class SingletonPatternHolder {
        private final static AdSplash singletonPattern = new AdSplash();
    }
}
