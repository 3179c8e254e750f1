/*
 * Holds one template's identifier, name and cover image URL, plus the stickers, filter and clip it
 * carries. The getters hand back the stored objects themselves, so changing the returned sticker
 * list changes this model. Because the class is Serializable, Java serialization succeeds only if
 * the sticker, filter and clip objects it holds are serializable too.
 */
package ctrip.base.ui.imageeditor.multipleedit.template.model;

import ctrip.base.ui.imageeditor.multipleedit.model.CTImageClipModel;
import ctrip.base.ui.imageeditor.multipleedit.model.CTImageFilterModel;
import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerItemEditedModel;
import java.io.Serializable;
import java.util.List;

/**
 * One image template (parsed with fastjson from the template config): its id, name, cover, and the stickers, filter and crop it applies.
 */
public class CTTemplateModel implements Serializable {
    /**
     * Fixed so the serialized form keeps this id instead of one computed from the class shape.
     */
    private static final long serialVersionUID = 1L;
    private String identifier;
    private String name;
    private String coverImageUrl;
    /**
     * Stays null when no list was set, so callers must check before iterating.
     */
    private List<StickerItemEditedModel> stickers;
    private CTImageFilterModel filter;
    private CTImageClipModel clip;

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverImageUrl() {
        return coverImageUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public List<StickerItemEditedModel> getStickers() {
        return stickers;
    }

    public void setStickers(List<StickerItemEditedModel> stickers) {
        this.stickers = stickers;
    }

    public CTImageFilterModel getFilter() {
        return filter;
    }

    public void setFilter(CTImageFilterModel filter) {
        this.filter = filter;
    }

    public CTImageClipModel getClip() {
        return clip;
    }

    public void setClip(CTImageClipModel clip) {
        this.clip = clip;
    }
}
