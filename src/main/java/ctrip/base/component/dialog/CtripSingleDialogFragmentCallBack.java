package ctrip.base.component.dialog;

/**
 * Told when the single button (or the cancel button of a progress dialog) is clicked; the
 * argument is the dialog's tag.
 */
public interface CtripSingleDialogFragmentCallBack {
    void onSingleBtnClick(String tag);
}
