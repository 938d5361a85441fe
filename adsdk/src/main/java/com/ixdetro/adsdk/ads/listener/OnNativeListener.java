package com.ixdetro.adsdk.ads.listener;

import java.util.List;

/**
 * Load results of a native ad generator.
 */
public interface OnNativeListener<T> {
    void onAdReceived(List<T> adList);

    void onAdFailed(int errorCode, String errorMsg);
}
