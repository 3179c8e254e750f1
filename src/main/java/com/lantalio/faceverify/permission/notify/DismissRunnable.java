/*
 * Removes a notice view from the window's decor view, either at once or after a slide-out
 * animation.
 */
package com.lantalio.faceverify.permission.notify;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lantalio.faceverify.R;

public final class DismissRunnable implements Runnable {

    public final PermsNotifyView notifyView;
    /**
     * True plays the slide-out and removes the view when it ends; false removes it immediately.
     */
    public final boolean slideOut;

    public DismissRunnable(PermsNotifyView permsNotifyView, boolean flag) {
        notifyView = permsNotifyView;
        slideOut = flag;
    }

    @Override
    public final void run() {
        if (slideOut) {
            final Animation animation = AnimationUtils.loadAnimation(notifyView.getContext(), R.anim.facelib_notify_slide_out_to_top);
            // 300 ms overrides whatever duration the animation resource declares.
            animation.setDuration(300);
            notifyView.startAnimation(animation);
            animation.setAnimationListener(new SlideOutEndListener(this));
        } else {
            PermsNotifyView.getDecorView2(notifyView).removeView(notifyView);
        }
    }
}
