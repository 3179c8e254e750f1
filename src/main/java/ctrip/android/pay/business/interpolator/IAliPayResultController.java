package ctrip.android.pay.business.interpolator;

import ctrip.android.pay.foundation.controller.IPayController;

/**
 * A CRN Alipay action waiting for the Alipay callback url (kept in RNGlobalDataController under
 * this interface's name).
 */
public interface IAliPayResultController extends IPayController {

    void onAliPayResult(String result);
}
