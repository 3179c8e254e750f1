package ctrip.android.pay.fastpay.listener;

/**
 * Events of a fast-pay submit the page must handle: the chosen discount can no longer be used,
 * risk control must run, or the sms code must be cleared.
 */
public interface FastPaySubmitListener {

    void onDiscountCantUse(String errorInfo);

    void onRiskControl();

    void clearSmsCode(boolean isClearReferenceCode);
}
