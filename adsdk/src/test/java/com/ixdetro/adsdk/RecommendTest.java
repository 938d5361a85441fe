/*
 * Tests the interstitial recommendation from rcmdHandler().loadInterRecommend, which fetches an
 * own ad listed for the interrecommend position and shows it in a fragment tagged
 * "AdDialogFragment". Events records every listener callback in a synchronized list, and the tests
 * poll both the fragment manager and that list. The first test follows the install button into the
 * download path. The second runs one handler through the close, interval, switch-off, missing-ad
 * and failed-request cases and checks the exact callback order.
 */
package com.ixdetro.adsdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.ads.listener.OnInterRecommendListener;
import com.ixdetro.adsdk.service.DownloadService;
import com.ixdetro.adsdk.ui.AdDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.ixdetro.adsdk.TestEnv.json;
import static com.ixdetro.adsdk.TestEnv.novaAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JAdSDK.get().rcmdHandler().loadInterRecommend shows the vendor's recommendation in AdDialogFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {
    /**
     * Each test gets a fresh instance, since JUnit creates a new test object for every test
     * method.
     */
    private final Events events = new Events();
    private AppCompatActivity activity;

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    private Application start(String ads) throws Exception {
        // An interval of 60 keeps the second call in the close test within range of the first
        // show.
        TestEnv.start(json("pos_ad_interrecommend_interval_android", "60"), "[" + ads + "]");
        Application app = TestEnv.buildAndAwaitSetUp();
        activity = TestEnv.hostActivity();
        return app;
    }

    /**
     * The fragment appears only once loading finishes, so the tag is polled for before the
     * fragment is returned.
     */
    private DialogFragment awaitDialog() {
        TestEnv.await(() -> activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment") != null);
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
    }

    @Test
    public void recommendationShowsTheAdAndItsInstallButtonStartsTheOwnAdClick() throws Exception {
        Application app = start(novaAd("a1", "[\"interrecommend\"]", 0, 0));
        // Storage permissions plus a wifi network let the install click go straight to
        // DownloadService, with no permission screen and no wifi warning in between.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        JAdSDK.get().rcmdHandler().loadInterRecommend(activity, events);
        View view = awaitDialog().getView();

        assertEquals("Title a1", ((TextView) view.findViewById(R.id.tv_app_title)).getText().toString());
        assertEquals("Desc a1", ((TextView) view.findViewById(R.id.tv_app_desc)).getText().toString());
        // The rank shows as a four-digit number in brackets; only its shape is checked, not its
        // value.
        assertTrue(((TextView) view.findViewById(R.id.tv_app_rank)).getText().toString().matches("\\(\\d{4}\\)"));
        assertEquals("http://ads.vendorhost.example/a1/icon.png", ((ImageView) view.findViewById(R.id.iv_app_icon)).getTag());
        // A running animation on the install button is expected as soon as the dialog shows.
        assertNotNull(view.findViewById(R.id.btn_app_install).getAnimation());

        view.findViewById(R.id.btn_app_install).performClick();
        TestEnv.await(() -> shadowOf(app).peekNextStartedService() != null);
        assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Collections.singletonList("clicked"), events.list);
        // The view and click reports carry interrecommend as their position, unlike the infolist
        // ads in OwnAdTest.
        TestEnv.await(() -> !TestEnv.server.requests("a1/view?a=1&position=interrecommend").isEmpty()
                && !TestEnv.server.requests("a1/click?a=1&position=interrecommend").isEmpty());
    }

    @Test
    public void closeThenIntervalSwitchMissingAdAndFailedRequest() throws Exception {
        start(novaAd("a1", "[\"interrecommend\"]", 0, 0));
        RcmdHandler handler = JAdSDK.get().rcmdHandler();
        handler.loadInterRecommend(activity, events);
        // The close button dismisses the dialog and reports onAdClosed, the first entry in the
        // final list.
        awaitDialog().getView().findViewById(R.id.btn_close).performClick();
        // the closed dialog lets go of the caller's listener
        TestEnv.await(() -> activity.getSupportFragmentManager().findFragmentByTag("AdDialogFragment") == null);
        // listener is a static field of AdDialogFragment read by reflection, hence the null target
        // passed to get.
        Field listener = AdDialogFragment.class.getDeclaredField("listener");
        listener.setAccessible(true);
        assertNull(listener.get(null));

        // within the interval of the last show
        handler.loadInterRecommend(activity, events);
        // Waiting for the second event here keeps the interval case apart from the config changes
        // that follow.
        TestEnv.await(() -> events.list.size() == 2);
        // switched off
        JAdConf.get().getConfig().put("pos_ad_sort_interrecommend_android", "false");
        handler.loadInterRecommend(activity, events);
        // no recommendation in the list
        JAdConf.get().getConfig().remove("pos_ad_sort_interrecommend_android");
        // The replacement ad is listed only for infolist, so the fetch finds nothing for
        // interrecommend.
        TestEnv.server.setAds("[" + novaAd("a2", "[\"infolist\"]", 0, 0) + "]");
        handler.loadInterRecommend(activity, events);
        // Four events cover both the switch-off call and the missing-ad call, each reporting
        // onAdDisable.
        TestEnv.await(() -> events.list.size() == 4);
        // the request fails
        System.setProperty("http.proxyPort", "1");
        handler.loadInterRecommend(activity, events);
        TestEnv.await(() -> events.list.size() == 5);

        // Five calls give five entries, so every path ends in exactly one callback per call.
        assertEquals(Arrays.asList("closed", "disable", "disable", "disable", "fail"), events.list);
    }

    static class Events implements OnInterRecommendListener {
        /**
         * Synchronized because the test polls the list while the SDK adds to it.
         */
        final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void onAdLoad() {
            list.add("load");
        }

        @Override
        public void onAdFail() {
            list.add("fail");
        }

        @Override
        public void onAdDisable() {
            list.add("disable");
        }

        @Override
        public void onAdClosed() {
            list.add("closed");
        }

        @Override
        public void onAdClicked() {
            list.add("clicked");
        }
    }
}
