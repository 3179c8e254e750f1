/*
 * The pay method turns the React Native map into JSON and rejects bad input with a failed map of
 * code 1. Otherwise it passes the JSON string to ThirdPayHelper.doPayment. Its completion lambda
 * always answers with a success map that carries the reported status, plus the result parsed as
 * JSON when possible.
 */
package ctrip.android.pay.thirdpay;

import android.app.Activity;
import android.text.TextUtils;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;

import org.json.JSONObject;

import ctrip.android.basebusiness.activity.CtripBaseActivity;
import ctrip.android.pay.foundation.util.CRNPayUtilKt;
import ctrip.android.pay.foundation.util.PayLogUtil;
import ctrip.android.reactnative.manager.CRNPluginManager;

/**
 * Runs the CRN "nativeThirdPay" call: the parameters go to ThirdPayController (through
 * ThirdPayHelper.doPayment) and the status and result it reports are handed back to the JS
 * callback unchanged.
 */
public class NativeThirdPayHandler {

    public void pay(Activity activity, final String tag, ReadableMap param, final Callback callback) {
        JSONObject params = CRNPayUtilKt.parseMapToJson(param);
        // A null JSON means the map could not be converted; the non-CtripBaseActivity case fails
        // the same way.
        if (!(activity instanceof CtripBaseActivity) || params == null) {
            PayLogUtil.payLogDevTrace("o_pay_native_third_pay_param_error");
            CRNPayUtilKt.invokeCallback(callback, CRNPluginManager.buildFailedMap(1, tag, "param error"), null);
            return;
        }
        ThirdPayHelper.doPayment((CtripBaseActivity) activity, params.toString(), (status, result) -> {
            // A success map is used for every reported outcome; the payment's own result travels
            // in "status".
            WritableNativeMap resultMap = CRNPluginManager.buildSuccessMap(tag);
            resultMap.putInt("status", status);
            JSONObject resultJson = null;
            // An empty or null result is passed to the callback as a null JSON object.
            if (!TextUtils.isEmpty(result)) {
                try {
                    resultJson = new JSONObject(result);
                } catch (Exception e) {
                    // A result that is not valid JSON is only traced; the callback still runs,
                    // with status but no result object.
                    PayLogUtil.logExceptionWithDevTrace(e, "o_pay_native_third_pay_result_error");
                }
            }
            CRNPayUtilKt.invokeCallback(callback, resultMap, resultJson);
        });
    }
}
