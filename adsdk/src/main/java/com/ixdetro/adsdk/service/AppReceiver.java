/*
 * Listens for package broadcasts and takes the package name from the intent's data URI. Only a
 * package-added event is passed on, to AnalysisUtils for install reporting; replaced and removed
 * events are only logged.
 */
package com.ixdetro.adsdk.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ixdetro.adsdk.utils.JLog;

public class AppReceiver extends BroadcastReceiver {

    private final String TAG = getClass().getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without data are ignored, since every branch reads the package name from it.
        if (intent.getData() != null) {
            if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_ADDED)) {
                // For a data URI like package:com.example.app the scheme-specific part is
                // com.example.app.
                String packageName = intent.getData().getSchemeSpecificPart();
                JLog.i(TAG, "安装" + packageName);
                AnalysisUtils.handleInstallAction(packageName);
            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REPLACED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                JLog.i(TAG, "替换" + packageName);

            } else if (TextUtils.equals(intent.getAction(), Intent.ACTION_PACKAGE_REMOVED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                JLog.i(TAG, "卸载" + packageName);
            }
        }
    }
}
