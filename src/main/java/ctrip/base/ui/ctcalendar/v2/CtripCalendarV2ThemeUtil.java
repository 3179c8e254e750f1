/*
 * Maps a theme type number to colors, drawables and icon resources for the calendar: 1 selects
 * orange, 2 royal blue, 3 alizarin red, and any other value the default blue. getThemeColorByType
 * is the color switch that the selected-day drawable builds on. The light background, arrow and
 * icon lookups keep their own switches, in which type 2 gets the default.
 */
package ctrip.base.ui.ctcalendar.v2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.calendar.R;
import ctrip.foundation.util.DeviceUtil;

public class CtripCalendarV2ThemeUtil {
    static public final int BLACK_COLOR = 0xff111111;
    static final public int RED_COLOR = Color.parseColor("#F5190A");
    static final public int DEFAULT_THEME_COLOR = Color.parseColor("#006ff6");
    /**
     * Color.parseColor reads eight-digit strings as AARRGGBB, so this is the default theme blue
     * with alpha 0x1A.
     */
    static private final int DEFAULT_LIGHT_SELECTEDBG_COLOR = Color.parseColor("#1A006ff6");
    static final private int ORANGE_THEME_COLOR = Color.parseColor("#FF6A50");
    static private final int ORANGE_LIGHT_SELECTEDBG_COLOR = Color.parseColor("#FDEEEB");
    static public final int ROYAL_BLUE_THEMECOLOR = Color.parseColor("#448AFF");
    /**
     * Both arrays share the same first drawable and differ only in the second.
     */
    static private final int[] TIP_BULUE_SELECTED_ARRAY = new int[]{R.drawable.common_calendar_tip_icon_selected, R.drawable.common_calendar_blue_tip_icon_unselected};
    static private final int[] TIP_ORANGE_ICON_ARRAY = new int[]{R.drawable.common_calendar_tip_icon_selected, R.drawable.common_calendar_orange_tip_icon_unselected};

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Parses the same string as RED_COLOR on every call instead of reading a constant.
     */
    static int AlizarinRedThemeColor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31354, new Class[0]);
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : Color.parseColor("#F5190A");
    }

    static int AlizarinRedThemeLightColor() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 31355, new Class[0]);
        // The same red with alpha 0x0f, returned as the light selected background for type 3.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : Color.parseColor("#0fF5190A");
    }

    /**
     * Type 1 gets the orange pair and every other type the blue pair; callers receive the shared
     * static array, so writing into it changes it for all later calls.
     */
    public static int[] getIconResIdArrayByType(int i) {
        return i == 1 ? TIP_ORANGE_ICON_ARRAY : TIP_BULUE_SELECTED_ARRAY;
    }

    /**
     * Only type 1 has an orange arrow; every other type, including 2 and 3, uses the default
     * arrow, and the right arrow follows the same rule.
     */
    public static int getIconResLeftArrowByType(int i) {
        if (i == 1) {
            return R.drawable.common_icon_calendar_arrow_left_orange_selected;
        }
        return R.drawable.common_icon_calendar_arrow_left_selected;
    }

    public static int getIconResRightArrowByType(int i) {
        if (i == 1) {
            return R.drawable.common_icon_calendar_arrow_right_orange_selected;
        }
        return R.drawable.common_icon_calendar_arrow_right_selected;
    }

    /**
     * Color switch behind getThemeColorSelectedDrawableByType: 1 orange, 2 royal blue, 3 the
     * parsed red, and anything else, such as 0 or -1, the default blue.
     */
    public static int getThemeColorByType(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 31356, new Class[]{Integer.TYPE});

        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        } else if (i == 1) {
            return ORANGE_THEME_COLOR;
        } else {
            if (i == 2) {
                return ROYAL_BLUE_THEMECOLOR;
            }
            if (i == 3) {
                return AlizarinRedThemeColor();
            }
            return DEFAULT_THEME_COLOR;
        }
    }

    @SuppressLint("WrongConstant")
    public static GradientDrawable getThemeColorSelectedDrawableByType(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 31357, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (GradientDrawable) proxy.result;
        }

        // Each call builds a new drawable: gradient type 0 (linear), corners of 2 dp converted to
        // pixels by DeviceUtil, and a solid fill of the theme color. A caller can change one
        // result without affecting others.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setGradientType(0);
        gradientDrawable.setCornerRadius((float) DeviceUtil.getPixelFromDip(2.0f));
        gradientDrawable.setColor(getThemeColorByType(i));
        return gradientDrawable;
    }

    public static int getThemeColorLightSelectedBgByType(int i) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, null, changeQuickRedirect, true, 31358, new Class[]{Integer.TYPE});
        // Type 1 gets the light orange, type 3 the translucent red, and every other type,
        // including 2, the translucent default blue.
        return proxy.isSupported ? ((Integer) proxy.result).intValue() : i == 1 ? ORANGE_LIGHT_SELECTEDBG_COLOR : i == 3 ? AlizarinRedThemeLightColor() : DEFAULT_LIGHT_SELECTEDBG_COLOR;
    }
}
