package ctrip.android.view.gif;

/**
 * animation listener
 *
 */
public interface AnimationListener {
    /**
     * When the animation is completed call this function
     */
    void onAnimationCompleted();
}
