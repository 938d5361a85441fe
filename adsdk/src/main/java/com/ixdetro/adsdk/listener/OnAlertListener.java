/*
 * Callback pair for a two-button dialog: confirm or cancel was pressed.
 */
package com.ixdetro.adsdk.listener;

public interface OnAlertListener {
    /**
     * 点击确定
     */
    void onAlertOk();

    /**
     * 点击取消
     */
    void onAlertCancel();
}
