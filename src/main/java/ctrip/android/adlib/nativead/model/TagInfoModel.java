/*
 * Extends TextInfoModel with tag styling: opacity, border width, color and radius, background
 * color, and a type string.
 */
package ctrip.android.adlib.nativead.model;

/**
 * 标签信息模型
 *
 */
public class TagInfoModel extends TextInfoModel {
    public float opacity;
    public int borderWidth;
    public String backgroundColor;
    public String borderColor;
    public int borderRadius;
    public String type; //类型
}
