/*
 * Holds fixed defaults for the banner: timings in milliseconds, dot indicator sizes and margins
 * converted from dp to pixels when the class loads, dot colours and on/off flags.
 */
package ctrip.android.adlib.nativead.view;

import android.graphics.Color;

import ctrip.android.adlib.util.AdDeviceInfoUtil;

public class ADBannerDefaults {
    public static final int BANNER_DURATION = 500;
    public static final int DEFAULT_LABEL_DIP;
    public static final int DELAY_TIME = 3000;
    public static final int DOTS_BOTTOM_MARGIN;
    public static final int DOTS_DEFAULT_SITE = 13;
    public static final int DOTS_LEFT_MARGIN;
    public static final int DOTS_RIGHT_MARGIN;
    public static final int DOTS_SELECTOR = 0;
    public static final int DOTS_SELECTOR_WIDTH;
    public static final int DOTS_SPACE_MARGIN;
    public static final int DOTS_WIDTH;
    public static final int ENABLED_COLOR;
    public static final boolean IS_START_ROTATION = true;
    public static final boolean IS_VISIBLE_DOTS = true;
    public static final int LABEL_LEFT = 9;
    public static final int NORMAL_COLOR;
    public static final boolean VIEW_PAGER_TOUCH_MODE = true;
    /**
     * Set before the static block runs, since static initialisers run in textual order; the block
     * then copies this value.
     */
    public static final int DEFAULT_DIP = AdDeviceInfoUtil.getPixelFromDip(4.0f);

    static {
        int pixelFromDip = AdDeviceInfoUtil.getPixelFromDip(2.0f);
        DEFAULT_LABEL_DIP = pixelFromDip;
        // The chain gives the space, left, right and bottom margins and DOTS_WIDTH the same 4dp
        // pixel value.
        DOTS_SPACE_MARGIN = DEFAULT_DIP;
        DOTS_LEFT_MARGIN = DOTS_SPACE_MARGIN;
        DOTS_RIGHT_MARGIN = DOTS_LEFT_MARGIN;
        DOTS_BOTTOM_MARGIN = DOTS_RIGHT_MARGIN;
        DOTS_SELECTOR_WIDTH = AdDeviceInfoUtil.getPixelFromDip(12.0f);
        DOTS_WIDTH = DOTS_BOTTOM_MARGIN;
        // Normal dots use the same white with an alpha byte of 77 hex, so they draw translucent.
        ENABLED_COLOR = Color.parseColor("#FFFFFF");
        NORMAL_COLOR = Color.parseColor("#77FFFFFF");
    }
}
