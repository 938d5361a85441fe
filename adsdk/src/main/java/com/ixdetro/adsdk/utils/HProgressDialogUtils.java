/*
 * Keeps at most one horizontal progress dialog, held in a static field. Showing a new dialog
 * dismisses the old one, and setProgress and cancel act on whichever is current, doing nothing
 * when there is none.
 */
package com.ixdetro.adsdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One horizontal progress dialog at a time (the update download's progress, 0 to 100).
 */
public class HProgressDialogUtils {
    private static ProgressDialog dialog;

    public static void showHorizontalProgressDialog(Context context, String message, boolean cancelable) {
        cancel();
        dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage(message);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMax(100);
        dialog.show();
    }

    public static void setProgress(int progress) {
        if (dialog != null) {
            // The max is fixed at 100, so callers pass a percentage, for example 50 when half is
            // done.
            dialog.setProgress(progress);
        }
    }

    public static void cancel() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
