/*
 * Swaps the prompt's content once the animation this listener is attached to ends. The activity's
 * prompt text replays the activity's enter animation, receives the stored text and announces it,
 * and the prompt view then replays the same enter animation.
 */
package com.melsalio.core;

import android.view.animation.Animation;

import com.evvemex.csg.lv5.sdk.detect.actionflash.ActionFlashLivenessActivity;

public class ActionFlashAnimListener implements Animation.AnimationListener {
    public final ActionFlashLivenessActivity activity;
    public final String text;

    public ActionFlashAnimListener(ActionFlashLivenessActivity activity, String str) {
        this.activity = activity;
        this.text = str;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.promptText.startAnimation(activity.enterAnimation);
        activity.promptText.setText(text);
        activity.announcePrompt(activity.promptText, text);
        activity.promptView.startAnimation(activity.enterAnimation);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
