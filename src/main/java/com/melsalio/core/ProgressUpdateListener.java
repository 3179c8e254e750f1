/*
 * Feeds each animation tick into a LoadingCoverView as its progress and marks it progressing.
 */
package com.melsalio.core;

import android.animation.ValueAnimator;

import com.evvemex.csg.lv5.sdk.view.LoadingCoverView;

public class ProgressUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final LoadingCoverView coverView;

    public ProgressUpdateListener(LoadingCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Needs a float animator such as ValueAnimator.ofFloat, since the value is cast to Float.
        coverView.progress = (Float) animation.getAnimatedValue();
        coverView.status = LoadingCoverView.Status.PROGRESSING;
        coverView.postInvalidate();
    }
}
