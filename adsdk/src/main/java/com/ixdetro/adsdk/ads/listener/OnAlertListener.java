/*
 * Callbacks for the two buttons of an alert: OK and Cancel.
 */
package com.ixdetro.adsdk.ads.listener;

public interface OnAlertListener {
    /**
     * 点击OK回调
     */
    void onAlertOk();

    /**
     * 点击Cancel回调
     */
    void onAlertCancel();

}
