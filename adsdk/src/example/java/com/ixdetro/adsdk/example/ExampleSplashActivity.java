package com.ixdetro.adsdk.example;

import android.content.Intent;
import android.os.Bundle;

import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ui.AbsSplashActivity;

/**
 * The example's splash screen: the SDK shows the splash ad, then the main screen opens.
 */
public class ExampleSplashActivity extends AbsSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void startLaunch() {
        startActivity(new Intent(this, ExampleMainActivity.class));
        finish();
    }
}
