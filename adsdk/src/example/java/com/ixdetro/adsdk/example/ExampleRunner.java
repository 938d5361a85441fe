/*
 * Drives the example app end to end under Robolectric. A local vendor server is started once from
 * the sample JSON resources. The test then opens the splash activity, follows the intent it starts
 * into the main activity and clicks each button in turn, printing what each view or dialog shows.
 * Work the SDK does on other threads reaches the main looper as posted messages, so await and idle
 * run that looper until the expected view appears. At the end it lists the URLs the server
 * received, without their query strings.
 */
package com.ixdetro.adsdk.example;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixdetro.adsdk.JAdSDK;
import com.ixdetro.adsdk.R;
import com.ixdetro.adsdk.ui.NativeAdView;
import com.ixdetro.adsdk.ui.NovaSplashView;
import com.ixdetro.stubs.VendorServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example app with Robolectric as its Android host and the stand-in vendor server (sample
 * config and ads from stubs/), goes through its screens and prints what each call showed.
 * Run it with: mvn -B -q -Pexample test
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApp.class)
public class ExampleRunner {
    private static VendorServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new VendorServer(read("/sample/config.json"), read("/sample/ads.json")).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void run() {
        Application app = RuntimeEnvironment.getApplication();
        print("== splash screen");
        ExampleSplashActivity splash = Robolectric.buildActivity(ExampleSplashActivity.class).setup().get();
        ViewGroup container = splash.findViewById(R.id.fl_container);
        // The splash ad is filled in after loading, so the container is polled until it has a
        // child.
        await(() -> container.getChildCount() > 0);
        View ad = container.getChildAt(0);
        // The ImageView's tag holds the image URL, since ExampleImageLoader stores the path with
        // setTag; any other child is read as a TextView.
        if (ad instanceof NovaSplashView) {
            print("  nova splash ad, image " + ((ImageView) ad.findViewById(R.id.ad_app_image)).getTag() + ", "
                    + ((TextView) ad.findViewById(R.id.tv_count)).getText());
        } else {
            print("  " + ((TextView) ad).getText());
        }
        // Waiting for the native ad here means the main screen's loadAd can find one ready.
        await(() -> JAdSDK.get().nativeHandler().isNativeAdReady());
        Intent next;
        // Each round advances the main looper's clock by one second and runs whatever falls due,
        // so the splash's timed steps pass without real waiting; the loop stops once the splash
        // has started an activity.
        while ((next = shadowOf(splash).getNextStartedActivity()) == null) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        print("  splash closed, the app goes on to " + next.getComponent().getShortClassName());

        print("== main screen");
        // The main activity is built from the very intent the splash started.
        ExampleMainActivity main = Robolectric.buildActivity(ExampleMainActivity.class, next).setup().get();
        idle();
        View nativeAd = main.nativeContainer.getChildAt(0);
        // If the container's first child is not a NativeAdView, nothing is printed for it.
        if (nativeAd instanceof NativeAdView) {
            print("  native ad: \"" + text(nativeAd, R.id.ad_app_title) + "\" - " + text(nativeAd, R.id.ad_app_desc)
                    + ", image " + ((ImageView) nativeAd.findViewById(R.id.ad_app_image)).getTag());
        }

        print("== interstitial");
        main.interstitial.performClick();
        idle();
        print("== rewarded video");
        main.rewardVideo.performClick();
        idle();

        print("== recommendation");
        main.recommend.performClick();
        // The recommendation dialog is a fragment tagged AdDialogFragment that appears only after
        // loading, hence the wait.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("AdDialogFragment") != null);
        Fragment recommendation = main.getSupportFragmentManager().findFragmentByTag("AdDialogFragment");
        View dialog = recommendation.getView();
        print("  dialog: \"" + text(dialog, R.id.tv_app_title) + "\" " + text(dialog, R.id.tv_app_rank) + " - "
                + text(dialog, R.id.tv_app_desc) + ", icon " + ((ImageView) dialog.findViewById(R.id.iv_app_icon)).getTag()
                + ", button \"" + text(dialog, R.id.btn_app_install) + "\"");
        dialog.findViewById(R.id.btn_close).performClick();
        idle();

        print("== rate");
        main.rate.performClick();
        // getLatestDialog returns the last dialog shown; it is read right after the click, with no
        // wait.
        Dialog rate = ShadowDialog.getLatestDialog();
        print("  dialog: \"" + text(rate.getWindow().getDecorView(), R.id.rate_message_textview) + "\" ["
                + text(rate.getWindow().getDecorView(), R.id.playstore_button) + "] ["
                + text(rate.getWindow().getDecorView(), R.id.cancel_button) + "]");
        // Cancel dismisses the rate dialog before the update dialog is opened.
        rate.findViewById(R.id.cancel_button).performClick();

        print("== update");
        main.update.performClick();
        Dialog update = ShadowDialog.getLatestDialog();
        View updateView = update.getWindow().getDecorView();
        // Newlines in the change log are replaced by " / " so the whole dialog prints on one line.
        print("  dialog: \"" + text(updateView, R.id.tv_title) + "\", " + text(updateView, R.id.tv_size)
                + ", log: " + text(updateView, R.id.tv_description).replace("\n", " / ") + ", button \""
                + text(updateView, R.id.btn_update) + "\"");
        print("== requests the vendor's servers saw: " + server.requests().size());
        for (String url : server.requests()) {
            // Everything from the first ? on is cut: for example, a/b?x=1 prints as a/b?...
            print("  " + url.replaceAll("\\?.*", "?..."));
        }
    }

    /**
     * Requires the view with this id under parent to be a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void print(String line) {
        System.out.println(line);
    }

    /**
     * Runs the messages already due on the main looper without moving its clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls the condition for up to 10000 ms of wall time. Each round runs the main looper, then
     * sleeps 10 ms so pool threads can post their results. After the deadline it throws
     * AssertionError. The final idle runs whatever the passing round posted.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the example did not get there in time");
            }
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /**
     * The \A delimiter matches only at the start of input, so next() returns the whole stream as
     * one token; an empty resource makes next() throw NoSuchElementException.
     */
    private static String read(String resource) {
        try (InputStream in = ExampleRunner.class.getResourceAsStream(resource);
             Scanner scanner = new Scanner(in, "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
