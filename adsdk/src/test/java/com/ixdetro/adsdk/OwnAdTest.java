/*
 * Exercises the SDK's own nova ads from click to install. start writes a config that sorts only
 * nova, waits for the native ad and fakes an active mobile data connection. Each test then clicks
 * or streams ads and polls TestEnv.server for report requests. A click runs through either a wifi
 * warning dialog or PermissionActivity, then a DownloadService start that the test drives by hand,
 * then a started install activity. AppReceiver turns a package-added broadcast into an install
 * report, and the package manager shadow shows that installed apps drop out of the rotation.
 */
package com.ixdetro.adsdk;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.ixdetro.adsdk.ads.bean.JStream;
import com.ixdetro.adsdk.service.AppReceiver;
import com.ixdetro.adsdk.service.DownloadService;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.utils.PermissionUtils;
import com.ixdetro.stubs.VendorServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.ixdetro.adsdk.TestEnv.json;
import static com.ixdetro.adsdk.TestEnv.novaAd;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The vendor's own ads report views, clicks, downloads and installs, and a click on an app ad
 * downloads and installs it.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnAdTest {
    /**
     * Base URL of the vendor server; each report path adds the ad id, the event name and the a and
     * position query.
     */
    private static final String BASE = "http://ads.vendorhost.example/";

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /**
     * Builds the SDK on a one-entry sort so only nova ads compete, then waits for the native ad
     * before returning the application.
     */
    private static Application start(String ads) throws Exception {
        TestEnv.start(json("pos_ad_sort_native_android", "[\"nova\"]", "pos_ad_appkey_android", "{\"nova\":\"n1\"}"),
                "[" + ads + "]");
        Application app = TestEnv.buildAndAwaitSetUp();
        TestEnv.await(JAdSDK.get().nativeHandler()::isNativeAdReady);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network rather than wifi is what makes a click show the wifi warning
        // dialog first.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        return app;
    }

    @Test
    public void clickOnAnOwnAppAdReportsDownloadsAndInstallsIt() throws Exception {
        Application app = start(novaAd("a1", "[\"infolist\"]", 0, 0));
        // Granting both storage permissions keeps this click off the permission path that
        // aDeniedPermissionDownloadsNothing covers.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppCompatActivity activity = TestEnv.hostActivity();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        JAdSDK.get().nativeHandler().loadAd(container);

        container.getChildAt(0).performClick();
        // on mobile data the wifi warning comes first
        AlertDialog warning = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with the positive button is what lets the download go ahead.
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestEnv.await(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric only records a service start, so the intent is taken off the queue and the
        // service is created and started by hand below.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);

        // The install is an ACTION_VIEW activity start; other activities may be started before it,
        // so the helper drains the queue until one with that action turns up.
        Intent install = awaitStartedActivity(app, Intent.ACTION_VIEW);
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is handed over through the SDK's content provider under sdk_external_files,
        // while the bytes on disk sit in JDownload inside the app's external files dir.
        assertEquals("content://com.ixdetro.adsdk.AdSDKProvider/sdk_external_files/JDownload/a1.apk",
                install.getData().toString());
        assertArrayEquals(VendorServer.APK, Files.readAllBytes(new File(app.getExternalFilesDir(null), "JDownload/a1.apk").toPath()));
        // The view, click and download reports and the APK fetch itself each leave their own
        // request on TestEnv.server; each one is awaited rather than checked at once.
        for (String url : Arrays.asList("a1/view?a=1&position=infolist", "a1/click?a=1&position=infolist",
                "a1/download?a=1&position=infolist", "a1/app.apk")) {
            TestEnv.await(() -> !TestEnv.server.requests(BASE + url).isEmpty());
        }

        // the system tells of the install: the ad's install URLs are requested
        new AppReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.a1")));
        // The package name com.example.a1 ties the broadcast to ad a1, whose install URL is then
        // requested.
        TestEnv.await(() -> !TestEnv.server.requests(BASE + "a1/install?a=1&position=infolist").isEmpty());
    }

    @Test
    public void aDeniedPermissionDownloadsNothing() throws Exception {
        Application app = start(novaAd("a1", "[\"infolist\"]", 0, 0));
        AppCompatActivity activity = TestEnv.hostActivity();
        FrameLayout container = new FrameLayout(activity);
        JAdSDK.get().nativeHandler().loadAd(container);

        container.getChildAt(0).performClick();
        // Without granted storage permissions, the click starts PermissionUtils.PermissionActivity
        // instead of the download path.
        Intent ask = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionUtils.PermissionActivity.class.getName(), ask.getComponent().getClassName());
        // The permission activity is built from the recorded intent so that its result callback
        // can be driven directly.
        PermissionUtils.PermissionActivity permission =
                Robolectric.buildActivity(PermissionUtils.PermissionActivity.class, ask).setup().get();
        // -1 is PackageManager.PERMISSION_DENIED, so the single write permission comes back
        // refused.
        permission.onRequestPermissionsResult(0x4ad, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{-1});

        // The click is still reported although the permission was refused; only the download side
        // is withheld, as the next three asserts check.
        TestEnv.await(() -> !TestEnv.server.requests(BASE + "a1/click").isEmpty());
        assertNull(shadowOf(app).getNextStartedService());
        assertTrue(ShadowDialog.getLatestDialog() == null);
        assertTrue(TestEnv.server.requests(BASE + "a1/download").isEmpty());
    }

    @Test
    public void adsPastTheirViewOrClickCapOrInstalledAreNoLongerServed() throws Exception {
        // Going by the asserts below, a1 allows one view and a2 one click, while a3 has no limit;
        // all three share the infolist position.
        Application app = start(novaAd("a1", "[\"infolist\"]", 1, 0) + "," + novaAd("a2", "[\"infolist\"]", 0, 1)
                + "," + novaAd("a3", "[\"infolist\"]", 0, 0));
        AppCompatActivity activity = TestEnv.hostActivity();
        NativeHandler handler = JAdSDK.get().nativeHandler();

        // Placing a1 uses up its single view, so the stream that follows skips it.
        assertTrue(handler.loadAd(new FrameLayout(activity)));
        JStream second = handler.loadAdStream(activity);
        assertEquals("Title a2", second.getAppTitle());
        // One click uses up a2's cap, so the next stream moves on to a3.
        second.handleClick(new FrameLayout(activity));
        assertEquals("Title a3", handler.loadAdStream(activity).getAppTitle());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.a3";
        // Installing com.example.a3 marks the last ad as installed; with a1 and a2 capped, no ad
        // is left and loadAdStream returns null.
        shadowOf(app.getPackageManager()).installPackage(installed);
        assertNull(handler.loadAdStream(activity));
    }

    private static Intent awaitStartedActivity(Application app, String action) {
        // A one-element array lets the lambda record the match, since a lambda cannot assign to a
        // local variable.
        final Intent[] found = new Intent[1];
        TestEnv.await(() -> {
            Intent next;
            // Each poll consumes every queued start and keeps the last one whose action matches,
            // so earlier unrelated activity starts do not block the search.
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (action.equals(next.getAction())) {
                    found[0] = next;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }
}
