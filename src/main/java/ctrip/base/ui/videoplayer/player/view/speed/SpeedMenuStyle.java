/*
 * Chooses which screen edge the speed menu slides in from.
 */
package ctrip.base.ui.videoplayer.player.view.speed;

public enum SpeedMenuStyle {
    /**
     * 底部
     */
    BOTTOM_ENTER,

    /**
     * 右侧
     */
    RIGHT_ENTER
}
