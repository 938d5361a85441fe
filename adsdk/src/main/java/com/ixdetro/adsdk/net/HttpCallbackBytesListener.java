/*
 * Completion callback for requests that return raw bytes: either the body or the exception.
 */
package com.ixdetro.adsdk.net;

import android.support.annotation.NonNull;

public interface HttpCallbackBytesListener {
    void onFinish(@NonNull byte[] bytes);

    void onError(@NonNull Exception e);
}
