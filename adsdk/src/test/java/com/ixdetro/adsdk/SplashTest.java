/*
 * Runs splashHandler().loadSplash across gdt and nova and checks the OnSplashListener calls it
 * makes. CONFIG sorts gdt before nova, with an app key and a splash position id for each. With
 * AdSwitch.noAd set, gdt fails and the handler moves on to the nova splash, which counts down on
 * the main looper and then reports closed. Events turns each callback into a platform-tagged
 * string in a synchronized list, so the tests can assert the exact sequence. HostSplash subclasses
 * AbsSplashActivity to count startLaunch calls, which shows when the activity hands over to the
 * host app.
 */
package com.ixdetro.adsdk;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixdetro.adsdk.ads.listener.OnSplashListener;
import com.ixdetro.adsdk.ui.AbsSplashActivity;
import com.ixdetro.adsdk.ui.NovaSplashView;
import com.ixdetro.stubs.AdSwitch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ixdetro.adsdk.TestEnv.json;
import static com.ixdetro.adsdk.TestEnv.novaAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JAdSDK.get().splashHandler().loadSplash tries the platforms in config order and hands a failure on.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    /**
     * Shared splash config: gdt first with position 8801, nova second with position ns1.
     */
    private static final String CONFIG = json("pos_ad_sort_splash_android", "[\"gdt\",\"nova\"]",
            "pos_ad_appkey_android", "{\"gdt\":\"1101\",\"nova\":\"n1\"}",
            "pos_ad_splash_android", "{\"gdt\":\"8801\",\"nova\":\"ns1\"}");

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    @Test
    public void gdtWithoutAdHandsOnToTheNovaSplashWhichClosesAtTheCountdownEnd() throws Exception {
        TestEnv.start(CONFIG, "[" + novaAd("a1", "[\"splash\"]", 0, 0) + "]");
        // With noAd set, the gdt attempt fails, as the expected event list below shows.
        AdSwitch.noAd = true;
        // A plain build, unlike buildAndAwaitSetUp, returns without waiting for setup, which gives
        // the early-call case described below.
        TestEnv.build();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        Events events = new Events();

        // before the config has arrived: it waits for it
        JAdSDK.get().splashHandler().setOnSplashListener(events).loadSplash(activity, container);
        TestEnv.await(() -> events.list.contains("display:nova"));

        // Only the first four entries are fixed; ticks and later events follow the display.
        assertEquals(Arrays.asList("willLoad:gdt", "failed:gdt", "willLoad:nova", "display:nova"), events.list.subList(0, 4));
        NovaSplashView view = (NovaSplashView) container.getChildAt(0);
        ImageView image = view.findViewById(R.id.ad_app_image);
        // The nova splash view tags its image with the ad's splash URL, and its view report
        // carries the splash position.
        assertEquals("http://ads.vendorhost.example/a1/splash.png", image.getTag());
        TestEnv.await(() -> !TestEnv.server.requests("/a1/view?a=1&position=splash").isEmpty());

        // Idling the main looper for seven seconds runs the countdown past its end, firing ticks
        // and then onAdClosed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("closed:nova", events.list.get(events.list.size() - 1));
        assertTrue(events.list.contains("tick:nova"));
    }

    @Test
    public void leavingTheScreenBeforeTheCountdownEndsStopsIt() throws Exception {
        TestEnv.start(CONFIG, "[" + novaAd("a1", "[\"splash\"]", 0, 0) + "]");
        AdSwitch.noAd = true;
        TestEnv.buildAndAwaitSetUp();
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout container = new FrameLayout(screen.get());
        screen.get().setContentView(container);
        Events events = new Events();
        JAdSDK.get().splashHandler().setOnSplashListener(events).loadSplash(screen.get(), container);
        TestEnv.await(() -> events.list.contains("display:nova"));

        // The host activity is paused, stopped and destroyed before the looper idles, so the
        // countdown never gets to report onAdClosed once the screen is gone.
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(events.list.contains("closed:nova"));
    }

    @Test
    public void noPlatformLeftEndsInOneOnAllAdFailed() throws Exception {
        // a1 is listed only for infolist, so after gdt fails, nova has no splash ad either.
        TestEnv.start(CONFIG, "[" + novaAd("a1", "[\"infolist\"]", 0, 0) + "]");
        AdSwitch.noAd = true;
        TestEnv.buildAndAwaitSetUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Events events = new Events();

        JAdSDK.get().splashHandler().setOnSplashListener(events).loadSplash(activity, new FrameLayout(activity));
        TestEnv.await(() -> events.list.contains("allFailed"));
        // One more second of idling lets any late callback land before the list is compared in
        // full.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // Exact equality proves that onAllAdFailed comes once, after both platforms, and that
        // nothing follows it.
        assertEquals(Arrays.asList("willLoad:gdt", "failed:gdt", "willLoad:nova", "failed:nova", "allFailed"),
                events.list);
    }

    @Test
    public void splashActivityLaunchesWhenTheAdClosesButNotWhenFinishing() throws Exception {
        // gdt alone with noAd left unset, so the splash shows a gdt ad.
        TestEnv.start(json("pos_ad_sort_splash_android", "[\"gdt\"]",
                "pos_ad_appkey_android", "{\"gdt\":\"1101\"}", "pos_ad_splash_android", "{\"gdt\":\"8801\"}"), "[]");
        TestEnv.buildAndAwaitSetUp();

        HostSplash shown = start();
        HostSplash finishing = start();
        // The second activity is finished straight after setup, while the first stays open.
        finishing.finish();
        // One child in fl_container means the ad has been placed in the layout of the activity
        // that stays.
        TestEnv.await(() -> ((FrameLayout) shown.findViewById(R.id.fl_container)).getChildCount() == 1);
        // Four seconds of main-looper time let the shown ad run to its close, which is what
        // triggers startLaunch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

        // The finishing activity never launches, even though it started the same load.
        assertEquals(1, shown.launches);
        assertEquals(0, finishing.launches);
    }

    private static HostSplash start() {
        ActivityController<HostSplash> controller = Robolectric.buildActivity(HostSplash.class);
        // The AppCompat theme goes on before setup, so it is in place when the activity creates
        // its views.
        controller.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** A host's splash screen. */
    public static class HostSplash extends AbsSplashActivity {
        /**
         * Counts startLaunch calls, the point where the splash screen hands over to the host app.
         */
        int launches;

        @Override
        public void startLaunch() {
            launches++;
        }
    }

    static class Events implements OnSplashListener {
        /**
         * Synchronized because the test polls the list while the handler adds entries.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onAdWillLoad(String platform) {
            list.add("willLoad:" + platform);
        }

        @Override
        public void onAdDisplay(String platform) {
            list.add("display:" + platform);
        }

        @Override
        public void onAdClicked(String platform) {
            list.add("clicked:" + platform);
        }

        @Override
        public void onAdTick(String platform, long tick) {
            // Only the first tick per platform is kept, so the list's length does not depend on
            // how many ticks a countdown fires.
            if (!list.contains("tick:" + platform)) {
                list.add("tick:" + platform);
            }
        }

        @Override
        public void onAdFailed(String platform, int error, String errorDesc) {
            list.add("failed:" + platform);
        }

        @Override
        public void onAdClosed(String platform) {
            list.add("closed:" + platform);
        }

        @Override
        public void onAllAdFailed() {
            list.add("allFailed");
        }
    }
}
