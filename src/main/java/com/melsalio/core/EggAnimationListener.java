/*
 * Copies each animation frame's value into the egg view as an int and invalidates the view so it
 * redraws. The animator must produce Integer values or the cast fails.
 */
package com.melsalio.core;

import android.animation.ValueAnimator;

import com.evvemex.csg.lv5.sdk.view.EggView;

public class EggAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final EggView eggView;

    public EggAnimationListener(EggView eggView) {
        this.eggView = eggView;
    }


    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        eggView.animatedValue = (int) animation.getAnimatedValue();
        eggView.invalidate();
    }
}
