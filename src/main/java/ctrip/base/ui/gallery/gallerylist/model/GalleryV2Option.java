/*
 * Configures a gallery list screen: its image items, a custom view, the source business line and
 * page, the image aspect ratio, display flags, localized group keys, the section size and the
 * large-image browser settings. An instance is made either with the public no-argument constructor
 * and setters, or with the nested Builder. Builder.build() copies each builder field into a new
 * option through the private constructor. Two getters compute values rather than just returning
 * them: getShowCellsOfSection normalizes the section size and stores the result back into the
 * field, and getShowImageRatioNum turns the aspect enum into a width-to-height number.
 */
package ctrip.base.ui.gallery.gallerylist.model;

import ctrip.base.ui.gallery.gallerylist.GalleryV2CustomBaseView;

import java.io.Serializable;
import java.util.ArrayList;

public class GalleryV2Option implements Serializable {

    /**
     * getShowImageRatioNum maps Type11 to 1, Type43 to 4/3 (about 1.333) and TypeR6 to 2.45.
     */
    public enum ImageAspectRatioType {
        Type11,  // 图片比例 1:1
        Type43,  // 图片比例 4:3
        TypeR6   // 图片比例 2.45:1
    }

    // 用于业务线展示全部图片
    public final static int DEFAULT_GROUP_COUNT = Integer.MAX_VALUE;
    /**
     * This is the lower bound for a positive section size: getShowCellsOfSection raises any value
     * from 1 to 5 up to this 6.
     */
    private final static int GROUP_MIN_COUNT = 6;
    //所有图片
    private ArrayList<GalleryV2ImageItem> items;
    //自定义View视图
    private GalleryV2CustomBaseView customViewClass;
    //来源业务线
    private String buChanel;
    //来源页面id
    public String pageId;
    //图片比例
    private ImageAspectRatioType aspectRatio;
    //是否显示分类和全景小海报的imagecount
    private boolean isShowFirstNumber;

    //是否显示全景和分类的后的图片数量
    private boolean isShowSecondNumber;
    //是否显示二级标题
    private boolean isShowSecond;
    //是否显示特色
    private boolean isShowSpecial;
    //webview cell底部View的url
    private String bottomInfoUrl;
    //h5 cell底部View
    private String bottomInfo;
    //相册图片分组全部图片标题
    private String galleryTitle;
    //其他关键字，本地化给默认值为“其它”
    private String otherKey = "其它";
    //特色关键字，本地化给默认值为“特色”
    private String specialKey = "特色";
    //相册默认分组显示的item个数
    private int cellsOfSection;
    //大图浏览器配置项
    private GalleryImageBrowserConfigs imageBrowserConfigs;
    //crn底部View的url
    private String crnBottomViewUrl;

    /**
     * Leaves every field at its initializer. otherKey and specialKey keep their localized
     * defaults, cellsOfSection stays 0, which getShowCellsOfSection turns into "all", and
     * aspectRatio stays null, which yields a ratio of 1.
     */
    public GalleryV2Option() {
    }

    public ImageAspectRatioType getAspectRatio() {
        return aspectRatio;
    }

    public String getBottomInfo() {
        return bottomInfo;
    }

    public String getBottomInfoUrl() {
        return bottomInfoUrl;
    }

    public String getBuChanel() {
        return buChanel;
    }

    /**
     * Returns the stored value as it is. Once getShowCellsOfSection has run, this is the
     * normalized number, not the one originally set.
     */
    public int getCellsOfSection() {
        return cellsOfSection;
    }

    public String getCrnBottomViewUrl() {
        return crnBottomViewUrl;
    }

    public GalleryV2CustomBaseView getCustomViewClass() {
        return customViewClass;
    }

    public String getGalleryTitle() {
        return galleryTitle;
    }

    public GalleryImageBrowserConfigs getImageBrowserConfigs() {
        return imageBrowserConfigs;
    }

    public ArrayList<GalleryV2ImageItem> getItems() {
        return items;
    }

    public String getOtherKey() {
        return otherKey;
    }

    /**
     * pageId is also a public field, so it can be read or written without this getter.
     */
    public String getPageId() {
        return pageId;
    }

