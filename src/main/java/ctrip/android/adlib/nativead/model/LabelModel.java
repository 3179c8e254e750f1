package ctrip.android.adlib.nativead.model;

/**
 * 角标模型: where and how the "ad" label of a banner is drawn, taken from the banner config.
 */
public class LabelModel {
    /* 角标类型 0无，1官方活动 */
    public int adLabelType;
    public int labelSite;
    public int leftMargin;
    public int rightMargin;
    public int bottomMargin;
    public int topLeftRadius;
    public int topRightRadius;
    public int bottomLeftRadius;
    public int bottomRightRadius;
    /* 使用自定义角标资源 */
    public boolean isCustomAdLogo;
    public int bannerCustomAdLogo;
    public int bannerCustomActivityLogo;
}
