package ctrip.android.pay.view.listener;

/**
 * Follows a height animation (see liftAnimation in TempUtil).
 */
public interface UpdateHeightListener {

    /**
     * @param height the height of the current animation step, in px
     * @param isEnd  whether this is the final height
     */
    void updateViewHeight(int height, boolean isEnd);
}
