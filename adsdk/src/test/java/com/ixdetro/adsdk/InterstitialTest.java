/*
 * Drives the SDK's interstitial handler end to end under Robolectric. Each test starts the SDK
 * from a test configuration holding a sort order, an app key, ad unit ids and an interval of 60,
 * then waits for setup. Events records every listener callback as a string, and each test compares
 * the full sequence. Once AdSwitch.noAd is set, loads are expected to fail with code 3. tearDown
 * stops the environment, so each test starts fresh.
 */
package com.ixdetro.adsdk;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.ixdetro.adsdk.ads.listener.OnInterstitialListener;
import com.ixdetro.adsdk.ads.listener.OnRewardListener;
import com.ixdetro.stubs.AdSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ixdetro.adsdk.TestEnv.json;
import static org.junit.Assert.assertEquals;

/**
 * JAdSDK.get().interHandler() loads and shows AdMob interstitials (with their interval) and rewarded videos.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
    private final Events events = new Events();

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    private static InterHandler start(String sort) throws Exception {
        // Every test uses the same app key, unit ids and interval of 60; only the sort order
        // differs, and it decides which ad kinds the handler serves.
        TestEnv.start(json("pos_ad_sort_interstitial_android", sort,
                "pos_ad_appkey_android", "{\"admob\":\"ca-app-1\"}",
                "pos_ad_interstitial_android", "{\"admob\":\"unit-i\",\"admob_video\":\"unit-v\"}",
                "pos_ad_interstitial_interval_android", "60"), "[]");
        TestEnv.buildAndAwaitSetUp();
        return JAdSDK.get().interHandler();
    }

    @Test
    public void interstitialShowsOncePerIntervalUnlessToldToIgnoreItAndReloadsAfterClose() throws Exception {
        InterHandler handler = start("[\"admob\",\"admob_video\"]");

        handler.loadInterstitialAd(events);
        events.await("loaded", 1);
        // The first show is let through: the expected list gets close, then a second loaded, which
        // is the reload after closing.
        handler.showInterstitialAd(false);
        events.await("loaded", 2);
        // A second show within the interval of 60 is refused and recorded as fail:-1. Showing with
        // true ignores the interval and shows again, which leads to the third load.
        handler.showInterstitialAd(false);
        handler.showInterstitialAd(true);
        events.await("loaded", 3);

        assertEquals(Arrays.asList("loaded", "close", "loaded", "fail:-1", "close", "loaded"), events.list);
    }

    @Test
    public void interstitialNotLoadedIsNotReady() throws Exception {
        InterHandler handler = start("[\"admob\"]");
        AdSwitch.noAd = true;
        handler.loadInterstitialAd(events);
        events.await("fail:3", 1);
        // The failed load leaves nothing to show, so even a show that ignores the interval reports
        // notReady.
        handler.showInterstitialAd(true);

        assertEquals(Arrays.asList("fail:3", "notReady"), events.list);
    }

    @Test
    public void rewardedVideoRewardsThenLoadsTheNext() throws Exception {
        InterHandler handler = start("[\"admob\",\"admob_video\"]");

        handler.loadRewardVideo(events);
        events.await("videoLoaded", 1);
        // The video plays through as opened, started, completed, rewarded and closed, and a fresh
        // load then gives the second videoLoaded.
        handler.showRewardVideo();
        events.await("videoLoaded", 2);

        assertEquals(Arrays.asList("videoLoaded", "opened", "started", "completed", "rewarded", "videoClosed",
                "videoLoaded"), events.list);
    }

    @Test
    public void rewardedVideoNotLoadedAndInterstitialNotInTheSortAreNotReady() throws Exception {
        InterHandler handler = start("[\"admob_video\"]");
        AdSwitch.noAd = true;

        handler.loadRewardVideo(events);
        events.await("videoFailed:3", 1);
        handler.showRewardVideo();
        // The sort holds only admob_video, so an interstitial load is answered with notReady at
        // once, with no fail.
        handler.loadInterstitialAd(events);

        assertEquals(Arrays.asList("videoFailed:3", "videoNotReady", "notReady"), events.list);
    }

    static class Events implements OnInterstitialListener, OnRewardListener {
        /**
         * Synchronized because callbacks may arrive on threads other than the one that waits on
         * and reads the list.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        void await(String event, int times) {
            // Waits through TestEnv until the event has been recorded at least that many times
            // since the test began, so await("loaded", 2) waits for a second load.
            TestEnv.await(() -> Collections.frequency(list, event) >= times);
        }

        @Override
        public void onAdNotReady() {
            list.add("notReady");
        }

        @Override
        public void onAdClose() {
            list.add("close");
        }

        @Override
        public void onAdClick() {
            list.add("click");
        }

        @Override
        public void onAdLoaded() {
            list.add("loaded");
        }

        @Override
        public void onAdFail(int errorCode, String errorMsg) {
            list.add("fail:" + errorCode);
        }

        @Override
        public void onRewardVideoNotReady() {
            list.add("videoNotReady");
        }

        @Override
        public void onRewardedVideoAdLoaded() {
            list.add("videoLoaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {
            list.add("opened");
        }

        @Override
        public void onRewardedVideoStarted() {
            list.add("started");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            list.add("videoClosed");
        }

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
            list.add("videoFailed:" + errorCode);
        }

        @Override
        public void onRewardedVideoCompleted() {
            list.add("completed");
        }

        @Override
        public void onRewarded(RewardedVideoAd rewardedVideoAd, RewardItem rewardItem) {
            list.add("rewarded");
        }
    }
}
