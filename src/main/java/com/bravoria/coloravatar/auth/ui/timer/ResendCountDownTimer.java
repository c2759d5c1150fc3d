/*
 * Holds one CountDownTimer that is replaced on every restart, since a fresh instance is created
 * with the requested duration each time. The constructor builds the first timer without starting
 * it, so start or restart must follow; the tick interval never changes after construction.
 */
package com.bravoria.coloravatar.auth.ui.timer;

import android.os.CountDownTimer;

/**
 * Wraps a CountDownTimer so it can be restarted with a new duration. Subclasses get the ticks and
 * the finish through onTimerTick and onTimerFinish.
 */
public abstract class ResendCountDownTimer {

    private final long countDownInterval;
    private final long millisInFuture;
    private CountDownTimer timer;

    protected ResendCountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
        timer = createTimer(millisInFuture, countDownInterval);
    }

    /**
     * The given duration applies to this run only: with 60000 from the constructor, restart(30000)
     * counts 30 s and a later restart() counts 60 s again.
     */
    public void restart(long millisInFuture) {
        timer.cancel();
        timer = createTimer(millisInFuture, countDownInterval);
        timer.start();
    }

    public void restart() {
        restart(millisInFuture);
    }

    private CountDownTimer createTimer(long millisInFuture, long countDownInterval) {
        return new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                onTimerTick(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                onTimerFinish();
            }
        };
    }

    public void cancel() {
        timer.cancel();
    }

    public void start() {
        timer.start();
    }

    protected abstract void onTimerTick(long millisUntilFinished);

    public abstract void onTimerFinish();

}
