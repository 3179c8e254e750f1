/*
 * Works like AnimationRunnable, but it first moves the owner's view to startY. It ignores a
 * drawable that is null or has no frames.
 */
package com.melsalio.core;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;

public class AnimationStartRunnable
        implements Runnable {

    public final FrameAnimator owner;
    public final AnimationDrawable frames;
    public final float startY;

    public AnimationStartRunnable(FrameAnimator owner, AnimationDrawable frames, float y) {
        this.owner = owner;
        this.frames = frames;
        this.startY = y;
    }

    @Override
    public void run() {
        // When this check fails, nothing is touched, so the current animation keeps running at its
        // old position.
        if (frames != null && frames.getNumberOfFrames() > 0) {
            if (owner.frameAnimation != null) {
                owner.frameAnimation.stop();
            }
            owner.view.setY(startY);
            owner.view.setBackgroundDrawable(frames);
            owner.view.setVisibility(View.VISIBLE);
            owner.frameAnimation = (AnimationDrawable) owner.view.getBackground();
            owner.frameAnimation.start();
        }
    }
}
