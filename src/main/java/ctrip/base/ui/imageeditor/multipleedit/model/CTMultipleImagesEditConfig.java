/*
 * Carries a caller's request to the multi-image editor as one Serializable bean. Every field is
 * private and is read and written only through its plain getter and setter, with no checks, copies
 * or derived values. Unset fields keep Java defaults: numbers are 0, flags false, and objects and
 * strings null until a setter runs. Java serialization writes the whole object graph, so every
 * nested config and image model that is not null must itself be serializable for the bean to be
 * written out.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditCutConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditFilterConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditStickerConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditTagConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageEditWatermarkConfig;
import ctrip.base.ui.imageeditor.multipleedit.config.CTImageTemplateConfig;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * What a caller asks of the multi-image editor (sent to CTMultipleImagesEditActivity as "multiple_edit_config"): the images, which tools it offers and their settings, the crop ratio bounds, theme, texts and log fields.
 */
public class CTMultipleImagesEditConfig implements Serializable {
    /**
     * Fixed at 1L, so a stream written by one build reads back into another as long as the field
     * types stay compatible; changing it makes older streams fail to read.
     */
    private static final long serialVersionUID = 1L;
    private ArrayList<CTMultipleImagesEditImageModel> images;
    /**
     * Index into images of the image to show first; nothing here keeps it inside the list's
     * bounds, and it is 0 when never set.
     */
    private int selectedIndex;
    private CTImageEditCutConfig imageCutConfig;
    private CTImageEditFilterConfig imageFilterConfig;
    private CTImageEditStickerConfig imageStickerConfig;
    private CTImageEditTagConfig imageTagConfig;
    private CTImageTemplateConfig imageTemplateConfig;
    private CTImageEditWatermarkConfig watermarkConfig;
    /**
     * Both crop ratio bounds are 0f unless set, and nothing here checks that the minimum stays at
     * or below the maximum.
     */
    private float minAspectRatio;
    private float maxAspectRatio;
    /**
     * An int code stored as given; 0 when never set.
     */
    private int themeColorType;
    private String finishText;
    /**
     * Stored as plain text, with no check that the class exists or extends BaseCustomGuid; null
     * when never set.
     */
    private String customGuidClassName;
    private boolean hideDelete;
    private boolean showCoverButton;
    /**
     * biztype, source, ext and pageId are kept only as strings; the config does not parse or
     * combine them.
     */
    private String biztype;
    private String source;
    private String ext;
    private String pageId;

    public ArrayList<CTMultipleImagesEditImageModel> getImages() {
        return images;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getImages and in anything serialized afterwards.
     */
    public void setImages(ArrayList<CTMultipleImagesEditImageModel> images) {
        this.images = images;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public CTImageEditCutConfig getImageCutConfig() {
        return imageCutConfig;
    }

    public void setImageCutConfig(CTImageEditCutConfig imageCutConfig) {
        this.imageCutConfig = imageCutConfig;
    }

    public CTImageEditFilterConfig getImageFilterConfig() {
        return imageFilterConfig;
    }

    public void setImageFilterConfig(CTImageEditFilterConfig imageFilterConfig) {
        this.imageFilterConfig = imageFilterConfig;
    }

    public CTImageEditStickerConfig getImageStickerConfig() {
        return imageStickerConfig;
    }

    public void setImageStickerConfig(CTImageEditStickerConfig imageStickerConfig) {
        this.imageStickerConfig = imageStickerConfig;
    }

    public CTImageEditTagConfig getImageTagConfig() {
        return imageTagConfig;
    }

    public void setImageTagConfig(CTImageEditTagConfig imageTagConfig) {
        this.imageTagConfig = imageTagConfig;
    }

    public CTImageTemplateConfig getImageTemplateConfig() {
        return imageTemplateConfig;
    }

    public void setImageTemplateConfig(CTImageTemplateConfig imageTemplateConfig) {
        this.imageTemplateConfig = imageTemplateConfig;
    }

    public CTImageEditWatermarkConfig getWatermarkConfig() {
        return watermarkConfig;
    }

    public void setWatermarkConfig(CTImageEditWatermarkConfig watermarkConfig) {
        this.watermarkConfig = watermarkConfig;
    }

    public float getMinAspectRatio() {
        return minAspectRatio;
    }

    public void setMinAspectRatio(float minAspectRatio) {
        this.minAspectRatio = minAspectRatio;
    }

    public float getMaxAspectRatio() {
        return maxAspectRatio;
    }

    public void setMaxAspectRatio(float maxAspectRatio) {
        this.maxAspectRatio = maxAspectRatio;
    }

    public int getThemeColorType() {
        return themeColorType;
    }

    public void setThemeColorType(int themeColorType) {
        this.themeColorType = themeColorType;
    }

    public String getFinishText() {
        return finishText;
    }

    public void setFinishText(String finishText) {
        this.finishText = finishText;
    }

    public String getCustomGuidClassName() {
        return customGuidClassName;
    }

    public void setCustomGuidClassName(String customGuidClassName) {
        this.customGuidClassName = customGuidClassName;
    }

    public boolean isHideDelete() {
        return hideDelete;
    }

    public void setHideDelete(boolean hideDelete) {
        this.hideDelete = hideDelete;
    }

    public boolean isShowCoverButton() {
        return showCoverButton;
    }

    public void setShowCoverButton(boolean showCoverButton) {
        this.showCoverButton = showCoverButton;
    }

    public String getBiztype() {
        return biztype;
    }

    public void setBiztype(String biztype) {
        this.biztype = biztype;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