    /**
     * cellsOfSection <= 0  显示所有图片
     * corner case : cellsOfSection < 6  , 默认 显示6张图片
     */
    public int getShowCellsOfSection() {
        // The method rewrites the field itself, so later calls to getCellsOfSection see the
        // normalized value. For example, 0 or -3 becomes Integer.MAX_VALUE, 4 becomes 6, and 6 or
        // 10 is kept.
        if (cellsOfSection <= 0) {
            cellsOfSection = DEFAULT_GROUP_COUNT; // 显示所有图片
        } else if (cellsOfSection > 0 && cellsOfSection < GROUP_MIN_COUNT) {
            cellsOfSection = GROUP_MIN_COUNT; // 默认显示六张
        }
        // Returns the field after the write above, so the normalization persists in this object.
        return cellsOfSection;
    }

    /**
     * Both a null aspectRatio and Type11 fall through to 1f. Type43 returns 4f / 3f, about 1.3333,
     * and TypeR6 returns 2.45.
     */
    public float getShowImageRatioNum() {
        if (aspectRatio != null) {
            if (aspectRatio == ImageAspectRatioType.Type43) {
                return 4f / 3f;
            } else if (aspectRatio == ImageAspectRatioType.TypeR6) {
                return 2.45f;
            }
        }
        return 1f;
    }

    public String getSpecialKey() {
        return specialKey;
    }

    public boolean isShowFirstNumber() {
        return isShowFirstNumber;
    }

    public boolean isShowSecond() {
        return isShowSecond;
    }

    public boolean isShowSecondNumber() {
        return isShowSecondNumber;
    }

    public boolean isShowSpecial() {
        return isShowSpecial;
    }

    public void setAspectRatio(ImageAspectRatioType aspectRatio) {
        this.aspectRatio = aspectRatio;
    }


    public void setBottomInfo(String bottomInfo) {
        this.bottomInfo = bottomInfo;
    }


    public void setBottomInfoUrl(String bottomInfoUrl) {
        this.bottomInfoUrl = bottomInfoUrl;
    }

    public void setBuChanel(String buChanel) {
        this.buChanel = buChanel;
    }

    /**
     * Stores the raw number without clamping; the clamping happens only when getShowCellsOfSection
     * is called.
     */
    public void setCellsOfSection(int cellsOfSection) {
        this.cellsOfSection = cellsOfSection;
    }

    public void setCustomViewClass(GalleryV2CustomBaseView customViewClass) {
        this.customViewClass = customViewClass;
    }

    public void setGalleryTitle(String galleryTitle) {
        this.galleryTitle = galleryTitle;
    }

    public void setItems(ArrayList<GalleryV2ImageItem> items) {
        this.items = items;
    }

    public void setOtherKey(String otherKey) {
        this.otherKey = otherKey;
    }

    public void setShowFirstNumber(boolean showFirstNumber) {
        isShowFirstNumber = showFirstNumber;
    }

    public void setShowSecond(boolean showSecond) {
        isShowSecond = showSecond;
    }

    /**
     * Although marked deprecated, this setter still writes the flag that isShowSecondNumber
     * returns.
     */
    @Deprecated
    public void setShowSecondNumber(boolean showSecondNumber) {
        isShowSecondNumber = showSecondNumber;
    }

    public void setShowSpecial(boolean showSpecial) {
        isShowSpecial = showSpecial;
    }

    public void setSpecialKey(String specialKey) {
        this.specialKey = specialKey;
    }

    /**
     * Reachable only from Builder.build(). It assigns references, so the items list and the config
     * objects are the same instances the builder holds. Calling build() again on one builder
     * yields options that share those instances.
     */
    private GalleryV2Option(Builder builder) {
        items = builder.items;
        customViewClass = builder.customViewClass;
        buChanel = builder.buChanel;
        pageId = builder.pageId;
        aspectRatio = builder.aspectRatio;
        isShowFirstNumber = builder.isShowFirstNumber;
        isShowSecondNumber = builder.isShowSecondNumber;
        isShowSecond = builder.isShowSecond;
        isShowSpecial = builder.isShowSpecial;
        bottomInfoUrl = builder.bottomInfoUrl;
        bottomInfo = builder.bottomInfo;
        galleryTitle = builder.galleryTitle;
        otherKey = builder.otherKey;
        specialKey = builder.specialKey;
        cellsOfSection = builder.cellsOfSection;
        imageBrowserConfigs = builder.imageBrowserConfigs;
        crnBottomViewUrl = builder.crnBottomViewUrl;
    }

