package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

import java.io.Serializable;

/**
 * The text the user typed into one text slot of a placed sticker.
 */
public class StickerItemPropertyTextModel implements Serializable {
    private static final long serialVersionUID = 1L;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
