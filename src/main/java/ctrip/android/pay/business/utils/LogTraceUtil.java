/*
 * Builds LogTraceViewModel objects that carry order id, request id, business type, merchant id and
 * pay token. One overload reads these values from a PayBaseCacheBean's order info; the other takes
 * them directly. Both construct a new model on each call.
 */
package ctrip.android.pay.business.utils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.pay.business.cachebean.PayBaseCacheBean;
import ctrip.android.pay.foundation.ubt.LogTraceViewModel;

public class LogTraceUtil {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static LogTraceViewModel getLogTraceViewModel(PayBaseCacheBean payBaseCacheBean) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{payBaseCacheBean}, null, changeQuickRedirect, true, 15380, new Class[]{PayBaseCacheBean.class});
        if (proxyResult.isSupported) {
            return (LogTraceViewModel) proxyResult.result;
        }
        // Returns null when the bean or its orderInfoModel is missing, so callers must handle
        // null. payOrderCommModel is read without a check and must be set whenever orderInfoModel
        // is.
        if (payBaseCacheBean == null || payBaseCacheBean.orderInfoModel == null) return null;
        return new LogTraceViewModel(payBaseCacheBean.orderInfoModel.payOrderCommModel.getOrderId(),
                payBaseCacheBean.orderInfoModel.payOrderCommModel.getRequestId(), payBaseCacheBean.busType,
                payBaseCacheBean.orderInfoModel.payOrderCommModel.getMerchantId(),
                payBaseCacheBean.orderInfoModel.payOrderCommModel.getPayToken());
    }

    public static LogTraceViewModel getLogTraceViewModel(long orderId, String requestId, int busType, String merchantId, String payToken) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Long(orderId), requestId, new Integer(busType), merchantId, payToken}, null, changeQuickRedirect, true, 15381, new Class[]{Long.TYPE, String.class, Integer.TYPE, String.class, String.class});
        if (proxyResult.isSupported) {
            return (LogTraceViewModel) proxyResult.result;
        }
        // No validation; the arguments go to the constructor unchanged and in the same order.
        return new LogTraceViewModel(orderId, requestId, busType, merchantId, payToken);
    }
}
