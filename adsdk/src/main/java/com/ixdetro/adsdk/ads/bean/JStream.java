/*
 * Wraps one ad object of type T together with the title, description, logo, image and app flag
 * that subclasses copy from it in their constructors, and defines the show and click flow.
 * handleClick sends app ads through a storage permission request, which has a rationale dialog and
 * a translucent permission screen. The outcome goes to onAppDownloadPermissionGranted or
 * onAppDownloadPermissionDined, while other ads go straight to onWebClick. Subclasses supply the
 * ad style, the platform name and these three callbacks.
 */
package com.ixdetro.adsdk.ads.bean;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.adsdk.utils.ScreenUtils;

import java.io.Serializable;
import java.util.List;

public abstract class JStream<T> implements Serializable {

    private String appTitle;
    private String appDesc;
    private String appLogo;
    private String appImage;
    /**
     * Chooses the click path in handleClick; it stays false unless a subclass calls setApp(true).
     */
    private boolean isApp;

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppLogo() {
        return appLogo;
    }

    public String getAppImage() {
        return appImage;
    }

    public String getAppTitle() {
        return appTitle;
    }

    /**
     * Every setter except setAppImage is package-private, so only classes in this package, such as
     * the subclass constructors, fill these fields.
     */
    void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    void setAppLogo(String appLogo) {
        this.appLogo = appLogo;
    }

    public void setAppImage(String appImage) {
        this.appImage = appImage;
    }

    void setApp(boolean app) {
        isApp = app;
    }

    public boolean isApp() {
        return isApp;
    }

    @NonNull
    public T getNativeAd() {
        return mNativeAd;
    }

    /**
     * Set once in the public constructor and never reassigned, so getNativeAd returns the object
     * passed in.
     */
    private T mNativeAd;

    /**
     * Private, so no subclass can use it and every instance must be built with an ad.
     */
    private JStream() {
    }

    public JStream(@NonNull T nativeAd) {
        mNativeAd = nativeAd;
    }

    /**
     * @return 0:开屏,1:原生,2:插屏
     */
    protected abstract int getAdStyle();

    @NonNull
    protected abstract String getPlatform();

    /**
     * 广告展示
     */
    public abstract void handleShow(ViewGroup viewGroup);

    /**
     * 广告点击,会自行调用{@link #onWebClick}或者{@link #onAppDownloadPermissionGranted}
     * ,如果这两个都没被调用,则不产生下载行为
     */
    public void handleClick(ViewGroup viewGroup) {
        // For app ads the result arrives asynchronously through the listener, so handleClick
        // returns before either permission callback runs.
        if (isApp) {

            checkPermission(viewGroup, new OnPermissionListener() {
                @Override
                public void onGranted() {
                    onAppDownloadPermissionGranted(viewGroup);
                }

                @Override
                public void onDenied() {
                    onAppDownloadPermissionDined(viewGroup);
                }
            });

        } else {
            onWebClick(viewGroup);
        }
    }

    protected abstract void onAppDownloadPermissionGranted(ViewGroup viewGroup);

    protected abstract void onAppDownloadPermissionDined(ViewGroup viewGroup);

    protected abstract void onWebClick(ViewGroup viewGroup);

    /**
     * OK passes true to shouldRequest.again and Cancel passes false. The dialog is not cancelable,
     * so one of the two is always called.
     */
    private void showRationaleDialog(Context context, final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        new AlertDialog.Builder(context)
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
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }


    /**
     * Requests the storage permission group through PermissionUtils. Both outcomes are forwarded
     * to the listener without reading the permission lists, so permanent and ordinary denial both
     * end in onDenied.
     */
    private void checkPermission(@NonNull final ViewGroup viewGroup,@NonNull final OnPermissionListener onPermissionListener ){
        PermissionUtils.permission("android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(ShouldRequest shouldRequest) {
                        showRationaleDialog(viewGroup.getContext(), shouldRequest);
                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        onPermissionListener.onGranted();
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        onPermissionListener.onDenied();
                    }
                })
                .theme(new PermissionUtils.ThemeCallback() {
                    @Override
                    public void onActivityCreate(Activity activity) {
                        // Makes the permission request activity translucent so that it shows over
                        // the current screen.
                        ScreenUtils.convertActivityToTranslucent(activity);
                    }
                })
                .request();
    }
    /**
     * Reduces the PermissionUtils callbacks to a plain granted-or-denied choice for handleClick.
     */
    interface OnPermissionListener{
        void onGranted();
        void onDenied();

    }
    @Override
    public String toString() {
        // Leaves out isApp and the wrapped ad.
        return "JStream{" +
                "appTitle='" + appTitle + '\'' +
                ", appDesc='" + appDesc + '\'' +
                ", appLogo='" + appLogo + '\'' +
                ", appImage='" + appImage + '\'' +
                '}';
    }

}
