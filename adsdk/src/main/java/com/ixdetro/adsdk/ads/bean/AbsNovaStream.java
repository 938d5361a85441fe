/*
 * Reports views, clicks and downloads of a NovaInfo ad to AnalysisUtils, under a position picked
 * from the subclass's ad style, and turns a granted click into an APK download and install. A
 * click runs from JStream.handleClick through the storage permission check to
 * onAppDownloadPermissionGranted. That method reports the download, may ask for confirmation when
 * not on Wi-Fi, and then calls download. On success the file gets an install report and is handed
 * to AppUtils.installApp.
 */
package com.ixdetro.adsdk.ads.bean;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.config.JAdStyle;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
import com.ixdetro.adsdk.ads.config.NovaConst;
import com.ixdetro.adsdk.net.DefaultHttpUtils;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.service.AnalysisUtils;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.FileUtils;
import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;
import com.ixdetro.adsdk.utils.NetworkUtils;

import java.io.File;

public abstract class AbsNovaStream extends JStream<NovaInfo> {

    public AbsNovaStream(@NonNull NovaInfo nativeAd) {
        super(nativeAd);
    }

    @Override
    public void handleShow(ViewGroup viewGroup) {
        // Maps the style to a NovaConst position: splash to POS_SPLASH, stream to POS_NATIVE and
        // recommend to POS_INTER_RECOMMEND; any other style reports no view.
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            AnalysisUtils.handleView(NovaConst.POS_SPLASH, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            AnalysisUtils.handleView(NovaConst.POS_NATIVE, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            AnalysisUtils.handleView(NovaConst.POS_INTER_RECOMMEND, getNativeAd());
        }
    }

    @Override
    public void handleClick(ViewGroup viewGroup) {
        // The superclass starts the permission request and the download path first. The click
        // report below is sent whatever the permission result turns out to be, using the same
        // style-to-position mapping as handleShow.
        super.handleClick(viewGroup);
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            AnalysisUtils.handleClick(NovaConst.POS_SPLASH, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            AnalysisUtils.handleClick(NovaConst.POS_NATIVE, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            AnalysisUtils.handleClick(NovaConst.POS_INTER_RECOMMEND, getNativeAd());
        }
    }

    /**
     * 盆大原生广告,点击后不执行自己的任何行为
     */
    @Override
    protected void onWebClick(ViewGroup viewGroup) {

    }

    /**
     * A denied storage permission does nothing here: no report, no download and no message.
     */
    @Override
    protected void onAppDownloadPermissionDined(ViewGroup viewGroup) {

    }

    @Override
    protected void onAppDownloadPermissionGranted(ViewGroup viewGroup) {
        // The download is reported as soon as permission is granted, before the user answers any
        // Wi-Fi dialog.
        if (getAdStyle() == JAdStyle.POS_SPLASH) {
            AnalysisUtils.handleDownload(NovaConst.POS_SPLASH, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_STREAM) {
            AnalysisUtils.handleDownload(NovaConst.POS_NATIVE, getNativeAd());
        } else if (getAdStyle() == JAdStyle.POS_RECOMMEND) {
            AnalysisUtils.handleDownload(NovaConst.POS_INTER_RECOMMEND, getNativeAd());
        }

        Toast.makeText(JUtils.getApp().getApplicationContext(), "开始下载" + getAppTitle(), Toast.LENGTH_SHORT).show();
        // Confirmation is asked only when all three hold: not a splash ad, not on Wi-Fi, and a
        // policy other than POLICY_AUTO_DOWNLOAD. For example, a stream ad on mobile data shows
        // the dialog, while a splash ad always downloads at once. The dialog is not cancelable, so
        // only OK starts download and Cancel ends without one.
        if (getAdStyle() != JAdStyle.POS_SPLASH && !NetworkUtils.isWifi(viewGroup.getContext())
                && JAdConf.get().getDownloadPolicy() != JDownloadPolicy.POLICY_AUTO_DOWNLOAD)
            new AlertDialog.Builder(viewGroup.getContext())
                    .setTitle(android.R.string.dialog_alert_title)
                    .setMessage(R.string.sdk_rcmd_dialog_message_without_wifi)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            download();
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setCancelable(false)
                    .create()
                    .show();
        else
            download();
    }

    private void download() {
        // Saves the target URL into the JDownload directory from FileUtils and names the file
        // after the ad id; getName keeps only the last path part, so id 42 gives 42.apk. Progress
        // and errors are only logged.
        new DefaultHttpUtils().download(getNativeAd().getTargetUrl()
                , FileUtils.getFileDir(JUtils.getApp(), "JDownload").getAbsolutePath()
                , new File(String.valueOf(getNativeAd().getId())).getName() + ".apk"
                , new HttpManager.FileCallback() {
                    @Override
                    public void onBefore() {
                    }

                    @Override
                    public void onProgress(float percent, long total) {
                        JLog.i("downloading:" + percent);
                    }

                    @Override
                    public void onError(@NonNull String err) {
                        JLog.i("download error:" + err);
                    }

                    @Override
                    public void onResponse(File response) {
                        // The install report passes one more than the ad style rather than a
                        // NovaConst position; for example, style 1 gives 2. After the report, the
                        // downloaded file goes to AppUtils.installApp.
                        JLog.i("download success:" + response.getAbsolutePath());
                        // The ad now waits for its app's install (service.AppReceiver reports it).
                        AnalysisUtils.handleInstall(getAdStyle() + 1, getNativeAd());
                        AppUtils.installApp(JUtils.getApp(), response);
                    }
                });
    }
}
