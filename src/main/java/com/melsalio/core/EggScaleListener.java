/*
 * Copies each animated float into the egg view's scale and invalidates the view, so the next draw
 * uses the new scale.
 */
package com.melsalio.core;

import android.animation.ValueAnimator;

import com.evvemex.csg.lv5.sdk.view.EggView;

public class EggScaleListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final EggView eggView;

    public EggScaleListener(EggView eggView) {
        this.eggView = eggView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        eggView.scale = ((Float) animator.getAnimatedValue()).floatValue();
        eggView.invalidate();
    }
}
