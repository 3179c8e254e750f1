/*
 * A FrameLayout that forwards its own view-animation start and end callbacks to one optional
 * Animation.AnimationListener, passing whatever getAnimation returns at that moment.
 */
package ctrip.android.pay.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

public class PayTypeFragmentContainerView extends FrameLayout {

    private Animation.AnimationListener animationListener;

    public PayTypeFragmentContainerView(Context context) {
        super(context);
    }

    public PayTypeFragmentContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PayTypeFragmentContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setAnimationListener(Animation.AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    @Override
    public void onAnimationStart() {
        // The superclass runs first, so the listener is called after the view has handled the
        // event.
        super.onAnimationStart();
        if (animationListener != null) {
            animationListener.onAnimationStart(getAnimation());
        }
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animationListener != null) {
            animationListener.onAnimationEnd(getAnimation());
        }
    }
}
