/*
 * Handles the clip menu's confirm and close buttons; reports dynamic-action display.
 */
package ctrip.base.ui.videoeditorv2.acitons.clip;

public interface OnClipBottomMenuClickListener {

    void onBottomConfirmBtnClick();

    void onBottomCloseBtnClick();

    boolean isDynamicActionsDisplay();
}
