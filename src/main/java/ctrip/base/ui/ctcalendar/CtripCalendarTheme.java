package ctrip.base.ui.ctcalendar;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.Serializable;

/**
 * Calendar UI theme base model
 *
 */
public abstract class CtripCalendarTheme implements Serializable {

    /**
     * This is the patch hook checked by the PatchProxy calls below. A patched result must be an
     * Integer, because it is cast on return.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    // Red standard color
    public static final int CALENDAR_RED = Color.parseColor("#F5190A");
    // Blue standard color
    public static final int CALENDAR_BLUE = Color.parseColor("#006ff6");
    //绿色标准色
    public static final int CALENDAR_GREEN = Color.parseColor("#00B87A");
    //高亮色
    public static final int CALENDAR_HIGHTLIGHT = Color.parseColor("#FF7700");
    //灰色
    public static final int CALENDAR_GREY = Color.parseColor("#999999");
    public static final int CALENDAR_BLACK = Color.parseColor("#111111");
    public static final int CALENDAR_ORANGE = Color.parseColor("#FF6600");
    public static final int CALENDAR_NEW_GREY = Color.parseColor("#CCCCCC");
    private static final int mDayNormalColor = Color.parseColor("#111111");
    private static final int mDisableTextColor = Color.parseColor("#CCCCCC");
    private static final int mChooseTextColor = Color.parseColor("#FFFFFF");
    /**
     * The instance getters return these shared defaults. A theme changes a color by overriding the
     * getter, not by setting a field.
     */
    private static final int mTopTopNormalColor = CALENDAR_BLACK;
    private static final int mBottomTipNormalColor = CALENDAR_GREY;
    private static final int mBottomTipHightLightColor = CALENDAR_RED;

    public static final int mOrangeThemeColor = Color.parseColor("#FF6A50");
    public static final int mOrangeThemeLightColor = Color.parseColor("#FDEEEB");

    public static final int mDefalutThemeColor = CALENDAR_BLUE;
    /**
     * Alpha 0x1A is 26/255, about 10% opacity over the default blue.
     */
    public static final int mDefalutThemeLightColor = Color.parseColor("#1A006ff6"); //10%浅色

    public CtripCalendarTheme() {

    }

    /**
     * Obtaining the general color
     */
    public abstract int getPrimaryColor();

    //RED "#F5190A"
    static int AlizarinRedThemeColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30902, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return Color.parseColor("#F5190A");
    }

    //Light color RED "#F5190A"
    static int AlizarinRedThemeLightColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30903, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Alpha 0x0f is 15/255, about 6% opacity over the red.
        return Color.parseColor("#0fF5190A");
    }

    static int AlizarinRedThemeSliderLineColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30904, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Alpha 0x80 is 128/255, about 50% opacity, the same as the other slider line colors.
        return Color.parseColor("#80F5190A");
    }

    //alpha：50% Orange "#FF6A50"
    static int OrangeThemeSliderLineColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30905, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return Color.parseColor("#80FF6A50");
    }

    //alpha：50%Deep Blue "#006ff6"
    static int DefaultThemeSliderLineColor() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 30906, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        return Color.parseColor("#80006ff6");
    }


    /**
     * Remind of the main color of the theme
     */
    public abstract int getTipsPrimaryColor();

    /**
     * Note that if a digit is chosen, the indicated color
     */
    public abstract int getTopTipHighLightColor();

    /**
     * Standard color to select other hints at the top
     */
    public int getTopTipNormalColor() {
        return mTopTopNormalColor;
    }

    /**
     * Note that a bottom suggests that the normal color is selected
     */
    public int getBottomTipNormalColor() {
        return mBottomTipNormalColor;
    }

    /**
     * Note that numeric color is selected below
     */
    public int getBottomTipHightLightColor() {
        return mBottomTipHightLightColor;
    }

    /**
     * Normal day dates color
     */
    public int getDayNormalColor() {
        return mDayNormalColor;
    }

    /**
     * Disable the color
     */
    public int getDisableTextColor() {
        return mDisableTextColor;
    }

    /**
     * Selected (the scheduled reversal) color
     */
    public int getChooseTextColor() {
        return mChooseTextColor;
    }

    /**
     * Nothing in this class changes this value. getDayTextSize widens it to a float, giving 1.0
     * unless a subclass overrides the getter.
     */
    private int mDayTextSize = 1;


    public float getDayTextSize() {
        return mDayTextSize;
    }
}
