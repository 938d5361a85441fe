/*
 * Runs file downloads as a started service. The caller's Builder travels in the start Intent,
 * while its callback waits in a static map keyed by URL until the service picks it up. Each start
 * runs one DefaultDownloadManager, whose main-thread events are passed on to the callback, with
 * progress turned into a fraction. On done or error, the service broadcasts the Builder with a
 * status if asked to, then stops for that start id.
 */
package com.ixdetro.adsdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ixdetro.adsdk.download.DefaultDownloadManager;
import com.ixdetro.adsdk.download.DownloadConstant;
import com.ixdetro.adsdk.download.DownloadStatus;
import com.ixdetro.adsdk.net.HttpManager;
import com.ixdetro.adsdk.update.OnDownloadListener;
import com.ixdetro.adsdk.utils.JLog;

import java.io.File;
import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads the file its Builder describes and reports to the Builder's FileCallback; with
 * setIsSendBroadcast it also broadcasts the outcome (action {@link #ACTION_DOWNLOAD}).
 */
public class DownloadService extends Service {
    public static final String ACTION_DOWNLOAD = "com.ixdetro.adsdk.action.DOWNLOAD";
    public static final String EXTRA_STATUS = "sdk_download_status";

    /** The callbacks of the pending downloads, by URL: a callback can't travel in an Intent. */
    private static final Map<String, HttpManager.FileCallback> callbacks = new ConcurrentHashMap<>();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, or one without the Builder extra, starts nothing.
        Builder builder = intent == null ? null : (Builder) intent.getSerializableExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD);
        if (builder != null) {
            download(builder, startId);
        }
        // START_NOT_STICKY: after the process is killed, the service is not recreated until
        // something starts it again.
        return START_NOT_STICKY;
    }

    private void download(final Builder builder, final int startId) {
        // Removed as the download starts, so the map does not keep it afterwards; without a
        // callback the download still runs, then only broadcasts and stops.
        final HttpManager.FileCallback callback = callbacks.remove(builder.url);
        final DefaultDownloadManager manager = new DefaultDownloadManager();
        manager.download(builder.url, builder.storeDir, builder.storeFileName, new OnDownloadListener() {
            @Override
            public void start() {
                if (callback != null) callback.onBefore();
            }

            @Override
            public void downloading(int progress) {
                // Progress 25 becomes 0.25; the length is -1 when the server gave none.
                if (callback != null) callback.onProgress(progress / 100f, manager.getContentLength());
            }

            @Override
            public void done(File apk) {
                // The callback hears the file before the broadcast goes out.
                if (callback != null) callback.onResponse(apk);
                finish(builder, DownloadStatus.COMPLETE, startId);
            }

            @Override
            public void error(Exception e) {
                JLog.e(e);
                if (callback != null) callback.onError(e.toString());
                finish(builder, DownloadStatus.FAIL, startId);
            }
        });
    }

    private void finish(Builder builder, int status, int startId) {
        if (builder.isSendBroadcast) {
            // setPackage keeps the broadcast inside this app; it carries the Builder and a
            // COMPLETE or FAIL status.
            sendBroadcast(new Intent(ACTION_DOWNLOAD).setPackage(getPackageName())
                    .putExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD, builder).putExtra(EXTRA_STATUS, status));
        }
        // stopSelf(startId) stops the service only if startId is the latest start the service
        // received.
        stopSelf(startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Serializable so it can ride in the Intent extra; the callback is kept outside it, in the
     * static map.
     */
    public static final class Builder implements Serializable {
        private final String url;
        private String storeDir;
        private String storeFileName;
        private boolean isSendBroadcast;

        /**
         * Only create builds one, so the URL is always set.
         */
        private Builder(String url) {
            this.url = url;
        }

        public static Builder create(@NonNull String url) {
            return new Builder(url);
        }

        public Builder setStoreDir(String storeDir) {
            this.storeDir = storeDir;
            return this;
        }

        public Builder setStoreFileName(String storeFileName) {
            this.storeFileName = storeFileName;
            return this;
        }

        public Builder setIsSendBroadcast(boolean isSendBroadcast) {
            this.isSendBroadcast = isSendBroadcast;
            return this;
        }

        /** The caller's callback: the progress and the downloaded file reach it. */
        public Builder setFileCallback(HttpManager.FileCallback callback) {
            // Register before build: the service looks the callback up only once, when the
            // download starts.
            callbacks.put(url, callback);
            return this;
        }

        /** Starts the download in the service. */
        public void build(Context context) {
            // Passes the Builder as the extra that onStartCommand reads.
            context.startService(new Intent(context, DownloadService.class)
                    .putExtra(DownloadConstant.EXTRA_INTENT_DOWNLOAD, this));
        }
    }
}
