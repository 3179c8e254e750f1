package ctrip.android.adlib.nativead.model;

import java.io.Serializable;

/**
 * 按钮模型: the action button of an ad, as parsed from the ad server's answer.
 */
public class ButtonModel implements Serializable {
    public String content;
    /* 特效 */
    public int specialEffects;
    public String backgroundColor;
    public String borderColor;
    public int width;
    public int height;
    public int leftMargin;
    public int topMargin;
    public String fontColor;
    public int fontSize;
    public int borderRadius;
    public int shadow;
}
