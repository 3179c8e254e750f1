/*
 * Switches the owner's view to a new frame animation. It stops any running one, sets the frames as
 * the background, makes the view visible and starts the animation. A null drawable changes
 * nothing.
 */
package com.melsalio.core;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimationRunnable
        implements Runnable {

    public final FrameAnimator owner;
    public final AnimationDrawable frames;

    public AnimationRunnable(FrameAnimator owner, AnimationDrawable frames) {
        this.owner = owner;
        this.frames = frames;
    }

    @Override
    public void run() {
        if (frames != null) {
            if (owner.frameAnimation != null) {
                owner.frameAnimation.stop();
            }
            owner.view.setBackgroundDrawable(frames);
            owner.view.setVisibility(View.VISIBLE);
            // The running animation is read back from the view's background and kept in
            // frameAnimation, so the next switch can stop it.
            owner.frameAnimation = (AnimationDrawable) owner.view.getBackground();
            owner.frameAnimation.start();
        }
    }
}
