package ctrip.android.pay.view.listener;

/**
 * Asks the owner of a payment dialog to show it again with the given behaviour.
 */
public interface PayDialogCallback {

    /**
     * @param isSpaceable whether a tap outside the dialog closes it
     * @param isBackable  whether the back key closes it
     */
    void onCallback(boolean isSpaceable, boolean isBackable);
}
