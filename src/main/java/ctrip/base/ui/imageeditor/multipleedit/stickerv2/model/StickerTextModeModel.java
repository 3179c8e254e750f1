package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;

/**
 * One text slot of a sticker template as the sticker config gives it: its default text, the hint
 * shown while it is empty, and the font it is drawn in (a downloaded TTF).
 */
public class StickerTextModeModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;
    private String placeholder;
    private String fontUrl;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public String getFontUrl() {
        return fontUrl;
    }

    public void setFontUrl(String fontUrl) {
        this.fontUrl = fontUrl;
    }
}
