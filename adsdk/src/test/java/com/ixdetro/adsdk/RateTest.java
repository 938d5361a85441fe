/*
 * Checks the rate prompt shown by appHandler().handleOnRate, and RateDialogFragment on its own. A
 * shared OnRateListener records each callback into events, so the tests count prompts through
 * ShadowDialog and listener calls through the list. The config keys turn the prompt on, cap how
 * many times it shows and set its three texts. A click on the store button opens the market page
 * for the app's package and ends the prompt for good.
 */
package com.ixdetro.adsdk;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.TextView;

import com.ixdetro.adsdk.rate.OnRateListener;
import com.ixdetro.adsdk.rate.RateDialogFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static com.ixdetro.adsdk.TestEnv.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * JAdSDK.get().appHandler().handleOnRate and RateDialogFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class RateTest {
    /**
     * Filled in call order by the listener: "after" for handleAfter, and "back:" plus a pass flag
     * for handleRateBack.
     */
    private final List<String> events = new ArrayList<>();
    private final OnRateListener listener = new OnRateListener() {
        @Override
        public void handleAfter() {
            events.add("after");
        }

        @Override
        public void handleRateBack(long clickMillis, long awayMillis) {
            // The two timing checks are folded into one flag, so a single string compare asserts
            // that the click time was set and the time away was not negative.
            events.add("back:" + (clickMillis > 0 && awayMillis >= 0));
        }
    };
    private AppCompatActivity activity;

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /**
     * Each test supplies only a config, and the ad list stays empty; the host activity is kept for
     * AppHandlerCalls.
     */
    private Application start(String config) throws Exception {
        TestEnv.start(config, "[]");
        Application app = TestEnv.buildAndAwaitSetUp();
        activity = TestEnv.hostActivity();
        return app;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void ratePromptShowsUpToTheLimitAndTheStoreButtonEndsItForGood() throws Exception {
        // A rate_limit_time_android of 2 caps the prompt at two showings, so the three calls below
        // show two dialogs.
        Application app = start(json("enable_rate_android", "true", "rate_limit_time_android", "2",
                "rate_message_android", "Like it?", "rate_confirm_text_android", "Rate", "rate_cancel_text_android", "Later"));
        AppHandlerCalls calls = new AppHandlerCalls();

        calls.rate(3);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals("Like it?", text(dialog, R.id.rate_message_textview));
        assertEquals("Rate", text(dialog, R.id.playstore_button));
        assertEquals("Later", text(dialog, R.id.cancel_button));
        assertEquals(1, events.size());

        // The store button both starts the market intent and dismisses the dialog, as the next
        // asserts show.
        dialog.findViewById(R.id.playstore_button).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertFalse(dialog.isShowing());
        // the next start resets the counter, but the prompt never shows again
        TestEnv.build();
        // The call after the restart still reaches the listener, taking the event count to two.
        calls.rate(1);
        assertEquals(2, events.size());
    }

    @Test
    public void ratePromptOffUnlessTrueAndDefaultsWhenEmpty() throws Exception {
        // Any value other than "true" leaves the prompt off, yet the single call still reaches the
        // listener once.
        start(json("enable_rate_android", "yes"));
        AppHandlerCalls calls = new AppHandlerCalls();
        calls.rate(1);
        assertEquals(1, events.size());

        // The config map is changed in place, so the next calls read the new value without a
        // restart.
        JAdConf.get().getConfig().put("enable_rate_android", "true");
        calls.rate(4);
        // No rate_limit_time_android key is set, so the default limit applies: four calls bring
        // the shown dialogs to three.
        assertEquals(3, ShadowDialog.getShownDialogs().size());
        assertEquals(2, events.size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With no text keys, the dialog falls back to its built-in message and button labels.
        assertEquals("喜欢就去市场好评支持一下吧", text(dialog, R.id.rate_message_textview));
        assertEquals("去评价", text(dialog, R.id.playstore_button));
        assertEquals("下次再说", text(dialog, R.id.cancel_button));
        // Cancel dismisses the dialog without opening the store.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void rateDialogFragmentOpensTheStoreAndReportsTheReturn() throws Exception {
        Application app = start("{}");
        RateDialogFragment fragment = RateDialogFragment.newInstance("Like it?", "Rate", "Later", listener);
        // executePendingTransactions runs the show at once, so the dialog and its views exist for
        // the checks that follow.
        fragment.show(activity.getSupportFragmentManager(), RateDialogFragment.TAG);
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals("Like it?", text(fragment.getDialog(), R.id.rate_message_textview));
        Button store = fragment.getDialog().findViewById(R.id.playstore_button);
        assertEquals("Rate", store.getText().toString());

        store.performClick();
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://details?id="));
        // Calling onResume by hand stands for coming back from the store, which is when the
        // fragment reports the return through handleRateBack.
        fragment.onResume();
        TestEnv.await(() -> !events.isEmpty());

        assertEquals(1, events.size());
        assertEquals("back:true", events.get(0));
    }

    /**
     * Repeats handleOnRate on the stored activity with the shared listener, as many times as
     * asked.
     */
    private class AppHandlerCalls {
        void rate(int times) {
            for (int i = 0; i < times; i++) {
                JAdSDK.get().appHandler().handleOnRate(activity, listener);
            }
        }
    }
}
