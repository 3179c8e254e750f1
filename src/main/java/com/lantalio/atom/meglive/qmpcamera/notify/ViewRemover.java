/*
 * Detaches a notification view from its window's decor view, either at once or after a 300 ms
 * slide-out animation; the manager posts it to the view's own queue.
 */
package com.lantalio.atom.meglive.qmpcamera.notify;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lantalio.atom.meglive.qmpcamera.R;

public class ViewRemover implements Runnable {
    final boolean animated;
    final PermsNotifyView view;

    ViewRemover(PermsNotifyView view, boolean animated) {
        this.view = view;
        this.animated = animated;
    }

    @Override
    public void run() {
        // When animated, detaching waits for onAnimationEnd, so the view stays attached while it
        // slides out.
        if (animated) {
            Animation animAlpha = AnimationUtils.loadAnimation(
                    view.getContext(), R.anim.qmp_camera_notify_slide_out_to_top);
            int flag = PermsNotifyView.DEFAULT_FLAG;
            animAlpha.setDuration(300);
            view.startAnimation(animAlpha);
            animAlpha.setAnimationListener(new AnimationEndListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    view.decorView.removeView(view);
                }
            });
        } else {
            view.decorView.removeView(view);
        }
    }
}
