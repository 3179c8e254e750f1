/*
 * Defines the fixed set of H5 title bar color schemes, each keyed by a short string name. Each
 * constant bundles six packed ARGB color ints for title, subtitle, background, icon, text button
 * and divider line, parsed once when the enum class loads. Getters read these values. Setters
 * change the shared enum constant itself, so any change is seen by every user of that constant for
 * the rest of the process.
 */
package ctrip.android.view.h5v2.view;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * h5标题栏样式枚举
 */
public enum H5TitleBarEnum {

    WHITE_TITLE_BAR(
            "white",
            Color.parseColor("#333333"),
            Color.parseColor("#666666"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#0086F6"),
            Color.parseColor("#0086F6"),
            Color.parseColor("#d2d2d2")),

    /**
     * A color of 0 is ARGB 0x00000000, which is fully transparent, so this scheme draws no divider
     * line.
     */
    BLUE_TITLE_BAR(
            "blue",
            Color.parseColor("#ffffff"),
            Color.parseColor("#b9dcf2"),
            Color.parseColor("#0086F6"),
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            0),

    GRAY_TITLE_BAR(
            "gray",
            Color.parseColor("#333333"),
            Color.parseColor("#909090"),
            Color.parseColor("#f7f7f7"),
            Color.parseColor("#333333"),
            Color.parseColor("#333333"),
            Color.parseColor("#e0e0e4")),


    TRANSPARENT_TITLE_BAR(
            "transparent",
            Color.parseColor("#ffffff"),
            Color.parseColor("#909090"),
            0,
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            0),

    /**
     * Uses the same colors as TRANSPARENT_TITLE_BAR and differs only in its name string.
     */
    TRANSPARENT_STATUS_BAR(
            "transparent_status_bar",
            Color.parseColor("#ffffff"),
            Color.parseColor("#909090"),
            0,
            Color.parseColor("#ffffff"),
            Color.parseColor("#ffffff"),
            0);

    /**
     * Left null in this file; it is only declared here.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private String name;
    private int titleColor;
    private int subTitleColor;
    private int backgroundColor;
    private int iconColor;
    private int textButtonColor;
    private int lineColor;

    /**
     * The parameter names do not match the fields: textNormalColor is stored as titleColor and
     * textDisableColor as subTitleColor. Arguments follow this order in every constant above.
     */
    H5TitleBarEnum(String name, int textNormalColor, int textDisableColor, int backgroundColor, int iconColor, int textButtonColor, int lineColor) {
        this.name = name;
        this.titleColor = textNormalColor;
        this.subTitleColor = textDisableColor;
        this.backgroundColor = backgroundColor;
        this.iconColor = iconColor;
        this.textButtonColor = textButtonColor;
        this.lineColor = lineColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getIconColor() {
        return iconColor;
    }

    public int getLineColor() {
        return lineColor;
    }

    /**
     * Returns the lowercase key passed to the constant, such as "gray", not the enum constant's
     * Java name.
     */
    public String getName() {
        return name;
    }

    public int getSubTitleColor() {
        return subTitleColor;
    }

    public int getTextButtonColor() {
        return textButtonColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    /**
     * Enum constants are singletons, so this setter and the ones below change the scheme for every
     * caller that uses the same constant.
     */
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setIconColor(int iconColor) {
        this.iconColor = iconColor;
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubTitleColor(int subTitleColor) {
        this.subTitleColor = subTitleColor;
    }

    public void setTextButtonColor(int textButtonColor) {
        this.textButtonColor = textButtonColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
