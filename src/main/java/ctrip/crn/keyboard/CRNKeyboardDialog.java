package ctrip.crn.keyboard;

/**
 * The custom keyboard dialog of CRN text inputs; its listener follows the keyboard showing and
 * hiding.
 */
public final class CRNKeyboardDialog {

    /** Told when the keyboard dialog is shown and dismissed. */
    public interface OnVisiableListener {
        void onShow();

        void onDismiss();
    }

    private CRNKeyboardDialog() {
    }
}
