/*
 * Process-wide holder for the current update offer and its settings. UpdateUtils fills it, and
 * UpdateDialog and UpdateService read it. Callers set the entity and configuration through the
 * chained setters and only then call checkUpdateState, because the dialog and service dereference
 * getConfiguration() without a null check.
 */
package com.ixdetro.adsdk.update;

import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.ixdetro.adsdk.utils.JLog;
import com.ixdetro.adsdk.utils.JUtils;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    private static UpdateManager manager;
    /**
     * Static and overwritten by every getInstance(Context) call, so checkUpdateState uses
     * whichever context was passed most recently.
     */
    private static Context context;

    @NonNull
    private UpdateEntity updateEntity = new UpdateEntity();
    private String downloadPath;
    private boolean showNewerToast = false;
    private int smallIcon = -1;
    private boolean forcedUpgrade = false;

    private UpdateConfiguration configuration;

    /**
     * Creates the single instance under a class lock with a double check; the context is replaced
     * even when the instance already exists.
     */
    public static UpdateManager getInstance(Context context) {
        if (manager == null) {
            synchronized (UpdateManager.class) {
                if (manager == null) {
                    manager = new UpdateManager();
                }
            }
        }
        UpdateManager.context = context;
        return manager;
    }
    /**
     * Without a context, JUtils.getApp() is used only when no instance exists yet; otherwise the
     * stored context is left unchanged.
     */
    public static UpdateManager getInstance() {
        if (null == manager){
            manager = getInstance(JUtils.getApp());
        }
        return manager;
    }

    @NonNull
    public UpdateEntity getUpdateEntity() {
        return updateEntity;
    }

    public UpdateManager setUpdateEntity(@NonNull UpdateEntity updateEntity) {
        this.updateEntity = updateEntity;
        return this;
    }

    public boolean isForcedUpgrade() {
        return forcedUpgrade;
    }

    public UpdateManager setForcedUpgrade(boolean forcedUpgrade) {
        this.forcedUpgrade = forcedUpgrade;
        return this;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public UpdateManager setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
        return this;
    }

    public boolean isShowNewerToast() {
        return showNewerToast;
    }

    public UpdateManager setShowNewerToast(boolean showNewerToast) {
        this.showNewerToast = showNewerToast;
        return this;
    }

    public int getSmallIcon() {
        return smallIcon;
    }

    public UpdateManager setSmallIcon(int smallIcon) {
        this.smallIcon = smallIcon;
        return this;
    }

    public UpdateConfiguration getConfiguration() {
        return configuration;
    }

    public UpdateManager setConfiguration(UpdateConfiguration configuration) {
        this.configuration = configuration;
        return this;
    }


    /**
     * The dialog appears only when the offered version code exceeds the installed one. Otherwise a
     * toast shows only if showNewerToast was set, and the result is logged either way.
     */
    public void checkUpdateState() {
        if (updateEntity.isUpdate()) {
            new UpdateDialog(context).show();
        } else {
            if (showNewerToast) {
                Toast.makeText(context, "当前已是最新版本!", Toast.LENGTH_SHORT).show();
            }
            JLog.e(TAG,"当前已是最新版本");
        }
    }

}
