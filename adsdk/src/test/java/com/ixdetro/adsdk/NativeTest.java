/*
 * Drives the NativeHandler from JAdSDK.get() end to end under Robolectric. Each test writes a
 * config and an ad list through TestEnv.start, runs the SDK setup and polls the handler's ready
 * flags. It then places ads into fresh FrameLayouts and inspects the views that land there. The
 * sort key decides which platform fills a container, and the appkey and native position maps
 * supply the ids that show up in gdt report URLs. tearDown stops TestEnv after every test, so no
 * server or SDK state carries over from one test to the next.
 */
package com.ixdetro.adsdk;

import android.Manifest;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.ads.bean.JStream;
import com.ixdetro.adsdk.ads.bean.StreamGDT;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.SmallNativeView;
import com.ixdetro.stubs.AdSwitch;
import com.qq.e.ads.nativ.NativeExpressADView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.ixdetro.adsdk.TestEnv.json;
import static com.ixdetro.adsdk.TestEnv.novaAd;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JAdSDK.get().nativeHandler() puts native, small native and express ads into containers.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeTest {
    /**
     * Config key whose JSON maps each platform to its app key; the gdt value 1101 turns up again
     * in the report URLs checked in the last test.
     */
    private static final String KEYS = "pos_ad_appkey_android";

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    @Test
    public void nativeSmallStreamAndExpressAdsShowInTheirContainers() throws Exception {
        // nova leads the sort, so the single nova ad a1, listed for the infolist position, fills
        // the native and small containers, while gdt_express with position id 7702 backs
        // loadExpress.
        TestEnv.start(json("pos_ad_sort_native_android", "[\"nova\",\"gdt\",\"gdt_express\"]",
                KEYS, "{\"gdt\":\"1101\",\"nova\":\"n1\"}",
                "pos_ad_native_android", "{\"gdt\":\"7701\",\"gdt_express\":\"7702\"}"),
                "[" + novaAd("a1", "[\"infolist\"]", 0, 0) + "]");
        TestEnv.buildAndAwaitSetUp();
        NativeHandler handler = JAdSDK.get().nativeHandler();
        // loadAd runs only once isNativeAdReady turns true, so its true result reflects a loaded
        // ad rather than a race with the fetch.
        TestEnv.await(handler::isNativeAdReady);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout big = new FrameLayout(activity);
        FrameLayout small = new FrameLayout(activity);

        assertTrue(handler.loadAd(big));
        assertTrue(handler.loadSmallAd(small));

        NativeAdView view = (NativeAdView) big.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, view.getLayoutParams().width);
        assertEquals("Title a1", ((TextView) view.findViewById(R.id.ad_app_title)).getText().toString());
        assertEquals("Desc a1", ((TextView) view.findViewById(R.id.ad_app_desc)).getText().toString());
        // The image views carry their image URL as a tag, which lets the test check the header
        // image and the logo without loading any image.
        assertEquals("http://ads.vendorhost.example/a1/h.png", ((ImageView) view.findViewById(R.id.ad_app_image)).getTag());
        assertEquals("http://ads.vendorhost.example/a1/icon.png", ((ImageView) view.findViewById(R.id.ad_app_logo)).getTag());
        assertTrue(small.getChildAt(0) instanceof SmallNativeView);
        // loadAdStream returns the ad as a JStream instead of placing it; a1 is still the only ad
        // in the list, so it comes back again.
        assertEquals("Title a1", handler.loadAdStream(activity).getAppTitle());

        // Express readiness is a separate flag from the native one, so it is polled on its own
        // before loadExpress.
        TestEnv.await(handler::isNativeExpressReady);
        FrameLayout express = new FrameLayout(activity);
        // The express container becomes the activity's content view before loadExpress, so the
        // express view is attached to a window when it is added.
        activity.setContentView(express);
        // The 300 and 200 passed here become the express view's layout width and height.
        assertTrue(handler.loadExpress(express, 300, 200));
        NativeExpressADView expressView = (NativeExpressADView) express.getChildAt(0);
        assertEquals(300, expressView.getLayoutParams().width);
        assertEquals(200, expressView.getLayoutParams().height);
        assertEquals(1, expressView.getChildCount());
    }

    @Test
    public void withoutAnyAdTheContainerIsLeftUntouched() throws Exception {
        // Only gdt is in the sort and the ad list is empty, so with AdSwitch.noAd set no platform
        // has an ad to give.
        TestEnv.start(json("pos_ad_sort_native_android", "[\"gdt\"]", KEYS, "{\"gdt\":\"1101\"}",
                "pos_ad_native_android", "{\"gdt\":\"7701\"}"), "[]");
        AdSwitch.noAd = true;
        TestEnv.buildAndAwaitSetUp();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        // A view of the caller's own goes in first, to prove that a failed loadAd neither clears
        // nor replaces the container's children.
        TextView own = new TextView(activity);
        container.addView(own);

        assertFalse(JAdSDK.get().nativeHandler().loadAd(container));
        assertFalse(JAdSDK.get().nativeHandler().isNativeAdReady());
        assertEquals(1, container.getChildCount());
        assertSame(own, container.getChildAt(0));
    }

    @Test
    public void gdtFirstInTheSortWinsAndItsStreamReportsExposureAndClick() throws Exception {
        // gdt leads the sort while nova also has an ad, so sort order, not availability, picks the
        // winner.
        TestEnv.start(json("pos_ad_sort_native_android", "[\"gdt\",\"nova\"]",
                KEYS, "{\"gdt\":\"1101\",\"nova\":\"n1\"}", "pos_ad_native_android", "{\"gdt\":\"7701\"}"),
                "[" + novaAd("a1", "[\"infolist\"]", 0, 0) + "]");
        TestEnv.buildAndAwaitSetUp();
        NativeHandler handler = JAdSDK.get().nativeHandler();
        // Also waiting for the ad list request makes sure the nova ad was fetched too before gdt
        // is expected to win.
        TestEnv.await(() -> handler.isNativeAdReady() && !TestEnv.server.requests("/v1/ad/list").isEmpty());
        // Storage permissions are granted ahead of the click; without them a click on an own ad
        // opens PermissionActivity, as OwnAdTest shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        assertTrue(handler.loadAd(container));
        NativeAdView view = (NativeAdView) container.getChildAt(0);
        assertEquals("GDT ad 0", ((TextView) view.findViewById(R.id.ad_app_title)).getText().toString());
        view.performClick();

        // The report URLs are built from the gdt app key 1101 and the native position id 7701,
        // followed by a 0 that matches the title GDT ad 0.
        TestEnv.await(() -> !TestEnv.server.requests("http://gdt.example/1101/7701/0/exposure").isEmpty()
                && !TestEnv.server.requests("http://gdt.example/1101/7701/0/click").isEmpty());
        // Once the gdt ad has been used, the next stream still comes from gdt, the head of the
        // sort.
        JStream next = handler.loadAdStream(activity);
        assertTrue(next instanceof StreamGDT);
    }
}
