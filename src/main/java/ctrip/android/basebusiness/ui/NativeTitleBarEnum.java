/*
 * Defines four fixed title-bar color themes, each pairing a name with six ARGB color ints for
 * title, subtitle, background, icon, text button and bottom divider. Callers pick a constant and
 * read its colors through the getters. The setters change that constant in place, and because each
 * constant is one shared instance, the change is seen by every later reader in the process.
 */
package ctrip.android.basebusiness.ui;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * 标题栏的主题色
 */
public enum NativeTitleBarEnum {
    /**
     * Arguments follow the constructor order, not the field order: name, title, subtitle,
     * background, icon, text button, divider. So the third color here, white, is the background.
     */
    WHITE_TITLE_BAR("white",
            Color.parseColor("#333333"), Color.parseColor("#666666"), Color.parseColor("#ffffff"),
            Color.parseColor("#0086F6"), Color.parseColor("#0086F6"), Color.parseColor("#d2d2d2")),
    /**
     * A color of 0 is fully transparent ARGB, so this theme draws no visible divider line.
     */
    BLUE_TITLE_BAR("blue",
            Color.parseColor("#ffffff"), Color.parseColor("#b9dcf2"), Color.parseColor("#0086F6"),
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 0),
    GRAY_TITLE_BAR("gray",
            Color.parseColor("#333333"), Color.parseColor("#909090"), Color.parseColor("#f7f7f7"),
            Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#e0e0e4")),
    /**
     * Both background and divider are 0, fully transparent, so whatever lies behind the bar shows
     * through.
     */
    TRANSPARENT_TITLE_BAR("transparent",
            Color.parseColor("#ffffff"), Color.parseColor("#909090"), 0,
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), 0);

    private int backgroundColor;    //背景
    private int titleColor; //主标题
    private int subTitleColor;  //副标题
    private int iconColor;  //图标
    private int textButtonColor;    //文字按钮
    private int lineColor;  //底部分割线
    private String name;

    public static ChangeQuickRedirect changeQuickRedirect;

    NativeTitleBarEnum(String name, int titleColor, int subTitleColor, int backgroundColor, int iconColor, int textButtonColor, int lineColor) {
        this.name = name;
        this.titleColor = titleColor;
        this.subTitleColor = subTitleColor;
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
     * Setters write into the shared enum constant rather than a copy, so a change affects every
     * user of this theme until it is set again.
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
