/*
 * Pluggable HTTP layer with asynchronous GET, POST and file download. Results arrive through
 * Callback for text and FileCallback for downloads, and errors are reduced to strings in both. The
 * interface extends Serializable, so every implementation must be serializable too.
 */
package com.ixdetro.adsdk.net;

import android.support.annotation.NonNull;

import java.io.File;
import java.io.Serializable;
import java.util.Map;

public interface HttpManager extends Serializable {

    interface FileCallback {
        void onBefore();

        void onProgress(float progress, long total);

        void onResponse(File response);

        void onError(@NonNull String error);
    }


    interface Callback {
        void onResponse(@NonNull String response);

        void onError(@NonNull String error);
    }

    void asyncGet(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void asyncPost(@NonNull String url, @NonNull Map<String, String> params, @NonNull Callback callBack);

    void download(@NonNull String url, @NonNull String path, @NonNull String fileName, @NonNull FileCallback callback);
}
