/*
 * Shows a GDT splash ad once the storage and phone permission groups are granted. init stores the
 * app and placement ids from the config, and isSplashReady needs both to be non-empty. loadSplash
 * saves the listener and asks PermissionUtils for the permissions; on grant it checks the network,
 * initialises AdNative from the user native config or else the server config, then builds a
 * SplashAD with splashADListener, which passes dismiss, failure, show and tick events on to the
 * saved OnSplashListener. Denial or cancel leads to onAdFail, through a dialog where needed, so
 * init must run before loadSplash.
 */
package com.ixdetro.adsdk.proxyimpl;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixdetro.adsdk.AdNative;
import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.config.JConf;
import com.ixdetro.adsdk.listener.OnSplashListener;
import com.ixdetro.adsdk.proxy.ISplashProxy;
import com.ixdetro.adsdk.utils.AlertDialog;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.NetworkUtils;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.adsdk.utils.ScreenUtils;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class ProxyGdtSplash implements ISplashProxy{

    private static final String tag = ProxyGdtSplash.class.getSimpleName();
    /**
     * Set by init and read when the SplashAD is built.
     */
    private String appId;
    private String posId;
    /**
     * Replaced on every loadSplash, so only the latest caller gets events; it may be null, which
     * each use checks.
     */
    private OnSplashListener onSplashListener;
    /**
     * One listener object serves every load and forwards to whatever onSplashListener holds when
     * the event arrives.
     */
    private SplashADListener splashADListener = new SplashADListener(){

        @Override
        public void onADDismissed() {
            JLog.i(tag, "SplashGdt，onADDismissed");
            if (onSplashListener != null) {
                onSplashListener.onAdDismiss();
            }
        }

        @Override
        public void onNoAD(AdError adError) {
            // A missing ad is logged with its code and message and reported to the caller as
            // onAdFail.
            JLog.w(tag, "SplashGdt，onNoAD， " + adError.getErrorCode() +"," + adError.getErrorMsg());
            if (onSplashListener != null) {
                onSplashListener.onAdFail();
            }
        }

        // The SDK's show event is reported to the caller as onAdLoad.
        @Override
        public void onADPresent() {
            JLog.i(tag, "SplashGdt--->onAdLoaded:");
            if (onSplashListener != null) {
                onSplashListener.onAdLoad();
            }
        }

        @Override
        public void onADClicked() {
            // Clicks are logged only.
            JLog.i(tag, "SplashGdt--->onADClicked:");
        }

        @Override
        public void onADTick(long arg0) {
            JLog.i(tag, "SplashGdt--->onADTick:" + arg0);
            if (onSplashListener != null) {
                // The tick value is passed on unchanged.
                onSplashListener.onAdTick(arg0);
            }
        }
    };

    @Override
    public void init(JConf conf) {
        appId = conf.getPlatformAppData().get("gdt");
        posId = conf.getPlatformSubData().get("gdt");
        JLog.i(tag, "初始化广点通开屏广告，appid/posid="+ appId +"/" + posId);
    }

    @Override
    public boolean isSplashReady() {
        // TextUtils.isEmpty counts null as empty, so ids missing from the config also give false.
        return !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(posId);
    }

    @Override
    public void loadSplash(@NonNull final Activity activity, @NonNull ViewGroup parentView, @Nullable OnSplashListener listener) {
        onSplashListener = listener;
        JLog.i(tag,"load gdt splash Ad");
        // Nothing is asked until request() at the end of the chain; rationale, callback and theme
        // only set up handlers.
        PermissionUtils.permission("android.permission-group.STORAGE",
                "android.permission-group.PHONE").rationale(new PermissionUtils.OnRationaleListener() {
            @Override
            public void rationale(ShouldRequest shouldRequest) {
                // The rationale dialog decides whether the permissions are asked for again.
                showRationaleDialog(activity, shouldRequest);
            }
        }).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {
                // The network check only stops the load when a listener is present; with a null
                // listener the load goes on.
                if (!NetworkUtils.isNetworkAvailable(activity) && null != listener){
                    JLog.w(tag,"Network not Available load fail");
                    listener.onAdFail();
                    return;
                }
                // The user config wins when present; the server config is used only when there is
                // no user config, and with neither AdNative is not initialised.
                JConf sconf = JAdConf.getServerNativeConf(JUtils.getApp().getApplicationContext());
                JConf uconf = JAdConf.getUserNativeConf();
                if (sconf != null && uconf == null) {
                    AdNative.get().init(sconf);
                } else if (uconf != null) {
                    AdNative.get().init(uconf);
                }
                // Uses the ids stored by init; results come back only through splashADListener.
                new SplashAD(activity, parentView, appId, posId,
                        splashADListener);
            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                // If any permission is denied for good, the settings dialog is shown, and either
                // of its buttons reports failure; otherwise failure is reported at once.
                if (!permissionsDeniedForever.isEmpty()) {
                    showOpenAppSettingDialog(activity);
                } else {
                    if (null != listener){
                        listener.onAdFail();
                    }
                }
            }
        }).theme(new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
                // The permission screen is made translucent over the splash activity.
                ScreenUtils.convertActivityToTranslucent(activity);
            }
        }).request();
    }

    private void showRationaleDialog(@Nullable Activity activity, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        // With no usable activity it returns without answering shouldRequest or telling the
        // listener.
        if (null == activity || activity.isFinishing()){
            return;
        }
        AlertDialog.newBuilder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_rationale_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // again(true) asks for the permissions once more.
                        shouldRequest.again(true);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // again(false) ends the request, then the saved listener is told the load
                        // failed.
                        shouldRequest.again(false);
                        if (null != onSplashListener){
                            JLog.w(tag,"splash loadAd permission cancel");
                            onSplashListener.onAdFail();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    private void showOpenAppSettingDialog(@Nullable Activity activity) {
        // Skipped for a missing or finishing activity, with no failure reported.
        if (null == activity || activity.isFinishing()){
            return;
        }
        AlertDialog.newBuilder(activity)
                .setTitle(android.R.string.dialog_alert_title)
                .setMessage(R.string.sdk_permission_denied_forever_message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Failure is reported before the settings screen is opened, so the splash
                        // does not wait for the user to return.
                        if (null != onSplashListener){
                            JLog.w(tag,"splash loadAd permission setting");
                            onSplashListener.onAdFail();
                        }
                        PermissionUtils.launchAppDetailsSettings();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != onSplashListener){
                            JLog.w(tag,"splash loadAd permission cancel");
                            onSplashListener.onAdFail();
                        }
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

}
