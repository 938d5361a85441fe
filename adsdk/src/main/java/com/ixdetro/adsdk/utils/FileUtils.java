/*
 * Resolves and creates the SDK's download folders, preferring app-specific external storage and
 * falling back to internal storage.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;

import java.io.File;

/**
 * The SDK's download folders, under the app's own files folder.
 */
public class FileUtils {

    /**
     * The folder of that name under the app's external files folder (its internal one when there is
     * no external storage), made when missing.
     */
    public static File getFileDir(Context context, String name) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, name);
        // The result of mkdirs is ignored. It is false both when the folder already exists and
        // when it cannot be made, so callers get the File either way.
        dir.mkdirs();
        return dir;
    }

    /**
     * Makes the folder; a relative path is taken under {@link #getFileDir}'s base.
     */
    public static File createDirDirectory(String path) {
        File dir = new File(path);
        if (!dir.isAbsolute()) {
            return getFileDir(JUtils.getApp(), path);
        }
        dir.mkdirs();
        return dir;
    }
}
