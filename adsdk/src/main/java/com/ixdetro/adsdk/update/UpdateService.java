/*
 * Background service that downloads the offered APK and relays its progress. Each start command
 * pulls the URL, file name, path, icon and configuration from the UpdateManager singleton, then
 * passes itself as the OnDownloadListener to the configured or default download manager. Each
 * callback updates notifications when they are enabled and forwards to the configured listener. On
 * completion it optionally installs the APK and stops the service; an error leaves the service
 * running, so another start can retry.
 */
package com.ixdetro.adsdk.update;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.ixdetro.adsdk.download.AbsDownloadManager;
import com.ixdetro.adsdk.download.DefaultDownloadManager;
import com.ixdetro.adsdk.utils.AppUtils;
import com.ixdetro.adsdk.utils.FileUtils;
import com.ixdetro.adsdk.utils.JLog;

import java.io.File;

public final class UpdateService extends Service implements OnDownloadListener {
    private static final String TAG = "UpdateService";
    private String apkUrl;
    private String apkName;
    private boolean showNotification;
    private boolean installAuto;
    /**
     * Blocks a second download while one is running; done and error clear it.
     */
    private boolean downloading;
    private String downloadPath;
    private int smallIcon;
    private int lastProgress;
    private OnDownloadListener listener;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Toast.makeText(UpdateService.this, "正在后台下载新版本...", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * A null intent, as after a sticky restart, starts nothing. Any real start re-reads the
     * settings and calls download, which ignores the call while a download is running.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (null == intent) {
            return START_STICKY;
        }
        init();
        return super.onStartCommand(intent, flags, startId);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    /**
     * The configuration must already be set on UpdateManager. The notification check is only
     * logged and does not change showNotification.
     */
    private void init() {
        apkUrl = UpdateManager.getInstance().getUpdateEntity().getFileUrl();
        apkName = UpdateManager.getInstance().getUpdateEntity().getFileName();
        downloadPath = UpdateManager.getInstance().getDownloadPath();
        smallIcon = UpdateManager.getInstance().getSmallIcon();
        FileUtils.createDirDirectory(downloadPath);

        listener = UpdateManager.getInstance().getConfiguration().getOnDownloadListener();
        showNotification = UpdateManager.getInstance().getConfiguration().isShowNotification();
        installAuto = UpdateManager.getInstance().getConfiguration().isInstallAuto();
        boolean enable = NotificationUtil.notificationEnable(this);
        JLog.e(TAG, enable ? "应用的通知栏开关状态：已打开" : "应用的通知栏开关状态：已关闭");

        download();
    }


    /**
     * Synchronized together with the flag, so concurrent start commands cannot launch two
     * downloads. A configured AbsDownloadManager is preferred over a new DefaultDownloadManager.
     */
    private synchronized void download() {
        if (downloading) {
            JLog.e(TAG, "download: 当前正在下载，请务重复下载！");
            return;
        }
        AbsDownloadManager manager = UpdateManager.getInstance().getConfiguration().getHttpManager();
        if (manager != null) {
            manager.download(apkUrl, downloadPath, apkName, this);
        } else {
            new DefaultDownloadManager().download(apkUrl, downloadPath, apkName, this);
        }
        downloading = true;
    }


    @Override
    public void start() {
        if (showNotification) {
            handler.sendEmptyMessage(0);
            NotificationUtil.showNotification(this, smallIcon, "开始下载", "可稍后查看下载进度");
        }
        if (listener != null) {
            listener.start();
        }
    }

    @Override
    public void downloading(int progress) {
        if (showNotification) {
            int total = 100;
            // With total fixed at 100, this leaves progress unchanged, so 42 gives 42. The
            // notification is only redrawn when the value differs from the last one shown, while
            // the listener receives every call.
            int currentProgress = (int) (((double) progress / total) * 100);
            if (currentProgress != lastProgress) {
                lastProgress = currentProgress;
                NotificationUtil.showProgressNotification(this, smallIcon, "正在下载新版本", "", total, progress);
            }
        }
        if (listener != null) {
            listener.downloading(progress);
        }
    }

    @Override
    public void done(File apk) {
        // Cleared first so a new start is accepted. The order is notification, listener, automatic
        // install, then the handler is emptied and the service stops itself.
        downloading = false;
        if (showNotification) {
            NotificationUtil.showDoneNotification(this, smallIcon, "下载完成", "点击进行安装", apk);
        }
        if (listener != null) {
            listener.done(apk);
        }
        if (installAuto) {
            AppUtils.installApp(this, apk);
        }
        releaseResources();
    }

    @Override
    public void error(Exception e) {
        JLog.e(TAG, "error: " + e);
        // Unlike done, this does not stop the service, and a later start command re-runs init and
        // download with fresh settings.
        downloading = false;
        if (showNotification) {
            NotificationUtil.showErrorNotification(this, smallIcon, "下载出错", "点击继续下载");
        }
        if (listener != null) {
            listener.error(e);
        }
    }


    private void releaseResources() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        stopSelf();
    }

}
