/*
 * Starts a face liveness check through the Bus "liveness/start" call and turns its asynchronous
 * JSON answer into success or failure calls on the IPayFaceAuthView. callLiveness sends the order
 * ID, request ID, business type, payToken, optional realSource and showLoading, taken from
 * logModel and the presenter's fields, while callLiveness2 sends only a request ID and a nonce.
 * Both pass the same resultListener to the Bus, so replacing that listener changes how both calls
 * report. realSource and showLoading must be set before callLiveness runs for their values to be
 * included.
 */
package ctrip.android.pay.business.risk.verify.face

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.bus.Bus
import ctrip.android.bus.BusObject
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import org.json.JSONObject

class PayFaceAuthPresenter(
    var payToken: String? = "", var logModel: LogTraceViewModel? = null,
    val payFaceView: IPayFaceAuthView,
    val acceptAllCallback: Boolean = false// also report a "-1" network failure to the view
) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Set through setPayRealSource and read only by callLiveness.
     */
    var realSource: String? = null

    var showLoading: Boolean = true

    fun callLiveness() {
        // When PatchProxy reports the call as supported, the method returns early without building
        // or sending any request.
        if (PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                14937,
                arrayOf<Class<*>>(),
            ).isSupported
        ) {
            return
        }
        val dataJson = JSONObject()
        dataJson.put("orderID", logModel?.mOrderID)
        dataJson.put("requestID", logModel?.mRequestID)
        dataJson.put("businessType", logModel?.mBuzTypeEnum)
        dataJson.put("payToken", payToken)
        // When realSource is null the key is left out of the request entirely rather than sent
        // empty.
        realSource?.let { dataJson.put("realSource", it) }
        dataJson.put("showLoading", showLoading)
        Bus.asyncCallData(payFaceView.getActivity(),
            "liveness/start",
            resultListener,
            dataJson.toString())
    }

    fun setPayRealSource(realSource: String?) {
        this.realSource = realSource
    }

    fun callLiveness2(requestID: String?, nonce: String?) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(requestID, nonce),
                this,
                changeQuickRedirect,
                false,
                14938,
                arrayOf<Class<*>>(String::class.java, String::class.java),
            ).isSupported
        ) {
            return
        }
        val dataJson = JSONObject()
        dataJson.put("requestID", requestID)
        dataJson.put("nonce", nonce)
        Bus.asyncCallData(payFaceView.getActivity(),
            "liveness/start",
            resultListener,
            dataJson.toString())
    }

    /**
     * Only the first element of objects is read, cast to String and parsed; a null or empty array
     * ends the callback with no view call at all.
     */
    var resultListener: BusObject.AsyncCallResultListener = BusObject.AsyncCallResultListener { s, objects ->
        if (PatchProxy.proxy(
                arrayOf<Any?>(this, s, objects),
                null,
                changeQuickRedirect,
                true,
                14939,
                arrayOf<Class<*>>(PayFaceAuthPresenter::class.java,
                    String::class.java,
                    Array<Any>::class.java),
            ).isSupported
        ) {
            return@AsyncCallResultListener
        }
        if (objects != null && objects.isNotEmpty()) {
            val resultStr = objects[0] as String
            val resultJson = JSONObject(resultStr)
            val map = PayUbtLogUtil.payGetBasicData(logModel?.mOrderID.toString(),
                logModel?.mRequestID,
                logModel?.mBuzTypeEnum.toString())
            map["result"] = resultStr
            // The raw result string is logged with the order's basic data before the outcome is
            // parsed.
            PayLogUtil.logDevTrace("o_pay_face_result", map)
            var returnCode = resultJson.optString("returnCode", "")
            var result = false
            var msg = ""
            try {
                // If "data" is missing or is not JSON, the exception is swallowed and result stays
                // false, so the answer counts as a failure unless returnCode is "-1".
                msg = resultJson.optString("token", "")
                // the auth result is inside the "data" json
                var dataJson = resultJson.optString("data", "")
                result = JSONObject(dataJson).optBoolean("result", false)
            } catch (e: Exception) {
            }
            // Example: returnCode "-1" always shows the toast, but the view is told only when
            // acceptAllCallback is true, and then the first argument is false because the code is
            // not "8".
            if (returnCode == "-1") {
                CommonUtil.showToast("网络不给力请重试")
                if (acceptAllCallback) {
                    payFaceView.faceAuthFailedOrCancel(returnCode == "8", returnCode)
                }
            } else if (result && returnCode == "000000") {
                payFaceView.faceAuthSuccess(msg)
            } else {
                // The flag passed is true only when returnCode is "8", which the view treats as
                // its own case.
                payFaceView.faceAuthFailedOrCancel(returnCode == "8", returnCode)
            }

        }
    }
        set(value) {
            // When PatchProxy handles the call, the new listener is not stored and the old one
            // stays in use.
            if (PatchProxy.proxy(
                    arrayOf<Any?>(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14936,
                    arrayOf<Class<*>>(BusObject.AsyncCallResultListener::class.java),
                ).isSupported
            ) {
                return
            }
            field = value
        }
}
