/*
 * Reads the app's package name, version, manifest channel, language and device model, and hands a
 * downloaded APK to the system installer. Version lookups go through packageInfo and fall back to
 * "" or -1 when the package manager cannot find the app. Failures of the install and of the
 * channel lookup are logged through JLog and otherwise swallowed.
 */
package com.ixdetro.adsdk.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.ixdetro.adsdk.AdSDKProvider;

import java.io.File;
import java.util.Locale;

/**
 * The app's own facts, and the install of a downloaded APK through {@link AdSDKProvider}.
 */
public class AppUtils {

    /**
     * Starts the system installer for the APK, handing it a content URI of AdSDKProvider.
     */
    public static void installApp(Context context, File apk) {
        try {
            // The authority is read from the manifest entry for AdSDKProvider rather than fixed,
            // so it follows whatever the host app declares. If the provider is not declared, the
            // lookup throws and the install is skipped.
            String authority = context.getPackageManager()
                    .getProviderInfo(new ComponentName(context, AdSDKProvider.class), 0).authority;
            Uri uri = FileProvider.getUriForFile(context, authority, apk);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            // NEW_TASK is needed because the context may not be an activity. The read grant lets
            // the installer open the content URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            JLog.e(e);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * @return the app's version code, -1 when unknown
     */
    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? -1 : info.versionCode;
    }

    /**
     * The "CHANNEL" meta-data of the app's manifest, "" when there is none.
     */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("CHANNEL") != null) {
                // String.valueOf also covers meta-data stored as a number: a manifest value of 100
                // comes back as the string "100".
                return String.valueOf(info.metaData.get("CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            JLog.e(e);
        }
        return "";
    }

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        // When the configuration's locale is null, the JVM default locale's language stands in,
        // for example "en".
        return locale == null ? Locale.getDefault().getLanguage() : locale.getLanguage();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