    /**
     * A fluent builder in which each setter stores one value and returns this, so calls can be
     * chained before build(). Its otherKey and specialKey start with the same defaults as the
     * outer class. The aspect setter here is named setAspectRatioType, unlike the outer
     * setAspectRatio.
     */
    public static class Builder {
        private ArrayList<GalleryV2ImageItem> items;                     //所有图片
        private GalleryV2CustomBaseView customViewClass;         //自定义View视图
        private String buChanel;                        //来源业务线
        /**
         * Public like the outer pageId, so it can be assigned directly as well as through
         * setPageId.
         */
        public String pageId;                         //来源页面id
        private ImageAspectRatioType aspectRatio;  // 非必须
        //是否显示分类和全景小海报的imagecount
        private boolean isShowFirstNumber;
        //是否显示全景和分类的后的图片数量
        private boolean isShowSecondNumber;
        //是否显示二级标题
        private boolean isShowSecond;
        //是否显示特色
        private boolean isShowSpecial;
        //webview cell底部View的url
        private String bottomInfoUrl;
        //h5 cell底部View
        private String bottomInfo;
        //相册图片分组全部图片标题
        private String galleryTitle;
        //其他关键字，本地化给默认值为“其它”
        private String otherKey = "其它";
        //特色关键字，本地化给默认值为“特色”
        private String specialKey = "特色";
        //相册默认分组显示的item个数
        private int cellsOfSection;
        //大图浏览器配置项
        private GalleryImageBrowserConfigs imageBrowserConfigs;
        //crn底部View的url
        private String crnBottomViewUrl;

        public Builder() {
        }

        /**
         * Each call creates a new option from the builder's current fields, so the builder stays
         * usable after build().
         */
        public GalleryV2Option build() {
            return new GalleryV2Option(this);
        }

        public Builder setAspectRatioType(ImageAspectRatioType aspectRatio) {
            this.aspectRatio = aspectRatio;
            return this;
        }

        public Builder setBottomInfo(String bottomInfo) {
            this.bottomInfo = bottomInfo;
            return this;
        }

        public Builder setBottomInfoUrl(String bottomInfoUrl) {
            this.bottomInfoUrl = bottomInfoUrl;
            return this;
        }

        public Builder setBuChanel(String buChanel) {
            this.buChanel = buChanel;
            return this;
        }

        /**
         * Deprecated, but build() still copies the value into the option, where
         * getShowCellsOfSection normalizes it.
         */
        @Deprecated
        public Builder setCellsOfSection(int cellsOfSection) {
            this.cellsOfSection = cellsOfSection;
            return this;
        }

        public Builder setCrnBottomViewUrl(String crnBottomViewUrl) {
            this.crnBottomViewUrl = crnBottomViewUrl;
            return this;
        }

        public Builder setCustomViewClass(GalleryV2CustomBaseView customViewClass) {
            this.customViewClass = customViewClass;
            return this;
        }

        public Builder setGalleryTitle(String galleryTitle) {
            this.galleryTitle = galleryTitle;
            return this;
        }

        public Builder setImageBrowserConfigs(GalleryImageBrowserConfigs imageBrowserConfigs) {
            this.imageBrowserConfigs = imageBrowserConfigs;
            return this;
        }

        public Builder setItems(ArrayList<GalleryV2ImageItem> items) {
            this.items = items;
            return this;
        }

        public Builder setOtherKey(String otherKey) {
            this.otherKey = otherKey;
            return this;
        }

        public Builder setPageId(String pageId) {
            this.pageId = pageId;
            return this;
        }

        public Builder setShowFirstNumber(boolean showFirstNumber) {
            isShowFirstNumber = showFirstNumber;
            return this;
        }

        public Builder setShowSecond(boolean showSecond) {
            isShowSecond = showSecond;
            return this;
        }

        public Builder setShowSecondNumber(boolean showSecondNumber) {
            isShowSecondNumber = showSecondNumber;
            return this;
        }


        public Builder setShowSpecial(boolean showSpecial) {
            isShowSpecial = showSpecial;
            return this;
        }


        public Builder setSpecialKey(String specialKey) {
            this.specialKey = specialKey;
            return this;
        }

    }
}
