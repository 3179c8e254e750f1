/*
 * When the slide-out animation ends, removes the notice view from the decor view that the
 * DismissRunnable's view was shown in.
 */
package com.lantalio.faceverify.permission.notify;

import android.view.animation.Animation;

public final class SlideOutEndListener extends AnimationListenerAdapter {

    public final DismissRunnable owner;

    public SlideOutEndListener(DismissRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        PermsNotifyView.getDecorView2(owner.notifyView).removeView(owner.notifyView);
    }
}
