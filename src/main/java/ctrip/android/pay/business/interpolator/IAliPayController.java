package ctrip.android.pay.business.interpolator;

import java.util.HashMap;

import ctrip.android.pay.foundation.controller.IPayController;

/**
 * An Alipay sign / authorize flow waiting for Alipay to call back CtripAliPayCallBackActivity
 * (kept in GlobalDataController under this interface's name): receives the local result
 * (0 = done, 2 = cancelled) and gives the trace data to log with it.
 */
public interface IAliPayController extends IPayController {

    void alipayLocalResult(int resultCode);

    HashMap<String, String> getLogTraceMap();
}
