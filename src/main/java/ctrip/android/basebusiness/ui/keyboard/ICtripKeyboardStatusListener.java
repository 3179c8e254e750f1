package ctrip.android.basebusiness.ui.keyboard;

/**
 * Told when the in-app keyboard of a CtripKeyboardEditText is shown and dismissed.
 */
public interface ICtripKeyboardStatusListener {
    void onShow();

    void onDismiss();
}
