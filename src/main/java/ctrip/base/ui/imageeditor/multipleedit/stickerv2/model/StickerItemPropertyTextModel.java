package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

/**
 * The text the user typed into one text slot of a placed sticker.
 */
public class StickerItemPropertyTextModel {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
