/*
 * Defines five title bar colour schemes. Each pairs a name string with six colour ints parsed from
 * hex when the enum loads: title, subtitle, background, icon, text button and line. The setters
 * change the shared enum constant itself, so a change is seen by every user of that constant for
 * the rest of the process.
 */
package ctrip.android.view.h5.view;

import android.graphics.Color;

import com.meituan.robust.ChangeQuickRedirect;

/**
 * h5标题栏颜色
 */
public enum H5TitleBarEnum {
    /**
     * Constructor order is name, title, subtitle, background, icon, text button, line; swapping
     * two arguments silently recolours a scheme with no error.
     */
    WHITE_TITLE_BAR("white", Color.parseColor("#333333"), Color.parseColor("#666666"), Color.parseColor("#ffffff"),
            Color.parseColor("#0086F6"), Color.parseColor("#0086F6"), Color.parseColor("#d2d2d2")),
    /**
     * White title, icons and buttons on the blue background, with a transparent line.
     */
    BLUE_TITLE_BAR("blue", Color.parseColor("#ffffff"), Color.parseColor("#b9dcf2"), Color.parseColor("#0086F6"),
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.TRANSPARENT),
    GRAY_TITLE_BAR("gray", Color.parseColor("#333333"), Color.parseColor("#909090"), Color.parseColor("#f7f7f7"),
            Color.parseColor("#333333"), Color.parseColor("#333333"), Color.parseColor("#e0e0e4")),
    TRANSPARENT_TITLE_BAR("transparent", Color.parseColor("#ffffff"), Color.parseColor("#909090"), Color.TRANSPARENT,
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.TRANSPARENT),
    /**
     * Same colours as TRANSPARENT_TITLE_BAR; only the name string differs.
     */
    TRANSPARENT_STATUS_BAR("transparent_status_bar", Color.parseColor("#ffffff"), Color.parseColor("#909090"), Color.TRANSPARENT,
            Color.parseColor("#ffffff"), Color.parseColor("#ffffff"), Color.TRANSPARENT);

    public static ChangeQuickRedirect changeQuickRedirect;
    private int titleColor;
    private int subTitleColor;
    private int backgroundColor;
    private int iconColor;
    private int textButtonColor;
    private int lineColor;
    /**
     * Name string given first in each constant, for example "white". It is distinct from the
     * enum's own name(), which returns "WHITE_TITLE_BAR".
     */
    private String name;

    H5TitleBarEnum(String string, int titleColor, int subTitleColor, int backgroundColor, int iconColor, int textButtonColor, int lineColor) {
        this.name = string;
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
