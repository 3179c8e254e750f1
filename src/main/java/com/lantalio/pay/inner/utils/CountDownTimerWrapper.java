/*
 * Wraps an Android CountDownTimer and forwards its callbacks to the subclass's abstract onTick and
 * onFinish after the remaining milliseconds pass through format. A subclass implements only those
 * two callbacks. start and cancel go straight to the inner timer, so nothing runs until start is
 * called.
 */
package com.lantalio.pay.inner.utils;

import android.os.CountDownTimer;

import java.util.Locale;

/**
 * A count-down that hands the remaining time already formatted: format 1 gives "mm:ss", format 2
 * "HH:mm:ss", any other value the Chinese form of FormatUtils.formatDateByChinese.
 */
public abstract class CountDownTimerWrapper {

    public static final int FORMAT_MINUTE_SECOND = 1;
    public static final int FORMAT_HOUR_MINUTE_SECOND = 2;

    private final int mFormat;
    private final CountDownTimer mTimer;

    public CountDownTimerWrapper(int format, long millisInFuture, long countDownInterval) {
        mFormat = format;
        mTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownTimerWrapper.this.onTick(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Always formats zero, so with format 1 the last callback gets "00:00" whatever
                // remainder the timer had left.
                CountDownTimerWrapper.this.onFinish(format(0));
            }
        };
    }

    public abstract void onTick(String remainTime);

    public abstract void onFinish(String remainTime);

    public final void start() {
        mTimer.start();
    }

    public final void cancel() {
        mTimer.cancel();
    }

    private String format(long millis) {
        // Rounds up to whole seconds, so 59001 ms gives 60 and, in format 1, "01:00"; any partial
        // second still shows as 1, and negative input ends at 0.
        long seconds = Math.max(0, (millis + 999) / 1000);
        if (mFormat == FORMAT_MINUTE_SECOND) {
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        } else if (mFormat == FORMAT_HOUR_MINUTE_SECOND) {
            return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
        return FormatUtils.formatDateByChinese(seconds * 1000);
    }
}
