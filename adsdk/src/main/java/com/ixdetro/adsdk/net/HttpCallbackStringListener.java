/*
 * Completion callback for text requests: either the response body or the exception.
 */
package com.ixdetro.adsdk.net;

import android.support.annotation.NonNull;

public interface HttpCallbackStringListener {
    void onFinish(@NonNull String response);

    void onError(@NonNull Exception e);
}
