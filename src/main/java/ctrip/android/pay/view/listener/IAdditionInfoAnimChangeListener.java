package ctrip.android.pay.view.listener;

import android.view.animation.Animation;

/**
 * Follows the expand/collapse animation of the order addition info block.
 */
public interface IAdditionInfoAnimChangeListener {

    void expandAnimationStart(Animation animation);

    void expandAnimationEnd(Animation animation);

    void collapseAnimationEnd(Animation animation);
}
