/*
 * Starts a cashier from a scheme call and reports the outcome as an event. startPay takes a Uri,
 * page name and parameter map from its varargs, and go2Pay uses the page name to choose ordinary
 * or fast pay, with a JSON order built from the map. Each CtripPayTask callback passes through
 * sendResult, which posts the parsed result to CtripEventCenter. The fields carry state between
 * these steps, so the seqID in a result is whichever one the latest go2Pay on this instance
 * stored.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.app.Activity
import android.net.Uri
import android.text.TextUtils
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.business.initpay.PaySchemeResultModel
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.openapi.CtripPayTask
import org.json.JSONException
import org.json.JSONObject

class CtripPaySchemeManager {
    /**
     * These fields survive across calls, and checkParams only overwrites the ones it can read, so
     * a later call may reuse values from an earlier one.
     */
    private var paramsMap : HashMap<String, String>? = null
    private var pageName :String ?= ""
    private var seqID :String ?= ""


    /**
     * 检测参数
     */
    private fun checkParams(vararg params: Any?){
        // With fewer than three params nothing is updated, so the startPay check sees the values
        // from before the call.
        if (params.size < 3) return
        (params[0] as? Uri)?.let {
            PayLogUtil.payLogDevTrace("o_pay_scheme_ordinary", it.toString())
        }
        (params[1] as? String)?.let {
            pageName = it
        }
        (params[2] as? HashMap<String, String>)?.let {
            paramsMap = it
        }
    }

    /**
     * scheme 调起入口
     */
    fun startPay(activity: Activity?, vararg params: Any?) {
        checkParams(*params)
        // A first call without a usable page name or map stops here, because pageName starts empty
        // and paramsMap starts null.
        if (TextUtils.isEmpty(pageName) || paramsMap == null){
            PayLogUtil.payLogDevTrace("o_pay_scheme_parnms_exception")
            return
        }
        go2Pay(activity)
    }

    /**
     * 跳转收银台
     */
    private fun go2Pay(activity: Activity?) {
        seqID = paramsMap?.get("seqID") ?: ""
        val uidToken = paramsMap?.get("uidToken") ?: ""
        // A page name matching neither constant starts nothing, although seqID has already been
        // updated.
        if (pageName == PAY_ORDINARY){
            val params = buildParams(paramsMap?.get("tradeNo") ?: "", uidToken)
            ordinaryPay(activity, params)
        }else if (pageName == PAY_FAST){
            // The payToken is sent under the "tradeNo" key, because buildParams uses that one key
            // for both flows.
            val params = buildParams(paramsMap?.get("payToken") ?: "",uidToken)
            fastPay(activity, params)
        }
    }



    /**
     * 普通唤起收银台
     */
    private fun ordinaryPay(activity: Activity?, payOrder: String): Boolean {
        // go2Pay ignores the Boolean returned here; the outcome arrives only through the callback.
        return CtripPayTask(activity).ordinaryPay(payOrder, object : IPayCallback {
            override fun onCallback(data: String) {
                sendResult(data)
            }
        })
    }

    /**
     * 快付付款
     */
    private fun fastPay(activity: Activity?, payOrder: String): Boolean {
        return CtripPayTask(activity).fastPay(payOrder, object : IPayCallback {
            override fun onCallback(data: String) {
                sendResult(data)
            }
        })
    }

    /**
     * 调用返回参数
     */
    fun sendResult(data: String){
        var jsonObject : JSONObject
        // Data that is not valid JSON is dropped, so no result event is sent for it.
        try {
            jsonObject = JSONObject(data)
        }catch (e: JSONException){
            return
        }

        // Missing fields default to 0 or an empty string, so the event always carries every key of
        // the model.
        val status = jsonObject.optInt("resultStatus", 0)
        val outTradeNo = jsonObject.optString("outTradeNo", "")
        val errorCode = jsonObject.optInt("errorCode", 0)
        val errorMsg = jsonObject.optString("errorMessage", "")
        val extend = jsonObject.optString("extend", "")
        val tradeNo = jsonObject.optString("tradeNo", "")
        val authNo = jsonObject.optString("authNo", "")

        val model = PaySchemeResultModel(status, outTradeNo, errorCode, errorMsg, extend, seqID, tradeNo, authNo)
        CtripEventCenter.getInstance().sendMessage("finace-pay-sendPayResult", model.getJsonObject())
    }


    /**
     * For example, ("T1", "U") gives {"tradeNo":"T1","schemeModel":true,"uidToken":"U"}.
     */
    private fun buildParams(payOrder: String, uidToken: String): String {
        val jsonObject = JSONObject()
        jsonObject.put("tradeNo", payOrder)
        jsonObject.put("schemeModel", true)
        jsonObject.put("uidToken", uidToken)

        return jsonObject.toString()
    }

    companion object {
        /**
         * 普通唤起收银台的参数常量
         */
        const val PAY_ORDINARY = "pay_ordinary"

        /**
         * 快付唤起收银台的参数常量
         */
        const val PAY_FAST = "pay_fast"
    }

}
