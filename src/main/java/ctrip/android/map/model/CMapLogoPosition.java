/*
 * Holds a logo placement as one free-form string, alongside six string constants naming the top
 * and bottom, left, centre and right slots a caller can pass in.
 */
package ctrip.android.map.model;

import com.meituan.robust.ChangeQuickRedirect;

import ctrip.foundation.ProguardKeep;

/**
 * 描述：地图Logo显示的位置<br>
 */
@ProguardKeep
public class CMapLogoPosition {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CMapLogoPosition() {
    }

    /**
     * Nothing checks that this matches one of the constants below; any string is stored as given,
     * and the no-argument constructor leaves it null.
     */
    private String position;

    /**
     * 页面顶部居左
     */
    public static final String POSITION_LEFTTOP = "leftTop";
    /**
     * 页面顶部居中
     */
    public static final String POSITION_CENTERTOP = "centerTop";
    /**
     * 页面顶部居右
     */
    public static final String POSITION_RIGHTTOP = "rightTop";
    /**
     * 页面底部居左
     */
    public static final String POSITION_LEFTBOTTOM = "leftBottom";
    /**
     * 页面底部居中
     */
    public static final String POSITION_CENTERBOTTOM = "centerBottom";
    /**
     * 页面底部居右
     */
    public static final String POSITION_RIGHTBOTTOM = "rightBottom";

    public CMapLogoPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
}
