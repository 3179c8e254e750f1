/*
 * Sticker-tab part of the editor config; both switches default to false, so the tips and
 * new-sticker flags show unless a caller sets them.
 */
package ctrip.base.ui.imageeditor.multipleedit.config;

import ctrip.base.ui.imageeditor.multipleedit.editview.CTMulImageEditMode;

/**
 * Sticker-tab settings: whether the sticker tips and the new-sticker flags are switched off.
 */
public class CTImageEditStickerConfig extends CTMulImageEditBaseConfig {
    private boolean closeStickerTips;
    private boolean closeNewFlag;

    public boolean isCloseStickerTips() {
        return closeStickerTips;
    }

    public void setCloseStickerTips(boolean closeStickerTips) {
        this.closeStickerTips = closeStickerTips;
    }

    public boolean isCloseNewFlag() {
        return closeNewFlag;
    }

    public void setCloseNewFlag(boolean closeNewFlag) {
        this.closeNewFlag = closeNewFlag;
    }

    /**
     * Ties this config to the sticker tab's edit mode.
     */
    @Override
    public CTMulImageEditMode getMode() {
        return CTMulImageEditMode.STICKER;
    }
}
