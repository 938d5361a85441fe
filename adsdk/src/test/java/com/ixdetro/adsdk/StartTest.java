/*
 * Robolectric tests of the SDK's start-up. Each test starts a fresh VendorServer through
 * TestEnv.start and builds the SDK. It then idles the main looper with TestEnv.await until the
 * background work shows. Together they cover the /remote query, the copy saved under SAVED_KEY,
 * the listener given to setUpAfterLoadServerInfo, and build without a loader. tearDown stops the
 * server after every test, so the proxy properties do not reach the next test.
 */
package com.ixdetro.adsdk;

import android.app.Application;

import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.adsdk.utils.JSPUtils;
import com.ixdetro.adsdk.utils.JUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import static com.ixdetro.adsdk.TestEnv.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * JAdSDK...build(app) fetches, merges and saves the remote config and sets the managers up.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static final String SAVED_KEY = "sp_key_ad_conf_json_obj_result";

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    @Test
    public void buildFetchesMergesSavesTheConfigAndSetsTheManagersUp() throws Exception {
        // json() leaves values that start with [ or { unquoted, so the sort lists go in as arrays
        // and the id maps as objects.
        TestEnv.start(json("pos_ad_sort_splash_android", "[\"gdt\"]",
                "pos_ad_appkey_android", "{\"gdt\":\"1101\"}",
                "pos_ad_splash_android", "{\"gdt\":\"8801\"}",
                "pos_ad_sort_native_android", "[\"gdt\"]",
                "pos_ad_native_android", "{\"gdt\":\"7701\"}"), "[]");

        TestEnv.buildAndAwaitSetUp();
        // The saved copy and the enabled splash manager are awaited on their own, so they need not
        // be done when the set-up listener fires.
        TestEnv.await(() -> JSPUtils.getInstance().getString(SAVED_KEY, null) != null
                && SplashManager.get().isEnable());

        // requests() holds full URLs, query string included, so contains() can check each
        // parameter.
        String remote = TestEnv.server.requests("/remote").get(0);
        for (String param : new String[]{"currenttime=", "appid=", "sys=android", "appver=", "lan="}) {
            assertTrue(remote, remote.contains(param));
        }
        assertTrue(JSPUtils.getInstance().getString(SAVED_KEY, "").contains("\"8801\""));
        TestEnv.await(() -> NativeManager.get().isNativeAdReady());
    }

    @Test
    public void buildWithoutLoaderThrowsAfterResettingTheRateCounter() throws Exception {
        // start also resets the singletons, so the JAdSDK below has no loader left over from an
        // earlier test.
        TestEnv.start("{}", "[]");
        Application app = RuntimeEnvironment.getApplication();
        JUtils.init(app);
        // A non-zero count lets the catch block tell whether build reset it; -1 as the default
        // would show a missing key.
        JSPUtils.getInstance().put("sp_key_rate_times", 2);
        try {
            JAdSDK.get().build(app);
            fail("build without a loader");
        } catch (IllegalStateException expected) {
            assertEquals(0, JSPUtils.getInstance().getInt("sp_key_rate_times", -1));
        }
    }

    @Test
    public void savedCopyReleasesTheListenerOnceAndTheOnlineAnswerMergesOverIt() throws Exception {
        TestEnv.start(json("k", "online", "keep", ""), "[]");
        JUtils.init(RuntimeEnvironment.getApplication());
        // Preset before build, so build finds a saved copy as if from an earlier run.
        JSPUtils.getInstance().put(SAVED_KEY, "{\"code\":0,\"res\":" + json("k", "saved", "keep", "x") + "}");
        TestEnv.build();
        final AtomicInteger calls = new AtomicInteger();
        JAdConf.get().setUpAfterLoadServerInfo(calls::incrementAndGet);

        // Waits for two /remote requests, one listener call and k taken from the online answer,
        // showing the online merge came after the saved copy released the listener.
        TestEnv.await(() -> calls.get() == 1 && TestEnv.server.requests("/remote").size() == 2
                && "online".equals(JAdConf.get().getConfig().get("k")));
        TestEnv.await(() -> JSPUtils.getInstance().getString(SAVED_KEY, "").contains("online"));

        // an empty value does not overwrite, and the listener heard the saved copy only
        assertEquals("x", JAdConf.get().getConfig().get("keep"));
        // Still 1: the later online answer does not call the listener again.
        assertEquals(1, calls.get());
    }

    @Test
    public void anAnswerThatIsNoConfigIsNotSavedForTheNextStart() throws Exception {
        // VendorServer wraps this as {"code":0,"res":<html>error</html>}, which is not valid JSON.
        TestEnv.start("<html>error</html>", "[]");
        TestEnv.buildAndAwaitSetUp();

        assertNull(JSPUtils.getInstance().getString(SAVED_KEY, null));
    }

    @Test
    public void failedRequestWithoutSavedCopyStillCallsOnNext() throws Exception {
        TestEnv.start("{}", "[]");
        // Proxy port 1 replaces the server's port, so the SDK's request cannot reach the server;
        // stop clears the property afterwards.
        System.setProperty("http.proxyPort", "1");
        TestEnv.build();
        final AtomicInteger calls = new AtomicInteger();
        JAdConf.get().setUpAfterLoadServerInfo(calls::incrementAndGet);

        TestEnv.await(() -> calls.get() == 1);
        assertTrue(JAdConf.get().getConfig().isEmpty());
    }
}
