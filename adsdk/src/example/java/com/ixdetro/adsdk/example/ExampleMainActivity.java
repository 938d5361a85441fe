/*
 * Builds the example's main screen in code, a native ad container above five buttons, and wires it
 * to the SDK through the JAdSDK singleton. At creation it shows the native ad and starts loading
 * the interstitial and the rewarded video, so the buttons later only show what was loaded. The
 * recommendation, rate and update calls run on click. Each listener callback only prints a line
 * through say, and that printed output is how the runner reads each outcome.
 */
package com.ixdetro.adsdk.example;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.adsdk.rate.OnRateListener;

/**
 * The example's main screen: a native ad on top, and a button for each of the SDK's other calls.
 * What the listeners hear is printed.
 */
public class ExampleMainActivity extends AppCompatActivity {
    /**
     * Package-private, not private, so that ExampleRunner can read the container and click the
     * buttons directly.
     */
    FrameLayout nativeContainer;
    Button interstitial;
    Button rewardVideo;
    Button recommend;
    Button rate;
    Button update;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the AppCompat window is created with it.
        setTheme(R.style.Theme_AppCompat_Light);
        super.onCreate(savedInstanceState);
        LinearLayout screen = new LinearLayout(this);
        screen.setOrientation(LinearLayout.VERTICAL);
        nativeContainer = new FrameLayout(this);
        screen.addView(nativeContainer);
        interstitial = button(screen, "Interstitial");
        rewardVideo = button(screen, "Rewarded video");
        recommend = button(screen, "Recommendation");
        rate = button(screen, "Rate");
        update = button(screen, "Check update");
        setContentView(screen);

        // Whatever loadAd returns is printed as it is; the ad, if any, is placed into
        // nativeContainer.
        say("native ad shown: " + JAdSDK.get().nativeHandler().loadAd(nativeContainer));
        // The listener fields are assigned during construction, before onCreate runs, so they are
        // already set when passed here.
        JAdSDK.get().interHandler().loadInterstitialAd(interstitialListener);
        JAdSDK.get().interHandler().loadRewardVideo(rewardListener);

        // A click only shows; the load and its listener were set up in onCreate.
        interstitial.setOnClickListener(v -> JAdSDK.get().interHandler().showInterstitialAd(true));
        rewardVideo.setOnClickListener(v -> JAdSDK.get().interHandler().showRewardVideo());
        // Recommendation, rate and update take this activity as the host for what they show.
        recommend.setOnClickListener(v -> JAdSDK.get().rcmdHandler().loadInterRecommend(this, recommendListener));
        rate.setOnClickListener(v -> JAdSDK.get().appHandler().handleOnRate(this, rateListener));
        update.setOnClickListener(v -> JAdSDK.get().appHandler().checkUpdate(this, true));
    }

    /**
     * Adds each button to screen as it is made, so the buttons appear in the order of these calls.
     */
    private Button button(LinearLayout screen, String text) {
        Button button = new Button(this);
        button.setText(text);
        screen.addView(button);
        return button;
    }

    /**
     * The two leading spaces make these lines nest under the runner's == headings in the same
     * output.
     */
    static void say(String line) {
        System.out.println("  " + line);
    }

    private final OnInterstitialListener interstitialListener = new OnInterstitialListener() {
        @Override
        public void onAdNotReady() {
            say("interstitial not ready");
        }

        @Override
        public void onAdClose() {
            say("interstitial closed");
        }

        @Override
        public void onAdClick() {
            say("interstitial clicked");
        }

        @Override
        public void onAdLoaded() {
            say("interstitial loaded");
        }

        @Override
        public void onAdFail(int errorCode, String errorMsg) {
            // Both the code and the message are printed, so a failure shows its reason.
            say("interstitial failed: " + errorCode + " " + errorMsg);
        }
    };

    private final OnRewardListener rewardListener = new OnRewardListener() {
        @Override
        public void onRewardVideoNotReady() {
            say("rewarded video not ready");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            say("rewarded video loaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            say("rewarded video opened");
        }

        @Override
        public void onRewardedVideoStarted() {
            say("rewarded video started");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            say("rewarded video closed");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            say("rewarded video failed: " + errorCode);
        }

        @Override
        public void onRewardedVideoCompleted() {
            say("rewarded video completed");
        }

        @Override
        public void onRewarded(RewardedVideoAd rewardedVideoAd, RewardItem rewardItem) {
            // The reward is printed through its toString.
            say("rewarded: " + rewardItem);
        }
    };

    private final OnInterRecommendListener recommendListener = new OnInterRecommendListener() {
        @Override
        public void onAdLoad() {
            say("recommendation loaded");
        }

        @Override
        public void onAdFail() {
            say("recommendation failed");
        }

        @Override
        public void onAdDisable() {
            say("recommendation off");
        }

        @Override
        public void onAdClosed() {
            say("recommendation closed");
        }

        @Override
        public void onAdClicked() {
            say("recommendation clicked");
        }
    };

    private final OnRateListener rateListener = new OnRateListener() {
        @Override
        public void handleAfter() {
            say("rate prompt not shown");
        }

        @Override
        public void handleRateBack(long clickMillis, long awayMillis) {
            // Only awayMillis is printed here.
            say("back from the store after " + awayMillis + " ms");
        }
    };
}
