/*
 * Forwards a third-party payment request from React Native to PaymentBusProxy.buildThirdPay,
 * passing the param map serialized to a JSON string together with an adapter that reports the
 * outcome to the JS callback. The adapter turns the result status into a success or failed map and
 * attaches the result string parsed as JSON.
 */
package ctrip.android.pay.common.plugin

import android.app.Activity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.pay.common.util.CRNPayCommonUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.bus.PaymentBusProxy
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.business.pay.ThirdPayResultCallback
import ctrip.crn.utils.ReactNativeJson
import org.json.JSONException
import org.json.JSONObject

class CRNThridPayPlugin {

    public fun thirdPay(
        activity: Activity,
        function: String,
        param: ReadableMap?,
        callback: Callback
    ) {
        // A null param is only logged and the method returns, so the callback is never invoked and
        // JS waiting on it gets no reply.
        param ?: run {
            PayLogUtil.payLogDevTrace("o_pay_call_third_pay_via_crn_param_null")
            return
        }
        PayLogUtil.payLogDevTrace("o_pay_call_third_pay_via_crn")
        PaymentBusProxy.buildThirdPay(
            activity,
            ReactNativeJson.convertMapToJson(param).toString(),
            ThirdPayCRNCallBack(callback, function)
        )
    }

    class ThirdPayCRNCallBack(val callback: Callback, val functionName: String) :
        ThirdPayResultCallback {

        /**
         * Status 0 maps to success, 1 to failed, 2 to canceled, and any other value to a status
         * error carrying that code. If result is not valid JSON the exception is logged and null
         * is sent as the data, while the status map is still delivered.
         */
        override fun onResult(status: Int, result: String?) {
            val json = try {
                JSONObject(result)
            } catch (e: JSONException) {
                PayLogUtil.logExceptionWithDevTrace(e, "o_pay_call_third_pay_via_crn_param_json_error")
                e.printStackTrace()
                null
            }
            val resultMap = when(status) {
                0 -> CRNPluginManager.buildSuccessMap(functionName)
                1 -> CRNPluginManager.buildFailedMap(status, functionName, "third pay failed")
                2 -> CRNPluginManager.buildFailedMap(status, functionName, "third pay canceled")
                else -> CRNPluginManager.buildFailedMap(status, functionName, "third pay status error")
            }
            CRNPayCommonUtil.invokeCallback(callback, resultMap, json)
        }
    }

}
