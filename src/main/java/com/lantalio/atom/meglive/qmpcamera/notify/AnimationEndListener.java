package com.lantalio.atom.meglive.qmpcamera.notify;

import android.view.animation.Animation;

/**
 * Animation listener for callers that only care about the end of an animation: start and repeat
 * do nothing, subclasses implement onAnimationEnd.
 */
public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
