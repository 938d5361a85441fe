/*
 * Reports ad events by passing them on to the NovaInfo they concern. View, click and download
 * events are reported at once. An install is held back instead: handleInstall stores the NovaInfo
 * by ad type in a shared static map, and handleInstallAction reports it later, when AppReceiver
 * sees that package added, so handleInstall must come first.
 */
package com.ixdetro.adsdk.service;

import android.text.TextUtils;
import android.util.SparseArray;

import com.ixdetro.adsdk.ads.bean.NovaInfo;
import com.ixdetro.adsdk.utils.JLog;

public class AnalysisUtils {

    /**
     * Keyed by ad type, so a second handleInstall with the same type replaces the earlier entry.
     */
    private static SparseArray<NovaInfo> installApps = new SparseArray<>();

    public static void handleView(@NovaInfo.NovaType int novaType, NovaInfo novaInfo) {
        novaInfo.analysisView(novaType);
    }

    public static void handleClick(@NovaInfo.NovaType int novaType, NovaInfo novaInfo) {
        novaInfo.analysisClick(novaType);
    }

    public static void handleDownload(@NovaInfo.NovaType int novaType, NovaInfo novaInfo) {
        novaInfo.analysisDownload(novaType);
    }

    public static void handleInstall(@NovaInfo.NovaType int novaType, NovaInfo novaInfo) {
        installApps.put(novaType, novaInfo);
    }

    public static void handleInstallAction(String packageName) {
        // Every stored entry whose package name matches is reported with its own type;
        // TextUtils.equals also treats two nulls as equal.
        for (int i = 0; i < installApps.size(); i++) {
            int key = installApps.keyAt(i);
            NovaInfo value = installApps.get(key);
            JLog.i("key:" + key + ",value:" + value.getAppTitle() + ",pkg:" + packageName);
            if (TextUtils.equals(value.getPackageName(), packageName)) {
                JLog.i("install packageName equals");
                @NovaInfo.NovaType int type = key;
                value.analysisInstall(type);

            }
        }

    }
}
