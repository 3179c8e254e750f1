package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import com.alibaba.fastjson.annotation.JSONField;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.action.CTImageEditEditStickerV2View;

import java.util.List;
import java.util.Map;
import java.io.Serializable;

/**
 * One sticker of the sticker config (parsed with fastjson): its kind, size in dp, default texts,
 * the channels it shows in, and the app version and log data the editor writes into it.
 */
public class StickerItemModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String identifier;
    private String type;
    private String cn_name;
    private String channel;
    private String thumbnailUrl;
    private String imageUrl;
    private float width;
    private float height;
    private List<StickerTextModeModel> texts;
    private String innerAppVer;
    private Map<String, Object> innerLogMap;
    private transient InnerAttribute innerAttribute;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCn_name() {
        return cn_name;
    }

    public void setCn_name(String cn_name) {
        this.cn_name = cn_name;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /** The sticker's picture (image stickers), downloaded before it is placed. */
    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public List<StickerTextModeModel> getTexts() {
        return texts;
    }

    public void setTexts(List<StickerTextModeModel> texts) {
        this.texts = texts;
    }

    public String getInnerAppVer() {
        return innerAppVer;
    }

    public void setInnerAppVer(String innerAppVer) {
        this.innerAppVer = innerAppVer;
    }

    public Map<String, Object> getInnerLogMap() {
        return innerLogMap;
    }

    public void setInnerLogMap(Map<String, Object> innerLogMap) {
        this.innerLogMap = innerLogMap;
    }

    /** The view-side state of this sticker, made on first use and never serialized. */
    @JSONField(serialize = false, deserialize = false)
    public InnerAttribute innerGetAttribute() {
        if (innerAttribute == null) {
            innerAttribute = new InnerAttribute();
        }
        return innerAttribute;
    }

    /** The sticker view showing this sticker and whether it is selected in the range list. */
    public static class InnerAttribute {
        private CTImageEditEditStickerV2View stickerV2View;
        private boolean selected;

        public CTImageEditEditStickerV2View getStickerV2View() {
            return stickerV2View;
        }

        public void setStickerV2View(CTImageEditEditStickerV2View stickerV2View) {
            this.stickerV2View = stickerV2View;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
