/*
 * Countdown timer that passes each tick's remaining milliseconds, and the final finish, to a
 * callback. The callback must not be null, because both overrides call it without checking.
 */
package com.privitor.watershower.utils;

import android.os.CountDownTimer;

/** A CountDownTimer that forwards to a callback. */
public class TimeCount extends CountDownTimer {
    private TimeOutCallback callback;

    public TimeCount(long millisInFuture, long countDownInterval, TimeOutCallback callback) {
        super(millisInFuture, countDownInterval);
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        callback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        callback.onFinish();
    }

    public interface TimeOutCallback {
        void onFinish();

        void onTick(long millisUntilFinished);
    }
}
