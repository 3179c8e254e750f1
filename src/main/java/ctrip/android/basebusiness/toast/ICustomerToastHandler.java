package ctrip.android.basebusiness.toast;

/**
 * Lets the app take over CommonUtil's toasts, e.g. to draw them in its own style.
 */
public interface ICustomerToastHandler {
    void showToast(String message);

    void showToastInCenter(String message, boolean showToastInCenter);

    /** Shows the toast and returns a token for hideToast. */
    String showToastWithTokenInCenter(String message, boolean showToastInCenter);

    /** Hides the toast shown under token; false when there is none. */
    boolean hideToast(String token);
}
