/*
 * Copies each animated float into the egg view's alpha and invalidates the view, so the next draw
 * uses the new alpha.
 */
package com.melsalio.core;

import android.animation.ValueAnimator;

import com.evvemex.csg.lv5.sdk.view.EggView;

public class EggAlphaListener
        implements ValueAnimator.AnimatorUpdateListener {

    public final EggView eggView;

    public EggAlphaListener(EggView eggView) {
        this.eggView = eggView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        eggView.alpha = ((Float) animator.getAnimatedValue()).floatValue();
        eggView.invalidate();
    }
}
