/*
 * Makes alert dialog builders from the support library's AlertDialog. This class's own name
 * shadows that one, so the support class is written out in full.
 */
package com.ixdetro.adsdk.utils;

import android.content.Context;

/**
 * The SDK's alert dialogs: a support-library AlertDialog builder.
 */
public class AlertDialog {

    public static android.support.v7.app.AlertDialog.Builder newBuilder(Context context) {
        return new android.support.v7.app.AlertDialog.Builder(context);
    }
}
