package ctrip.android.pay.view.component;

/**
 * Lets a payment page handle a failed order submission itself (price change, risk alert, etc.).
 */
public interface IProcessPayFail {

    /**
     * Handles the failure given by the server.
     *
     * @return true when the failure was fully handled here and no default alert is needed
     */
    boolean startPayFailProcssWithErrorCode(int errorCode, String errorInfo);
}
