/*
 * Forwards log calls to android.util.Log only when init has turned debug on; otherwise every call
 * is dropped. Calls without a tag use the tag from init, or "logger" before init runs.
 */
package com.ixdetro.adsdk.utils;

import android.util.Log;

/**
 * Log wrapper: prints through android.util.Log under the tag given to init, only in debug mode.
 */
public class JLog {
    /**
     * False until init runs, so nothing is logged before the SDK sets it up.
     */
    private static boolean debug;
    private static String defaultTag = "logger";

    public static void init(boolean isDebug, String tag) {
        debug = isDebug;
        defaultTag = tag;
    }

    public static void d(String msg) {
        d(defaultTag, msg);
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(defaultTag, msg);
    }

    public static void i(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(defaultTag, msg);
    }

    public static void w(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(defaultTag, msg);
    }

    public static void e(String tag, String msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable throwable) {
        if (debug) Log.e(defaultTag, String.valueOf(throwable.getMessage()), throwable);
    }
}
