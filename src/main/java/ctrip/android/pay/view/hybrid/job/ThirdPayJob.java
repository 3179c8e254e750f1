/*
 * Starts a third-party payment for an H5 page. doJob passes the request JSON to the payment bus as
 * a string, along with a callback bound to the caller's listener. When the third-party flow
 * reports back, the callback parses its result string as JSON and forwards it to the H5 side
 * through the pay URI manager. Nothing starts when either the params or the listener is null.
 */
package ctrip.android.pay.view.hybrid.job;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.pay.paybase.utils.uri.PayBusinessResultListener;
import ctrip.android.pay.view.bus.PaymentBusProxy;
import ctrip.business.pay.ThirdPayResultCallback;
import ctrip.foundation.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过 Hybrid 调起第三方支付
 */
public class ThirdPayJob extends AbstractJob {

    public static ChangeQuickRedirect changeQuickRedirect;

    public ThirdPayJob(Fragment fragment) {
        super(fragment);
    }

    public ThirdPayJob(Activity activity) {
        super(activity);
    }

    @Override
    public void doJob(JSONObject paramsJson, PayBusinessResultListener listener) {
        if (PatchProxy.proxy(new Object[]{paramsJson, listener}, this, changeQuickRedirect,
                false, 23022, new Class[]{JSONObject.class, PayBusinessResultListener.class})
                .isSupported) {
            return;
        }
        // Missing input ends the job silently, and the listener is not told.
        if (paramsJson == null || listener == null) {
            return;
        }
        PayLogUtil.payLogDevTrace("o_pay_call_third_pay_via_hybrid");
        PaymentBusProxy.buildThirdPay(h5Container, paramsJson.toString(), new ThirdPayHybridCallback(listener));
    }

    /**
     * This is an inner (non-static) class, so each instance keeps a reference to its enclosing
     * job. Its constructor is private, so only this file creates it.
     */
    public class ThirdPayHybridCallback implements ThirdPayResultCallback {

        public static ChangeQuickRedirect changeQuickRedirect;

        private PayBusinessResultListener listener;

        private ThirdPayHybridCallback(PayBusinessResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onResult(int status, String result) {
            if (PatchProxy.proxy(new Object[]{new Integer(status), result}, this,
                    changeQuickRedirect, false, 23023, new Class[]{int.class, String.class})
                    .isSupported) {
                return;
            }
            LogUtil.e("status:" + status + ", result:" + result);
            PayLogUtil.payLogDevTrace("o_pay_callback_third_pay_via_hybrid", "result:" + result);
            // If result is not valid JSON, the exception is logged and the listener is never
            // called back.
            try {
                JSONObject jsonObj = new JSONObject(result);
                CtripPayInit.INSTANCE.getUriManager().callBackToH5(jsonObj, listener);
            } catch (JSONException e1) {
                PayLogUtil.logExceptionWithDevTrace(e1, "o_pay_callback_third_pay_via_hybrid_json_error");
                e1.printStackTrace();
            }
        }
    }

}
