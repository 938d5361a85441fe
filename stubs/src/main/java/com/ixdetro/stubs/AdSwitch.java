package com.ixdetro.stubs;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in helper shared by the GDT and AdMob stand-ins in stubs/: not part of either SDK.
 * {@link #noAd} is set only by a test; while it is true both stand-ins answer "no ad".
 */
public final class AdSwitch {
    public static volatile boolean noAd;

    private AdSwitch() {
    }

    /** True when a request with these ids is to be answered with an ad. */
    public static boolean serves(String... ids) {
        if (noAd) {
            return false;
        }
        for (String id : ids) {
            if (id == null || id.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** Runs the callback on the main looper, as the real SDKs call back. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(runnable, delayMillis);
    }
}
