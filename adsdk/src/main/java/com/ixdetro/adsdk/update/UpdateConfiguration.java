/*
 * Holds the update settings as a chainable builder: each setter returns the same object, and the
 * getters read the values back. By default a notification is shown and the downloaded APK is
 * installed automatically. The listeners and the download manager start out null.
 */
package com.ixdetro.adsdk.update;

import com.ixdetro.adsdk.download.AbsDownloadManager;

/**
 * How UpdateService downloads and installs the new version, and who hears of it.
 */
public class UpdateConfiguration {
    private boolean showNotification = true;
    private boolean breakpointDownload;
    private boolean installAuto = true;
    /**
     * Stays null until it is set, and the getter then returns null, so a reader must check for
     * null before calling it.
     */
    private OnDownloadListener onDownloadListener;
    private OnButtonClickListener onButtonClickListener;
    private AbsDownloadManager httpManager;

    public boolean isShowNotification() {
        return showNotification;
    }

    public UpdateConfiguration setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfiguration setBreakpointDownload(boolean breakpointDownload) {
        this.breakpointDownload = breakpointDownload;
        return this;
    }

    public boolean isInstallAuto() {
        return installAuto;
    }

    public UpdateConfiguration setInstallAuto(boolean installAuto) {
        this.installAuto = installAuto;
        return this;
    }

    public OnDownloadListener getOnDownloadListener() {
        return onDownloadListener;
    }

    public UpdateConfiguration setOnDownloadListener(OnDownloadListener onDownloadListener) {
        this.onDownloadListener = onDownloadListener;
        return this;
    }

    public OnButtonClickListener getOnButtonClickListener() {
        return onButtonClickListener;
    }

    public AbsDownloadManager getHttpManager() {
        return httpManager;
    }

    public UpdateConfiguration setHttpManager(AbsDownloadManager httpManager) {
        this.httpManager = httpManager;
        return this;
    }
}
