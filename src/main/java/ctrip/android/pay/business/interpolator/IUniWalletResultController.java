package ctrip.android.pay.business.interpolator;

import ctrip.android.pay.foundation.controller.IPayController;

/**
 * Receives the result string that the UnionPay wallet app sends back to
 * CtripUniWallerCallBackActivity; registered in RNGlobalDataController under this interface's name.
 */
public interface IUniWalletResultController extends IPayController {

    void onUniWalletResult(String resultStr);
}
