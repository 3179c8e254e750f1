package ctrip.android.pay.fastpay.bankcard.callback;

/**
 * Asks the fast-pay card page to clear the sms code input (and its reference code if asked).
 */
public interface IClearSmsCodeCallback {

    void clearSmsCode(boolean isClearReferenceCode);
}
