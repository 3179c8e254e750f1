package ctrip.android.pay.bankcard.callback;

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel;
import ctrip.android.pay.sender.cachebean.PaymentCacheBean;

/**
 * Gives the sms-code step of an ordinary card payment the cashier's cache bean and current
 * discount, and lets it recalculate the used point amount before the code is sent.
 */
public interface IOrdinayPaySmsCodeCallback {

    PaymentCacheBean getPaymentCacheBean();

    PDiscountInformationModel getCurrentDiscountInformationModel();

    void updateUsedPointAmount();
}
