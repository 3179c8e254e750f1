/*
 * Public payment entry point that opens the order refund panel. It hands the context, the refund
 * id and the optional callback to the Bus under the payment/showRefund key, unless a Robust patch
 * takes over the call.
 */
package ctrip.business.pay.bus;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.bus.Bus;
import ctrip.business.pay.IOnReundCallback;

/**
 * 支付中心public API 请在本类中添加
 */

public class PayPublicProxy {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 显示订单退款panel。
     *
     * @param refundId 退款jumpId
     * @param callback nullable
     */
    public static void showRefundWidget(Context ctx,
                                        final String refundId,
                                        final IOnReundCallback callback) {
        if (PatchProxy.proxy(new Object[]{ctx, refundId, callback}, null, changeQuickRedirect, true, 39209,
                new Class[]{Context.class, String.class, IOnReundCallback.class}).isSupported) {
            return;
        }
        // Any value returned by the Bus call is discarded.
        Bus.callData(ctx, "payment/showRefund", refundId, callback);
    }

}
