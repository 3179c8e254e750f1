package ctrip.android.pay.view.component;

import android.os.CountDownTimer;

/**
 * A countdown (e.g. the wait before a new SMS code may be asked for) that remembers how many
 * seconds are left; 0 means it is not running.
 */
public class TimerCounter extends CountDownTimer {

    private int leftCount = 0;

    /**
     * @param millisInFuture    length of the countdown in ms
     * @param countDownInterval tick interval in ms
     */
    public TimerCounter(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /** Seconds left, 0 when the countdown is not running. */
    public int getLeftCount() {
        return leftCount;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        leftCount = (int) Math.ceil(millisUntilFinished / 1000.0);
    }

    @Override
    public void onFinish() {
        leftCount = 0;
    }
}
