package ctrip.base.ui.imageeditor.multipleedit.stickerv2.model;

/**
 * One text slot of a sticker template as the sticker config gives it (its default text).
 */
public class StickerTextModeModel {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
