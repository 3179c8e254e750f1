/*
 * Seek bar that, when an answer is rejected, shakes around its current progress and then snaps
 * back to zero. The constructor derives the shake size from the bar's max.
 */
package com.lantalio.patch.view.verify.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

class VerifySeekBar extends SeekBar {
    public static final int AMPLITUTE_PERECENT = 120;
    public static final int ANIMATION_DURATION = 300;
    private int mAmplitude;

    public VerifySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Uses integer division: a max of 1200 gives 10, while any max under 120 gives 0 and the
        // shake does nothing visible. The value is read only here, so a later setMax does not
        // change it.
        mAmplitude = getMax() / AMPLITUTE_PERECENT;
    }

    void resetProgress() {
        final int progress = getProgress();
        final int positiveA = Math.min(progress + mAmplitude, getMax());
        final int negativeA = Math.max(progress - mAmplitude, 0);
        // Makes two full swings, clamped to [0, max]. For example, progress 50 with amplitude 10
        // runs 50,60,50,40,50,60,50,40,50 over 300 ms.
        ValueAnimator move = ValueAnimator.ofInt(
                progress,
                positiveA,
                progress,
                negativeA,
                progress,
                positiveA,
                progress,
                negativeA,
                progress);

        move.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int progress = (int) animation.getAnimatedValue();
                setProgress(progress);
            }
        });

        move.setDuration(ANIMATION_DURATION);
        move.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Progress set from code reports fromUser false to the change listener, so neither
                // the animation nor this reset counts as sliding.
                setProgress(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        move.start();
    }
}
