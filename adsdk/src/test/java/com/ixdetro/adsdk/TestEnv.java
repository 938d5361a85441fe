/*
 * Shared set-up for the SDK's Robolectric tests. start stops any earlier server, resets the SDK
 * singletons by reflection, and starts a VendorServer that becomes the JVM's HTTP proxy. stop
 * undoes this and clears AdSwitch.noAd, so tests call it in tearDown. build and buildAndAwaitSetUp
 * run the SDK's build with a loader that only records paths. Tests then poll with await, which
 * idles Robolectric's main looper between checks.
 */
package com.ixdetro.adsdk;

import android.app.Application;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.ixdetro.adsdk.ads.AdmobManager;
import com.ixdetro.adsdk.ads.NativeManager;
import com.ixdetro.adsdk.ads.SplashManager;
import com.ixdetro.stubs.AdSwitch;
import com.ixdetro.stubs.VendorServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the stand-in vendor server, a recording image loader, the SDK's singletons made anew
 * for each test, and waiting on the main looper for work done on the SDK's threads.
 */
public final class TestEnv {
    /** The image URLs the host's loader was asked for. */
    public static final List<String> images = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Server of the running test, null after stop; tests read its recorded URLs.
     */
    public static VendorServer server;

    private TestEnv() {
    }

    public static VendorServer start(String configJson, String adsJson) throws Exception {
        // Stopping first means a second start in one test leaves no earlier server listening;
        // reset runs before the new server answers.
        stop();
        reset();
        server = new VendorServer(configJson, adsJson).start();
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
        // Cleared here so one test's no-ad switch does not carry into the next.
        AdSwitch.noAd = false;
    }

    /** JAdSDK.get()...build(app), as a host app does it. */
    public static Application build() {
        Application app = RuntimeEnvironment.getApplication();
        // A loader must be set before build; StartTest checks that build throws
        // IllegalStateException without one.
        JAdSDK.get().setDebugMode(true).setLoader(new com.ixdetro.adsdk.loader.ILoaderProxy() {
            @Override
            public void loadImage(ImageView imageView, String path) {
                // The tag lets a test read which path a view got without any download.
                imageView.setTag(path);
                images.add(path);
            }
        }).build(app);
        return app;
    }

    /** Builds and waits until the online config has set the managers up, as a splash screen waits. */
    public static Application buildAndAwaitSetUp() {
        Application app = build();
        final boolean[] setUp = new boolean[1];
        // A one-element array, because the lambda may only capture an effectively final local.
        JAdConf.get().setUpAfterLoadServerInfo(() -> setUp[0] = true);
        await(() -> setUp[0]);
        return app;
    }

    /** A host's screen with an AppCompat theme, as the SDK's dialogs need. */
    public static AppCompatActivity hostActivity() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // setup() runs onCreate, and AppCompatActivity rejects a theme that is not AppCompat, so
        // the theme is set before it.
        controller.get().setTheme(R.style.Theme_AppCompat_Light);
        return controller.setup().get();
    }

    /** Runs the main looper until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) {
        // A wall-clock deadline. An already-true condition skips the loop and gets only the final
        // idle.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Runs the main-looper tasks that are due, where posted callbacks arrive; the 10 ms
            // sleep gives background threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs tasks posted after the last check, so the caller sees them done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JSON string of key/value pairs: json("a", "1", "b", "[\"x\"]") gives {"a":"1","b":["x"]}. */
    public static String json(String... keyValues) {
        // Needs an even number of arguments; an odd count throws ArrayIndexOutOfBoundsException at
        // keyValues[i + 1]. Nothing is escaped.
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < keyValues.length; i += 2) {
            String value = keyValues[i + 1];
            // Every other value becomes a JSON string: json("n", "40") gives {"n":"40"}, never a
            // number.
            boolean raw = value.startsWith("[") || value.startsWith("{");
            // The comma goes before every pair but the first.
            json.append(i == 0 ? "" : ",").append('"').append(keyValues[i]).append("\":")
                    .append(raw ? value : '"' + value + '"');
        }
        return json.append('}').toString();
    }

    /** One of the vendor's own ads, shown at the given positions, with its caps. */
    public static String novaAd(String id, String positions, int viewCap, int clickCap) {
        // Every URL shares this base, so VendorServer answers and records them all. positions goes
        // in raw and must already be JSON; ins is always "0".
        String base = "http://ads.vendorhost.example/" + id;
        return "{\"_id\":\"" + id + "\",\"package\":\"com.example." + id + "\",\"title\":\"Title " + id
                + "\",\"desc\":\"Desc " + id + "\",\"icon\":\"" + base + "/icon.png\",\"horizontalimage\":\""
                + base + "/h.png\",\"splashimage\":\"" + base + "/splash.png\",\"target\":\"" + base
                + "/app.apk\",\"rank\":5,\"cnt\":{\"view\":" + viewCap + ",\"clk\":" + clickCap
                + ",\"ins\":\"0\"},\"viewurl\":[\"" + base + "/view?a=1\"],\"clickurl\":[\"" + base
                + "/click?a=1\"],\"downloadurl\":[\"" + base + "/download?a=1\"],\"installurl\":[\"" + base
                + "/install?a=1\"],\"position\":" + positions + "}";
    }

    /** Makes the SDK's singletons anew, as in a freshly started app. */
    private static void reset() throws Exception {
        // The JAdConf singleton is kept: its map is cleared in place and its listener nulled. The
        // other singletons are replaced with new instances.
        images.clear();
        JAdConf.get().getConfig().clear();
        set(JAdConf.get(), JAdConf.class, "onAdConfListener", null);
        set(null, JAdSDK.class, "instance", create(JAdSDK.class));
        set(null, SplashManager.class, "mInstance", create(SplashManager.class));
        set(null, NativeManager.class, "mInstance", create(NativeManager.class));
        set(null, NativeManager.class, "enableSort", new ArrayList<String>());
        set(null, AdmobManager.class, "mInstance", create(AdmobManager.class));
        set(null, AdmobManager.class, "enableSort", new ArrayList<String>());
        // FileProvider keeps each authority's roots, and each test's app has new folders
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static <T> T create(Class<T> type) throws Exception {
        // Calls the private no-argument constructor, bypassing get(); throws NoSuchMethodException
        // if the class has none.
        Constructor<T> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    private static void set(Object target, Class<?> type, String name, Object value) throws Exception {
        // target is null for static fields; getDeclaredField looks only at type itself, not its
        // superclasses.
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
