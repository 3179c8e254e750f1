package com.melsalio.core;

import android.util.TypedValue;
import android.view.View;

import com.evvemex.csg.lv5.sdk.detect.color.FlashLivenessActivity;

/**
 * Sets the top tips text size to 15sp in FlashLivenessActivity and stores the view height as the text top offset
 */
public class TextSizeRunnable implements Runnable {
    public final FlashLivenessActivity activity;

    public TextSizeRunnable(final FlashLivenessActivity activity) {
        this.activity = activity;
    }

    /**
     * This changes view state, so it must run on the main thread.
     */
    @Override
    public void run() {
        // The size is in sp, so it follows the user's font scale.
        activity.topTipsView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        activity.topTipsView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        activity.textTopOffset = activity.topTipsView.getMeasuredHeight();
    }
}
