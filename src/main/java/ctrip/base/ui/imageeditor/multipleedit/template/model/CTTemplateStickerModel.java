/*
 * Serializable data for one sticker in template image rendering: kind, identifier, relative
 * position, text entries, size and angle.
 */
package ctrip.base.ui.imageeditor.multipleedit.template.model;

import ctrip.base.ui.imageeditor.multipleedit.stickerv2.model.StickerTextModeModel;

import java.io.Serializable;
import java.util.List;

//流程生图渲染的贴纸信息
public class CTTemplateStickerModel implements Serializable {

    public String type;
    public String identifier;
    /**
     * Boxed, so the position may be null when unset.
     */
    public Float percentX;
    public Float percentY;
    public List<StickerTextModeModel> texts;
    public int width;
    public int height;
    public int angle;
}
