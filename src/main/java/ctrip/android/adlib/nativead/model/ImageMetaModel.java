package ctrip.android.adlib.nativead.model;

import java.io.Serializable;

/**
 * 图片模型: one positioned image of an ad (image, icon, logo, layout background), as parsed from the
 * ad server's answer; sizes and margins are already scaled to the view.
 */
public class ImageMetaModel implements Serializable {
    /* 图片地址 */
    public String imageUrl;
    /* 图片类型, PNG/JPG/GIF/VIDEO */
    public String imageType;
    /* 图片大小 */
    public double imageSize;
    public int width;
    public int height;
    /* 相对于大视图最左上角X坐标 */
    public int leftMargin;
    /* 相对于大视图最左上角Y坐标 */
    public int topMargin;
    /* 层级顺序, -1 未设置 */
    public int index = -1;
    /* 动画: 1 放大动画 */
    public int animation;
    public int shadow;
    public int borderRadius;
    public String backgroundColor;
    /* 放大倍数 */
    public double imageMagnification = 1;
    /* 放大比例 */
    public long imageRates = 1;
    public String md5;
}
