package ctrip.base.ui.videoplayer.player;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Lets a business put its own views into the video player's overlay. Each method returns the view
 * for one area, or null (the default) to leave that area empty.
 */
public abstract class CTVideoPlayerCustomBaseView {

    public View createCustomTopView() {
        return null;
    }

    public View createCustomCenterView() {
        return null;
    }

    public View createCustomRightView() {
        return null;
    }

    /** Icon of the function entry button. */
    public Drawable createCustomEntryDrawable() {
        return null;
    }

    public View createCustomBottomContentView() {
        return null;
    }

    /** View placed in the bottom bar's title area. */
    public View createBottomTitleCustomView() {
        return null;
    }
}
