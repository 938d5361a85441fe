/*
 * Tests the update check that a host starts through JAdSDK.get().appHandler().checkUpdate. Each
 * test serves update keys in the config, waits for set-up, then opens a themed host activity for
 * the dialogs. It reads the dialog's views by id, clicks its buttons, and follows the started
 * service and activities through Robolectric shadows. Later checks edit JAdConf's live config map
 * to change the case without a new start.
 */
package com.ixdetro.adsdk;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.ixdetro.adsdk.update.UpdateDialog;
import com.ixdetro.adsdk.update.UpdateService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import static com.ixdetro.adsdk.TestEnv.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JAdSDK.get().appHandler().checkUpdate shows UpdateDialog for a newer version, downloads and installs it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Ends in .apk, so VendorServer serves its APK bytes here, and the download can be counted by
     * this URL.
     */
    private static final String APK = "http://ads.vendorhost.example/update/app-40.apk";
    /**
     * Set in start for every test, as the dialogs need an AppCompat host.
     */
    private AppCompatActivity activity;

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    private Application start(String config) throws Exception {
        TestEnv.start(config, "[]");
        Application app = TestEnv.buildAndAwaitSetUp();
        activity = TestEnv.hostActivity();
        return app;
    }

    /**
     * Throws ClassCastException for a view that is not a TextView, and NullPointerException if the
     * id is missing.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void newerVersionShowsTheDialogThenDownloadsAndInstallsTheApk() throws Exception {
        // From the second test, the app's version code is at least 10 and below 35, so min 10
        // makes a normal update. Four backslashes in source become \\n in the JSON, which arrives
        // as a backslash and n, yet the dialog shows a line break.
        Application app = start(json("update_apk_file_url_android", APK, "update_version_code_android", "40",
                "update_version_min_android", "10", "update_version_name_android", "4.0",
                "update_version_log_android", "Faster\\\\nSafer", "update_apk_file_size_android", "5M",
                "update_style_android", "2", "update_download_android", "true"));
        // Granted before the click, so the download path runs without a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        JAdSDK.get().appHandler().checkUpdate(activity, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateDialog);
        assertEquals("哇，有新版v4.0可以下载啦！", text(dialog, R.id.tv_title));
        assertEquals("新版本大小：5M", text(dialog, R.id.tv_size));
        assertEquals("Faster\nSafer", text(dialog, R.id.tv_description));

        dialog.findViewById(R.id.btn_update).performClick();
        // getNextStartedService removes the intent, and Robolectric does not run services itself,
        // so the test creates UpdateService from it and calls startCommand.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        // peek leaves the install intent queued for getNextStartedActivity below; the install
        // starts only after the APK has been fetched.
        TestEnv.await(() -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Exactly one download of the APK.
        assertEquals(1, TestEnv.server.requests(APK).size());
    }

    @Test
    public void forcedUpdateCannotBeClosedWhileANormalOneClosesAndOpensTheStore() throws Exception {
        Application app = start(json("update_apk_file_url_android", APK, "update_version_code_android", "40",
                "update_version_min_android", "35", "update_style_android", "3", "update_version_log_android", "Fixes"));
        JAdSDK.get().appHandler().checkUpdate(activity, false);
        Dialog forced = ShadowDialog.getLatestDialog();
        assertEquals("版本过低，升级到最新版本吧！", text(forced, R.id.tv_title));
        assertEquals(View.GONE, forced.findViewById(R.id.ib_close).getVisibility());
        // Back must not close a forced dialog, and neither may the update click below.
        forced.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(forced.isShowing());
        forced.findViewById(R.id.btn_update).performClick();
        assertTrue(forced.isShowing());
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        // Lowering min in the live map makes the same check a normal update.
        JAdConf.get().getConfig().put("update_version_min_android", "10");
        JAdSDK.get().appHandler().checkUpdate(activity, false);
        Dialog normal = ShadowDialog.getLatestDialog();
        normal.findViewById(R.id.ib_close).performClick();
        assertFalse(normal.isShowing());
    }

    @Test
    public void noApkUrlOrNoNewerVersionToastsWhenAsked() throws Exception {
        // No update keys at all, so no APK URL.
        start("{}");
        Map<String, String> config = JAdConf.get().getConfig();
        JAdSDK.get().appHandler().checkUpdate(activity, true);
        assertEquals("已经是最新版本啦！", ShadowToast.getTextOfLatestToast());

        config.put("update_apk_file_url_android", APK);
        config.put("update_version_code_android", "20");
        // The expected toast implies 20 is not above the app's version code, so no dialog may
        // show.
        JAdSDK.get().appHandler().checkUpdate(activity, true);
        assertEquals("当前已是最新版本!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }
}
