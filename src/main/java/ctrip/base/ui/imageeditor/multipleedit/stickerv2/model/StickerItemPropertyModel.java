/*
 * Serializable holder for one placed sticker. Position, scale and angle are boxed Floats that are
 * null until set, while the two times are primitive longs that start at 0. The class keeps both
 * metaData and stickerItemModel but does not keep them in step: setting one leaves the other
 * unchanged.
 */
package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.util.List;
import java.io.Serializable;

/**
 * Where and how one sticker is placed on an edited image: position as a fraction of the image frame, scale, angle, texts, the sticker itself (its JSON in metaData) and, in video, its time range.
 */
public class StickerItemPropertyModel implements Serializable {
    /**
     * Pinned so Java serialization does not derive a new id when the class's fields change.
     */
    private static final long serialVersionUID = 1L;
    private Float percentX;
    private Float percentY;
    private Float scale;
    private Float angle;
    /**
     * One entry per text slot of the sticker; null until set.
     */
    private List<StickerItemPropertyTextModel> texts;
    private String metaData;
    /**
     * Serialized along with this object, but the sticker's InnerAttribute is transient, so its
     * view and selection state do not survive serialization.
     */
    private StickerItemModel stickerItemModel;
    /**
     * The time range starts at 0 for both ends when never set, and nothing here checks that
     * endTime is not before startTime.
     */
    private long startTime;
    private long endTime;
    /**
     * Starts false and changes only through its setter.
     */
    private boolean innerIsFromTemplate;

    public Float getPercentX() {
        return percentX;
    }

    public void setPercentX(Float percentX) {
        this.percentX = percentX;
    }

    public Float getPercentY() {
        return percentY;
    }

    public void setPercentY(Float percentY) {
        this.percentY = percentY;
    }

    public Float getScale() {
        return scale;
    }

    public void setScale(Float scale) {
        this.scale = scale;
    }

    public Float getAngle() {
        return angle;
    }

    public void setAngle(Float angle) {
        this.angle = angle;
    }

    public List<StickerItemPropertyTextModel> getTexts() {
        return texts;
    }

    public void setTexts(List<StickerItemPropertyTextModel> texts) {
        this.texts = texts;
    }

    public String getMetaData() {
        return metaData;
    }

    public void setMetaData(String metaData) {
        this.metaData = metaData;
    }

    public StickerItemModel getStickerItemModel() {
        return stickerItemModel;
    }

    public void setStickerItemModel(StickerItemModel stickerItemModel) {
        this.stickerItemModel = stickerItemModel;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isInnerIsFromTemplate() {
        return innerIsFromTemplate;
    }

    public void setInnerIsFromTemplate(boolean innerIsFromTemplate) {
        this.innerIsFromTemplate = innerIsFromTemplate;
    }
}
