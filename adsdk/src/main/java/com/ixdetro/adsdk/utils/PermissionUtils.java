/*
 * Runs runtime permission requests and reports which permissions were granted, which were refused,
 * and which were refused for good. A request expands each group into its permissions and checks
 * which are still missing. It can let the caller show a rationale, then starts PermissionActivity,
 * which asks the system and reports back. The pending request reaches that activity through the
 * static field current, so only one request is in flight at a time; a second request started
 * before the first returns replaces it.
 */
package com.ixdetro.adsdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Runtime permission requests for permission groups (or single permissions):
 * {@code permission(groups).rationale(..).callback(..).theme(..).request()}. Permissions not yet
 * granted are asked for from {@link PermissionActivity}; the rationale, when given, is asked first
 * for a permission the user has already refused once.
 */
public final class PermissionUtils {
    private static final int REQUEST_CODE = 0x4ad;
    /**
     * Set just before PermissionActivity starts and cleared when its result arrives. Null means
     * nothing is pending, and the activity then finishes at once.
     */
    private static PermissionUtils current;

    /**
     * A linked set keeps the caller's order and drops duplicates, so asking for STORAGE and
     * READ_EXTERNAL_STORAGE asks for READ_EXTERNAL_STORAGE only once.
     */
    private final Set<String> permissions = new LinkedHashSet<>();
    private OnRationaleListener onRationaleListener;
    private FullCallback fullCallback;
    private ThemeCallback themeCallback;

    private PermissionUtils(String... groups) {
        for (String group : groups) {
            permissions.addAll(permissionsOf(group));
        }
    }

    public static PermissionUtils permission(String... groups) {
        return new PermissionUtils(groups);
    }

    /**
     * True when every permission of the given groups (or the given permissions) is granted.
     */
    public static boolean isGranted(String... groups) {
        for (String group : groups) {
            for (String permission : permissionsOf(group)) {
                if (!isGrantedPermission(permission)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Opens the system page of this app's details, where the user can grant permissions.
     */
    public static void launchAppDetailsSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + JUtils.getApp().getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JUtils.getApp().startActivity(intent);
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        onRationaleListener = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        fullCallback = callback;
        return this;
    }

    public PermissionUtils theme(ThemeCallback callback) {
        themeCallback = callback;
        return this;
    }

    public void request() {
        final String[] missing = missing();
        // With nothing missing, no screen is shown at all, and the callback hears onGranted with
        // every permission.
        if (missing.length == 0) {
            report(null);
            return;
        }
        Activity top = ActivityUtils.getTopActivity();
        boolean askRationale = false;
        // Without a rationale listener or a visible activity, the rationale step is skipped and
        // the system is asked directly.
        if (onRationaleListener != null && top != null) {
            for (String permission : missing) {
                // A single permission that the user refused before is enough to ask for the
                // rationale for the whole request.
                askRationale |= ActivityCompat.shouldShowRequestPermissionRationale(top, permission);
            }
        }
        if (askRationale) {
            onRationaleListener.rationale(new OnRationaleListener.ShouldRequest() {
                @Override
                public void again(boolean again) {
                    if (again) {
                        startPermissionActivity();
                    } else {
                        // Declining reports without an activity, so nothing counts as refused for
                        // good and onDenied gets an empty first list.
                        report(null);
                    }
                }
            });
        } else {
            startPermissionActivity();
        }
    }

    private void startPermissionActivity() {
        // Stored before the start so that PermissionActivity, which is created later, can find
        // this request.
        current = this;
        Intent intent = new Intent(JUtils.getApp(), PermissionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        JUtils.getApp().startActivity(intent);
    }

    private String[] missing() {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGrantedPermission(permission)) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    /**
     * Tells the callback what was granted and refused; activity, when not null, tells which refusals
     * are for good.
     */
    private void report(Activity activity) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : permissions) {
            if (isGrantedPermission(permission)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a request, a refused permission with no rationale to show is one the user
                // told the system never to ask for again.
                if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (fullCallback == null) {
            return;
        }
        // Any refusal at all goes to onDenied, so a partly granted request never calls onGranted.
        if (denied.isEmpty()) {
            fullCallback.onGranted(granted);
        } else {
            fullCallback.onDenied(deniedForever, denied);
        }
    }

    private static boolean isGrantedPermission(String permission) {
        // Before Android 6, permissions are granted at install, so every permission counts as
        // granted.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || ContextCompat.checkSelfPermission(JUtils.getApp(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static List<String> permissionsOf(String group) {
        // Only the storage group is expanded. Any other string, group or not, is used as a single
        // permission.
        if ("android.permission-group.STORAGE".equals(group)) {
            return Arrays.asList("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        }
        return Arrays.asList(group);
    }

    /**
     * The screen that asks the system for the permissions of the pending request, then reports.
     */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no request pending, the screen closes at once.
            if (current == null) {
                finish();
                return;
            }
            if (current.themeCallback != null) {
                // The theme callback runs before the system dialog is requested, for example to
                // make this screen translucent through ScreenUtils.
                current.themeCallback.onActivityCreate(this);
            }
            // The missing list is taken again here, so permissions granted since request() ran are
            // not asked for.
            ActivityCompat.requestPermissions(this, current.missing(), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            PermissionUtils request = current;
            // Cleared before reporting, so a new request started from inside the callback can set
            // its own.
            current = null;
            finish();
            if (request != null) {
                request.report(this);
            }
        }
    }

    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);

        interface ShouldRequest {
            void again(boolean again);
        }
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    public interface ThemeCallback {
        void onActivityCreate(Activity activity);
    }
}
