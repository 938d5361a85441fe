package com.ixdetro.adsdk.ads.bean;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.config.JDownloadPolicy;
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
        if (getAdStyle() == 0) {
            AnalysisUtils.handleView(1, getNativeAd());
        } else if (getAdStyle() == 1) {
            AnalysisUtils.handleView(2, getNativeAd());
        } else if (getAdStyle() == 2) {
            AnalysisUtils.handleView(3, getNativeAd());
        }
    }

    @Override
    public void handleClick(ViewGroup viewGroup) {
        super.handleClick(viewGroup);
        if (getAdStyle() == 0) {
            AnalysisUtils.handleClick(1, getNativeAd());
        } else if (getAdStyle() == 1) {
            AnalysisUtils.handleClick(2, getNativeAd());
        } else if (getAdStyle() == 2) {
            AnalysisUtils.handleClick(3, getNativeAd());
        }
    }

    /**
     * 盆大原生广告,点击后不执行自己的任何行为
     */
    @Override
    protected void onWebClick(ViewGroup viewGroup) {

    }

    @Override
    protected void onAppDownloadPermissionDined(ViewGroup viewGroup) {

    }

    @Override
    protected void onAppDownloadPermissionGranted(ViewGroup viewGroup) {
        if (getAdStyle() == 0) {
            AnalysisUtils.handleDownload(1, getNativeAd());
        } else if (getAdStyle() == 1) {
            AnalysisUtils.handleDownload(2, getNativeAd());
        } else if (getAdStyle() == 2) {
            AnalysisUtils.handleDownload(3, getNativeAd());
        }

        Toast.makeText(JUtils.getApp().getApplicationContext(), "开始下载" + getAppTitle(), Toast.LENGTH_SHORT).show();
        if (getAdStyle() != 0 && !NetworkUtils.isWifi(viewGroup.getContext())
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
                        JLog.i("download success:" + response.getAbsolutePath());
                        // The ad now waits for its app's install (service.AppReceiver reports it).
                        AnalysisUtils.handleInstall(getAdStyle() + 1, getNativeAd());
                        AppUtils.installApp(JUtils.getApp(), response);
                    }
                });
    }
}
