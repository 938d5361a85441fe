/*
 * Keeps the application for the SDK's static helpers and follows activity lifecycle events, so the
 * latest created or resumed activity is known. init must run before getApp or any helper that
 * calls it. A second init with the same application returns early, so the callbacks are registered
 * only once per application.
 */
package com.ixdetro.adsdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Holds the application for the SDK's classes and tracks the resumed activity for
 * {@link ActivityUtils#getTopActivity()}.
 */
public class JUtils {
    private static Application app;
    /**
     * Held weakly so that an activity the SDK remembers can still be garbage collected; the
     * reference starts out empty.
     */
    static WeakReference<Activity> topActivity = new WeakReference<>(null);

    public static void init(Context context) {
        Application application = (Application) context.getApplicationContext();
        if (app == application) {
            return;
        }
        app = application;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is the one held; destroying an older
                // activity keeps the newer reference.
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Application getApp() {
        return app;
    }
}
