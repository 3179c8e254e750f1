package ctrip.base.component.dialog;

/**
 * Host (target fragment or activity) told which button of a two-button dialog was clicked; the
 * argument is the dialog's tag.
 */
public interface CtripHandleDialogFragmentEventBase {
    void onPositiveBtnClick(String tag);

    void onNegtiveBtnClick(String tag);
}
