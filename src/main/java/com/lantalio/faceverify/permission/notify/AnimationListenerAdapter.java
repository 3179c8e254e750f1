/*
 * Base animation listener whose start and repeat callbacks do nothing, so subclasses only supply
 * onAnimationEnd.
 */
package com.lantalio.faceverify.permission.notify;

import android.view.animation.Animation;

public abstract class AnimationListenerAdapter implements Animation.AnimationListener {

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

}
