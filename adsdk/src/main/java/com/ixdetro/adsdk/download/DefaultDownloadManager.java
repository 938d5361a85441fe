/*
 * Runs one download at a time per call. First, start is posted to the main thread. Then a pool
 * thread opens the URL, checks for a 2xx status and copies the body into the file while posting
 * progress in whole percents. Finally it posts done with the file, or error with the exception.
 * Every callback goes through the one main-thread Handler, so the listener sees them in the order
 * they were posted.
 */
package com.ixdetro.adsdk.download;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.ixdetro.adsdk.thread.ThreadPoolUtils;
import com.ixdetro.adsdk.update.OnDownloadListener;
import com.ixdetro.adsdk.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads through HttpURLConnection on the SDK's threads; the listener is called on the main
 * thread. A relative path is taken under the app's files folder (FileUtils).
 */
public class DefaultDownloadManager extends AbsDownloadManager {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written on the pool thread and read from the main thread, hence volatile; it is shared by
     * every download this instance runs.
     */
    private volatile long contentLength = -1;

    /** The size of the file being downloaded, -1 while unknown. */
    public long getContentLength() {
        return contentLength;
    }

    @Override
    public void download(@NonNull final String url, @NonNull final String path, @NonNull final String fileName,
                         @NonNull final OnDownloadListener listener) {
        // Posted before the work is queued, so start reaches the listener ahead of any progress or
        // result.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.start();
            }
        });
        ThreadPoolUtils.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = fetch(url, new File(FileUtils.createDirDirectory(path), fileName), listener);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.done(file);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.error(e);
                        }
                    });
                }
            }
        });
    }

    private File fetch(String url, File file, final OnDownloadListener listener) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            // -1 when the server sends no length.
            contentLength = connection.getContentLength();
            // FileOutputStream replaces any existing file of that name.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int lastProgress = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Computed in long so large files don't overflow: 250 of 1000 bytes gives 25,
                    // and with an unknown length the value stays 0.
                    final int progress = contentLength > 0 ? (int) (done * 100 / contentLength) : 0;
                    // Posts only when the percent changes, so a known-length download posts at
                    // most 101 updates and an unknown one posts a single 0.
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.downloading(progress);
                            }
                        });
                    }
                }
            }
            return file;
        } finally {
            // Disconnects whether the copy finished or threw.
            connection.disconnect();
        }
    }
}
