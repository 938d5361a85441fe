package com.ixdetro.adsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.listener.OnSplashListener;

/**
 * Subclasses supply startLaunch, which runs after the ad ends.
 */
public abstract class AbsSplashActivity extends AppCompatActivity {
    protected ViewGroup flContainer;
    protected Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_activity_splash);
        activity = this;
        flContainer = findViewById(R.id.fl_container);
        // Fail and dismiss both call launchMain, so the app moves on whether or not an ad shows.
        JAdSDK.get().loadSplash(activity, flContainer, new OnSplashListener() {
            @Override
            public void onAdTick(long millisUntilFinished) {

            }

            @Override
            public void onAdLoad() {

            }

            @Override
            public void onAdFail() {
                launchMain();
            }

            @Override
            public void onAdDismiss() {
                launchMain();
            }
        });
    }

    /**
     * 跳转到主页
     */
    private void launchMain() {
        // No startLaunch once the activity is finishing.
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
        // Returning true consumes back and home, so they cannot leave the splash.
        return keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME
                || super.onKeyDown(keyCode, event);
    }
}
