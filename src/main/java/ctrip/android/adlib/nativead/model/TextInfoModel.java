package ctrip.android.adlib.nativead.model;

/**
 * 文字模型: one positioned text of an ad (title, subtitle, tag), as parsed from the ad server's answer.
 */
public class TextInfoModel extends TextBaseModel {
    public String content;
    public String color;
    public int leftMargin;
    public int topMargin;
    public boolean isBold;
    public String horizontalAlign;
    public String verticalAlign;
    public int index;
    public int maxLine;
    public float lineHeight;
}
