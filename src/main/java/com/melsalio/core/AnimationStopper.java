/*
 * Runnable that stops the holder's frame animation. It reads frameAnimation at run time rather
 * than at construction, and does nothing while that field is null.
 */
package com.melsalio.core;

import android.graphics.drawable.AnimationDrawable;

public class AnimationStopper implements Runnable {

    public final FrameAnimator holder;

    public AnimationStopper(FrameAnimator holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        AnimationDrawable anim = holder.frameAnimation;
        if (anim != null) {
            anim.stop();
        }
    }
}
