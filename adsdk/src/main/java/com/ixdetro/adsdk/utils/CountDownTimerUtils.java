/*
 * Wraps Android's CountDownTimer in a chainable builder: set the total time, the tick interval and
 * the delegates, then call start. Each start cancels any running timer and builds a new one from
 * the current settings. Settings changed after start only take effect on the next start.
 */
package com.ixdetro.adsdk.utils;

import android.os.CountDownTimer;

/**
 * A configurable countdown: ticks every interval until the time is up, then finishes.
 */
public class CountDownTimerUtils {
    private long millisInFuture;
    /**
     * Ticks default to one second apart when no interval is set.
     */
    private long countDownInterval = 1000L;
    private TickDelegate tickDelegate;
    private FinishDelegate finishDelegate;
    private CountDownTimer timer;

    public static CountDownTimerUtils getCountDownTimer() {
        return new CountDownTimerUtils();
    }

    public CountDownTimerUtils setMillisInFuture(long millisInFuture) {
        this.millisInFuture = millisInFuture;
        return this;
    }

    public CountDownTimerUtils setCountDownInterval(long countDownInterval) {
        this.countDownInterval = countDownInterval;
        return this;
    }

    public CountDownTimerUtils setTickDelegate(TickDelegate tickDelegate) {
        this.tickDelegate = tickDelegate;
        return this;
    }

    public CountDownTimerUtils setFinishDelegate(FinishDelegate finishDelegate) {
        this.finishDelegate = finishDelegate;
        return this;
    }

    public void start() {
        // Cancelling first means two starts never leave two timers running and calling the same
        // delegates.
        cancel();
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The delegates are read at each tick, so a delegate set after start is still
                // called, and a null one is skipped.
                if (tickDelegate != null) tickDelegate.onTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                if (finishDelegate != null) finishDelegate.onFinish();
            }
        };
        timer.start();
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            // Cleared so that a repeated cancel, or the cancel at the top of start, does nothing.
            timer = null;
        }
    }

    public interface TickDelegate {
        void onTick(long pMillisUntilFinished);
    }

    public interface FinishDelegate {
        void onFinish();
    }
}
