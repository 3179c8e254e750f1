package ctrip.android.pay.fastpay.iview;

/**
 * Outcome of a third-party withholding sign in fast pay: signed (and whether it already was),
 * failed, fall back to choosing a pay way or to regular pay, or the success callback was sent.
 */
public interface ThirdSignCallback {

    void paymentSigned(String signWay, Boolean isSigned);

    void paymentSignFailed(String signType);

    void goToSelectPayWayPage();

    void sendSuccessCallback();

    void jumpToRegularPay();
}
