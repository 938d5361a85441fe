/*
 * Entry point for the update check driven by remote config. checkUpdate builds an UpdateEntity
 * from the JAdConf config map and drops it when the APK URL is unusable. Otherwise it loads the
 * entity with fixed settings into the UpdateManager singleton and lets checkUpdateState decide
 * whether the dialog appears. The download listener registered here drives a horizontal progress
 * dialog during the in-app download.
 */
package com.ixdetro.adsdk.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixdetro.adsdk.JAdConf;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.download.DefaultDownloadManager;
import com.ixdetro.adsdk.utils.HProgressDialogUtils;
import com.ixdetro.adsdk.utils.JLog;

import java.io.File;
import java.util.Map;

public class UpdateUtils {

    /**
     * Missing keys give null strings and zero numbers; a zero verCode never exceeds a readable
     * local version, so no dialog follows.
     */
    @NonNull
    private static UpdateEntity getUpdateInfo() {
        Map<String, String> config = JAdConf.get().getConfig();

        UpdateEntity updateInfo = new UpdateEntity();
        updateInfo.setTitleMsg(config.get("update_title_normal_android"));
        updateInfo.setFileUrl(config.get("update_apk_file_url_android"));
        updateInfo.setFileSize(config.get("update_apk_file_size_android"));
        // Only the exact text "true" enables the in-app download; any other value sends users to
        // the store listing.
        updateInfo.setDownload(TextUtils.equals(config.get("update_download_android"),String.valueOf(true)));
        // The three numbers are parsed in order inside one try, so a malformed value leaves itself
        // and every later field at 0. A bad minimum version therefore also leaves verCode and
        // style at 0, and no update is offered.
        try {
            updateInfo.setVerMin(TextUtils.isEmpty(config.get("update_version_min_android"))  ? 0 : Integer.valueOf(config.get("update_version_min_android")));
            updateInfo.setVerCode(TextUtils.isEmpty(config.get("update_version_code_android"))  ? 0 : Integer.valueOf(config.get("update_version_code_android")));
            updateInfo.setStyle(TextUtils.isEmpty(config.get("update_style_android")) ? 0 : Integer.valueOf(config.get("update_style_android")));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        updateInfo.setVerName(config.get("update_version_name_android"));
        updateInfo.setVerLog(config.get("update_version_log_android"));
        return updateInfo;
    }


    /**
     * Accepts any URL that starts with http, which includes https; anything else ends the check.
     */
    private static boolean checkUpdateInfo(UpdateEntity updateEntity) {
        if (!TextUtils.isEmpty(updateEntity.getFileUrl()) && updateEntity.getFileUrl().startsWith("http")) {
            return true;
        }
        JLog.e("升级 apk 地址无效");
        return false;
    }


    /**
     * When the URL is invalid and a toast is wanted, the user is told the app is already up to
     * date. The forced-upgrade state is taken from isForce() at this moment and stored on the
     * manager for the dialog's title.
     */
    public static void checkUpdate(Context context, boolean showNewerToast) {
        UpdateEntity updateEntity = getUpdateInfo();
        if (!checkUpdateInfo(updateEntity)) {
            if (showNewerToast) {
                Toast.makeText(context, "已经是最新版本啦！", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        UpdateManager manager = UpdateManager.getInstance(context);
        manager.setUpdateEntity(updateEntity)
                .setDownloadPath("JDownload")
                .setSmallIcon(R.mipmap.ic_launcher)
                .setShowNewerToast(showNewerToast)
                .setForcedUpgrade(updateEntity.isForce())
                .setConfiguration(new UpdateConfiguration()
                        .setShowNotification(false)
                        .setBreakpointDownload(true)
                        .setInstallAuto(true)
                        .setOnDownloadListener(new OnDownloadListener() {
                            @Override
                            public void start() {
                                HProgressDialogUtils.showHorizontalProgressDialog(context, "正在下载", false);
                            }

                            @Override
                            public void downloading(int progress) {
                                HProgressDialogUtils.setProgress(progress);
                            }

                            @Override
                            public void done(File apk) {
                                HProgressDialogUtils.cancel();
                            }

                            @Override
                            public void error(Exception e) {
                                HProgressDialogUtils.cancel();
                            }
                        })
                        .setHttpManager(new DefaultDownloadManager())).checkUpdateState();
    }


}
