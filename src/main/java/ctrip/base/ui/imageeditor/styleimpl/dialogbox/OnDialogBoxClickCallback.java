/*
 * Tells which of a dialog's two buttons, positive or negative, was clicked.
 */
package ctrip.base.ui.imageeditor.styleimpl.dialogbox;

public interface OnDialogBoxClickCallback {
    /**
     * 点击positive按钮
     */
    void onClickPositiveBtn();

    /**
     * 点击negative按钮
     */
    void onClickNegativeBtn();
}
