/*
 * Base screen for a splash ad: onCreate shows the splash layout, registers a listener with the
 * SDK's splash handler and loads the ad into the container view. When the ad closes or every ad
 * fails, the listener reaches the subclass's startLaunch, which decides where the app goes next.
 * Back and home key presses are swallowed while this screen is up.
 */
package com.ixdetro.adsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.listener.OnSplashListener;

public abstract class AbsSplashActivity extends AppCompatActivity {
    protected ViewGroup flContainer;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_splash);
        // Kept as the Activity that loadSplash receives along with the container.
        activity = this;
        flContainer = findViewById(R.id.fl_container);
        // All failing and the ad closing both call launchMain, so the app moves on whether or not an
        // ad shows. A single platform's failure hands on to the next one.
        JAdSDK.get().splashHandler().setOnSplashListener(new OnSplashListener() {
            @Override
            public void onAdWillLoad(String platform) {
            }

            @Override
            public void onAdDisplay(String platform) {
            }

            @Override
            public void onAdClicked(String platform) {
            }

            @Override
            public void onAdTick(String platform, long tick) {
            }

            @Override
            public void onAdFailed(String platform, int error, String errorDesc) {
            }

            @Override
            public void onAdClosed(String platform) {
                launchMain();
            }

            @Override
            public void onAllAdFailed() {
                launchMain();
            }
        }).loadSplash(activity, flContainer);
    }

    /**
     * 跳转到主页
     */
    private void launchMain() {
        // Once the activity is finishing, a late callback starts nothing.
        if (!this.isFinishing()) {
            startLaunch();
        }
    }

    /**
     * 广告结束后的逻辑
     */
    public abstract void startLaunch();

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true for back and home consumes them here; every other key gets the default
        // handling.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                || super.onKeyDown(keyCode, event);
    }
}
