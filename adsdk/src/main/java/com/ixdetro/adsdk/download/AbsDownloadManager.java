package com.ixdetro.adsdk.download;

import android.support.annotation.NonNull;

import com.ixdetro.adsdk.update.OnDownloadListener;

/**
 * Downloads a file to path/fileName and reports start, progress (0 to 100), the file or the error.
 */
public abstract class AbsDownloadManager {

    public abstract void download(@NonNull String url, @NonNull String path, @NonNull String fileName,
                                  @NonNull OnDownloadListener listener);
}
