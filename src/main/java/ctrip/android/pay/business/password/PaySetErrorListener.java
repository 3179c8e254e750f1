package ctrip.android.pay.business.password;

/**
 * Shows an error message on the set-password / phone-verify page.
 */
public interface PaySetErrorListener {

    void showErrorMessage(String error);
}
