/*
 * Handles bus requests for payment by bizName, with only the data jobs doing any work. Two names
 * are served inline: building an H5 payment URL and building a number keyboard dialog. The QR code
 * names return null, and any other name is looked up among PaymentBusProxy methods through
 * BusUtil. Async data jobs all go to PaymentAsyncBusProxy. The constructor warms BusUtil's cache
 * for PaymentBusProxy, while the async class is scanned on its first call.
 */
package ctrip.android.pay.view.bus;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.db.CTStorage;
import ctrip.android.bus.BusObject;
import ctrip.android.pay.business.component.keyboard.PayNumberKeyboardUtil;
import ctrip.android.pay.business.h5.url.H5PayURL;
import ctrip.android.pay.foundation.util.PayLogUtil;

import org.json.JSONObject;

public class PaymentBusObject extends BusObject {
    public static ChangeQuickRedirect changeQuickRedirect;

    public PaymentBusObject(String bizName) {
        super(bizName);
        BusUtil.getInstance().initMethodCacheMap(PaymentBusProxy.class);
    }

    /**
     * URL jobs are not handled: the async variant never calls the listener, and doURLJob returns
     * null.
     */
    @Override
    public void doAsyncURLJob(Context context, String bizName, AsyncCallResultListener listener) {

    }

    @Override
    public void onBundleCreate() {

    }

    @Override
    public Object doURLJob(Context context, String bizName) {
        return null;
    }

    @Override
    public void doAsyncDataJob(Context context, String bizName,
                               AsyncCallResultListener listener,
                               Object... objectArr) {
        if (PatchProxy.proxy(new Object[]{context, bizName, listener, objectArr}, this, changeQuickRedirect, false, 22384, new Class[]{Context.class, String.class, AsyncCallResultListener.class, Object[].class}).isSupported) {
            return;
        }
        try {
            BusUtil.getInstance().asyncCallBusObject(PaymentAsyncBusProxy.class, context, bizName, listener, objectArr);
        } catch (BusMethodNotFoundException e) {
            e.printStackTrace();
            PayLogUtil.logExceptionWithDevTrace(e,"o_pay_asyncCallBusObject_BusMethodNotFoundException");
        }
    }

    @Override
    public Object doDataJob(Context context, String bizName, Object... objectArr) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{context, bizName, objectArr}, this, changeQuickRedirect, false, 22383, new Class[]{Context.class, String.class, Object[].class});
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result;
        }
        PayLogUtil.payLogDevTrace("o_payv2_bus", "bizName:" + bizName);
        if ("payment/h5_makeUrl".equals(bizName)) {
            // Expects objectArr[0] to be an Integer, unboxed to int, and objectArr[1] to be a
            // String.
            return H5PayURL.makeUrl((int) objectArr[0], (String) objectArr[1]);
        } else if ("payment/initKeyboard".equals(bizName)) {
            // Needs at least two arguments with the second one an EditText. Otherwise the branch
            // is skipped and the method returns null.
            if (objectArr != null && objectArr.length >= 2 && objectArr[1] instanceof EditText) {
                // Reads the stored keyboard JSON from the rn_payment domain. An empty value or one
                // that fails to parse leaves safeTip empty, while {"safeTip":"x"} yields x.
                String keyboardDataStr = CTStorage.getInstance().get("rn_payment", "keyboardData", "");
                String safeTip = "";
                if (!TextUtils.isEmpty(keyboardDataStr)){
                    try {
                        JSONObject jsonObject = new JSONObject(keyboardDataStr);
                        safeTip = jsonObject.optString("safeTip", "");
                    } catch (Exception e) {
                        PayLogUtil.payLogDevTrace("o_pay_rn_get_keyboard_data_error", e.getMessage());
                    }
                }
                return PayNumberKeyboardUtil.Companion.getInstance().getCRNKeyBoardDialog(context, (EditText) objectArr[1], safeTip);
            }
        } else if("payment/pay_qrcode".equals(bizName) || "payment/isOpendQRCode".equals(bizName)) {
            // QR code requests are not handled here
        }   else {
            try {
                // Other names go to PaymentBusProxy. When no method matches or the call throws,
                // the exception is dropped and null is returned.
                return BusUtil.getInstance().callBusObject(PaymentBusProxy.class, context, bizName, objectArr);
            } catch (BusMethodNotFoundException e) {

            }
        }
        return null;
    }

}
