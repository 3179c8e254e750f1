/*
 * Builds a looping frame animation from string resources that name drawables, and stops a held
 * animation on the UI thread, hiding its view.
 */
package com.melsalio.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class FrameAnimator {
    public Context context;
    public View view;
    private static final int GESTURE_FRAME_DURATION = 500;
    public AnimationDrawable frameAnimation = null;

    /**
     * Each id is a string resource whose text names a drawable fetched through ResourceHelper.
     * Missing drawables are skipped and each kept frame shows for 500 ms. Any exception discards
     * all frames and returns null, as does having no frames.
     */
    public AnimationDrawable buildFrames(Context context, int... ids) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        animationDrawable.setOneShot(false);

        int frameCount = 0;
        Drawable frame;
        for (int id : ids) {
            try {
                String string = context.getString(id);
                frame = ResourceHelper.getInstance(context).getDrawable2(string);
                if (frame != null) {
                    animationDrawable.addFrame(frame, GESTURE_FRAME_DURATION);
                    ++frameCount;
                }
            } catch (Throwable ignore) {
                return null;
            }
        }

        return frameCount <= 0 ? null : animationDrawable;
    }

    public FrameAnimator(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    public void stopAnimation() {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (frameAnimation != null) {
                    frameAnimation.stop();
                    view.setVisibility(View.GONE);
                }
            }
        });
    }
}
