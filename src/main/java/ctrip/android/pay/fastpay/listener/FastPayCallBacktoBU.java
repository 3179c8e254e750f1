package ctrip.android.pay.fastpay.listener;

/**
 * Reports the end of a fast payment back to the business unit that started it: failed (message
 * and code), submitted, or paid.
 */
public interface FastPayCallBacktoBU {

    void paymentFailedCallBackBU(String errorInfo, int errorCode);

    void paymentSubmitted();

    void paymentSuccess();
}
