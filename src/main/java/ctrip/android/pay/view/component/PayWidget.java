/*
 * Shows the refund page by passing the context, the refund type and the callback unchanged to
 * RefundManager; when a Robust patch supports the call, the patch runs instead.
 */
package ctrip.android.pay.view.component;

import android.content.Context;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.refund.RefundManager;
import ctrip.business.pay.IOnReundCallback;

import org.json.JSONException;

public class PayWidget {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static void showRefundWidget(Context context, String refundType, IOnReundCallback mReturnCallback) throws JSONException {
        if (PatchProxy.proxy(new Object[]{context, refundType, mReturnCallback}, null, changeQuickRedirect, true, 22591, new Class[]{Context.class, String.class, IOnReundCallback.class}).isSupported) {
            return;
        }

        RefundManager.INSTANCE.goRefundPage(context, refundType, mReturnCallback);
    }


}
