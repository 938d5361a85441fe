/*
 * Download lifecycle callbacks: start, progress updates, then finished file or error.
 */
package com.ixdetro.adsdk.update;

import java.io.File;

public interface OnDownloadListener {
    void start();
    void downloading(int progress);
    void done(File apk);
    void error(Exception e);
}
