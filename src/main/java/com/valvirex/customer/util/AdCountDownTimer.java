/*
 * Wraps an Android CountDownTimer and forwards its ticks and finish to the abstract methods,
 * adding the share of time elapsed as a percentage.
 */
package com.valvirex.customer.util;

import android.os.CountDownTimer;

/**
 * Like CountDownTimer, but each tick also reports how much of the time has passed, 0-100.
 */
public abstract class AdCountDownTimer {
    private final CountDownTimer timer;

    public AdCountDownTimer(final long millisInFuture, long countDownInterval) {
        timer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time times 100 divided by the total, in long arithmetic, e.g. 5000 ms
                // total with 3000 left gives 2000 × 100 / 5000 = 40. millisInFuture must be
                // positive.
                AdCountDownTimer.this.onTick(millisUntilFinished,
                        (int) ((millisInFuture - millisUntilFinished) * 100 / millisInFuture));
            }

            @Override
            public void onFinish() {
                AdCountDownTimer.this.onFinish();
            }
        };
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();

    public void start() {
        timer.start();
    }

    public void cancel() {
        timer.cancel();
    }
}
