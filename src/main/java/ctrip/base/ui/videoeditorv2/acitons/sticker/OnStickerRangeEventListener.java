/*
 * Handles sticker range confirm, close and show, and answers dynamic-action display queries.
 */
package ctrip.base.ui.videoeditorv2.acitons.sticker;

public interface OnStickerRangeEventListener {
    void onBottomConfirmBtnClick();

    void onBottomCloseBtnClick();

    void doShow();

    boolean isDynamicActionsDisplay();

    boolean isDynamicActionsPreDisplay();
}
