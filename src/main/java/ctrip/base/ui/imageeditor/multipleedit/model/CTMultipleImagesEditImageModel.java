/*
 * A serializable bean for one image in a multi-image edit session. It pairs the image's source and
 * edited file paths with the crop, sticker, tag, filter, template, metadata and live-photo state
 * applied to it. Plain getters and setters hold that state, and list getters and setters pass the
 * list object itself, so callers share it with the model. The two inner accessors carry serialize
 * = false, and imageAttribute is transient, which keeps the in-memory attribute out of fastjson
 * output and Java serialization alike. innerGetImageAttribute builds that attribute lazily on
 * first read.
 */
package ctrip.base.ui.imageeditor.multipleedit.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemPropertyModel;
import ctrip.base.ui.imageeditor.multipleedit.tags.CTAddTagModel;
import ctrip.foundation.ProguardKeep;

import java.io.Serializable;
import java.util.ArrayList;

@ProguardKeep
public class CTMultipleImagesEditImageModel implements Serializable {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 图片ID
     */
    private String imageID;

    /**
     * 图片经过编辑处理后地址
     */
    private String editPath;

    /**
     * 图片原始地址
     */
    private String imagePath;

    /**
     * 原始文件名
     */
    private String originalFileName;

    /**
     * 坐标
     */
    private Coordinate coordinate;

    /**
     * 裁剪模型
     */
    private CTImageClipModel clip;

    /**
     * 贴纸模型数组
     */
    private ArrayList<StickerItemPropertyModel> stickers;

    /**
     * 涂鸦文字模型数组
     */
    private ArrayList<CTAddTagModel> tags;

    /**
     * 滤镜模型
     */
    private CTImageFilterModel filter;

    /**
     * 是否修改过
     */
    private boolean isModify;

    /**
     * 模板数据
     */
    private CTTemplateSelectedModel template;

    /**
     * 是否压缩过
     */
    private boolean isIsCompressed;

    /**
     * 匹配Meta加入扩展字段
     */
    private CTImageMetadata imageMetadata;

    /**
     * Livephoto视频路径
     */
    private String livePhotoVideoPath;
    /**
     * 是否Livephoto
     */
    private boolean islivePhoto;

    /**
     * 自定义字段
     */
    private String customData;

    /**
     * 图片属性
     */
    private transient EditImageAttribute imageAttribute;// 该属性目前仅内部使用

    public String getImageID() {
        return imageID;
    }

    public void setImageID(String imageID) {
        this.imageID = imageID;
    }

    public String getEditPath() {
        return editPath;
    }

    public void setEditPath(String editPath) {
        this.editPath = editPath;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getOriginalFileName() {
        return originalFileName;
    }

    public void setOriginalFileName(String originalFileName) {
        this.originalFileName = originalFileName;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Coordinate getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(Coordinate coordinate) {
        this.coordinate = coordinate;
    }

    public CTImageClipModel getClip() {
        return clip;
    }

    public void setClip(CTImageClipModel clip) {
        this.clip = clip;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller alter this model;
     * the result is null until setStickers is called.
     */
    public ArrayList<StickerItemPropertyModel> getStickers() {
        return stickers;
    }

    /**
     * Keeps the caller's list reference; later changes to that list show through getStickers.
     */
    public void setStickers(ArrayList<StickerItemPropertyModel> stickers) {
        this.stickers = stickers;
    }

    /**
     * Returns the stored list itself, so additions made by the caller land directly in this model.
     */
    public ArrayList<CTAddTagModel> getTags() {
        return tags;
    }

    public void setTags(ArrayList<CTAddTagModel> tags) {
        this.tags = tags;
    }

    /**
     * May be null when no filter was set; callers that need to know whether a filter is in effect
     * can use CTImageFilterModel.emptyFilterState on a non-null result.
     */
    public CTImageFilterModel getFilter() {
        return filter;
    }

    public void setFilter(CTImageFilterModel filter) {
        this.filter = filter;
    }

    /**
     * Only reports the flag last set through setModify; nothing in this class sets it
     * automatically when other fields change.
     */
    public boolean isModify() {
        return isModify;
    }

    public void setModify(boolean modify) {
        isModify = modify;
    }

    public CTTemplateSelectedModel getTemplate() {
        return template;
    }

    public void setTemplate(CTTemplateSelectedModel template) {
        this.template = template;
    }

    public boolean isIsCompressed() {
        return isIsCompressed;
    }

    public void setIsCompressed(boolean isCompressed) {
        this.isIsCompressed = isCompressed;
    }

    public CTImageMetadata getImageMetadata() {
        return imageMetadata;
    }

    public void setImageMetadata(CTImageMetadata imageMetadata) {
        this.imageMetadata = imageMetadata;
    }

    public String getCustomData() {
        return customData;
    }

    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public String getLivePhotoVideoPath() {
        return livePhotoVideoPath;
    }

    public void setLivePhotoVideoPath(String livePhotoVideoPath) {
        this.livePhotoVideoPath = livePhotoVideoPath;
    }

    public boolean isLivePhoto() {
        return islivePhoto;
    }

    public void setLivePhoto(boolean livePhoto) {
        islivePhoto = livePhoto;
    }

    /**
     * 获取图片属性，为空时创建
     */
    @JSONField(serialize = false)
    public EditImageAttribute innerGetImageAttribute() {
        // When a patch supplies a result, that result is returned and the lazy creation below is
        // skipped.
        if (changeQuickRedirect != null) {
            PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 33580,
                    new Class[0]);
            if (proxyResult.isSupported) {
                return (EditImageAttribute) proxyResult.result;
            }
        }
        // Created on the first call and then reused, so repeated calls return the same object
        // until innerSetImageAttribute replaces it. Because the field is transient, a deserialized
        // copy starts empty and builds a fresh attribute here.
        if (imageAttribute == null) {
            imageAttribute = new EditImageAttribute();
        }
        return imageAttribute;
    }

    /**
     * Also kept out of fastjson output; passing null clears the attribute, so the next
     * innerGetImageAttribute call creates a new empty one.
     */
    @JSONField(serialize = false)
    public void innerSetImageAttribute(EditImageAttribute attribute) {
        this.imageAttribute = attribute;
    }

}
