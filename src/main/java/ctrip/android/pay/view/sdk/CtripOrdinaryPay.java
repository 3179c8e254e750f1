/*
 * Pay entry points that either refuse an ordinary payment or start a third-party one. initPay
 * never builds a pay instance: it shows a failure toast, reports the attempt through sendLog, and
 * returns null. initThirdPay wraps the cache bean and callback in a CtripThirdPayTransaction and
 * passes it to the private constructor. Each static method first lets the patch proxy supply the
 * result.
 */
package ctrip.android.pay.view.sdk;

import android.os.Bundle;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.utils.CommonUtil;
import ctrip.android.pay.business.initpay.CtripPayImpl;
import ctrip.android.pay.business.initpay.ICtripPay;
import ctrip.android.pay.business.initpay.ICtripPayTransaction;
import ctrip.android.pay.business.server.PayBusinessSOTPClient;
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil;
import ctrip.android.pay.foundation.exception.CtripPayException;
import ctrip.android.pay.foundation.server.model.PayMonitorError;
import ctrip.android.pay.foundation.server.model.PayMonitorErrorModel;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.sender.cachebean.ThirdPayCacheBean;
import ctrip.android.pay.view.sdk.thirdpay.CtripThirdPayTransaction;
import ctrip.android.service.clientinfo.ClientID;
import ctrip.business.pay.bus.initpay.ICtripPayCallBack;

public class CtripOrdinaryPay extends CtripPayImpl {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * <summary>
     * 拦截普通支付：提示支付失败并上报日志，不返回支付实例
     * </summary>
     */
    public static ICtripPay initPay(Bundle payBundle, ICtripPayCallBack ctripPayCallBack) {

        // If no patch handles the call, this method shows the toast, logs the attempt and returns
        // null.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{payBundle, ctripPayCallBack}, null, changeQuickRedirect, true, 23181, new Class[]{Bundle.class, ICtripPayCallBack.class});
        if (result.isSupported) {
            return (ICtripPay) result.result;
        }


        CommonUtil.showToast("提交支付失败，请联系客服（P15）");
        // Reading the bundle inside sendLog is wrapped in a try block, so a bundle that fails to
        // read still lets the trace and monitor report go out.
        sendLog(payBundle);
        return null;
    }

    /**
     * <summary>
     * 初始化第三方支付流程
     * </summary>
     */
    public static ICtripPay initThirdPay(ThirdPayCacheBean thirdPayCacheBean, ICtripPayCallBack ctripPayCallBack) throws CtripPayException {

        PatchProxyResult result = PatchProxy.proxy(new Object[]{thirdPayCacheBean, ctripPayCallBack}, null, changeQuickRedirect, true, 23183, new Class[]{ThirdPayCacheBean.class, ICtripPayCallBack.class});
        if (result.isSupported) {
            return (ICtripPay) result.result;
        }

        return new CtripOrdinaryPay(new CtripThirdPayTransaction(thirdPayCacheBean, ctripPayCallBack));
    }

    private static void sendLog(Bundle payBundle) {
        if (PatchProxy.proxy(new Object[]{payBundle}, null, changeQuickRedirect, true, 23182, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        // These defaults are what get logged if reading fails; a null payBundle throws on the
        // first read, so all three keep these values.
        String merchantId = "";
        String requestId = "";
        long orderID = 0L;
        try{
            merchantId = payBundle.getString("merchantID", "");
            requestId = payBundle.getString("order_requestid", "");
            orderID = payBundle.getLong("order_id", 0L);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            // Placed in finally so the dev trace and monitor report are sent whether or not the
            // reads succeeded; orderID is passed as a long here and as a decimal string below, so
            // 0L becomes "0".
            PayLogUtil.logDevTrace("o_pay_front_intercept", orderID, requestId, merchantId, "", "");
            PayMonitorErrorModel errorModel = PayErrorMonitorUtil.INSTANCE.buildPayMonitorErrorModel(
                    0,merchantId, requestId, orderID + "", PayMonitorError.PAY_FRONT_INTERCENT, "","",ClientID.getClientID(),"",
                    2);
            // The monitor error model built above is sent through the shared PayBusinessSOTPClient
            // instance.
            PayBusinessSOTPClient.INSTANCE.sendMonitorErrorLogService(errorModel);
        }
    }

    /**
     * Private, so callers can get an instance only through initThirdPay.
     */
    private CtripOrdinaryPay(ICtripPayTransaction ctripPayTransaction) {
        super(ctripPayTransaction);
    }
}
