/*
 * Bridges fast-pay requests from a React Native page to the payment SDK and reports each outcome
 * back through the page's Callback. The three entry points each record an operation mode in a
 * shared field, then call executeFastPay. executeFastPay converts the ReadableMap to JSON inside a
 * ThreadUtils IO block and posts a PayFastRunnable through UiHandler. That runnable verifies the
 * JSON over the Bus, builds an IOnPayCallBack for the captured mode and commits a CtripPayProxy
 * fast-pay transaction. fastPay is a separate path that goes through CtripPayTask and an
 * IPayCallback, and it ignores the mode field.
 */
package ctrip.android.pay.common.plugin

import android.app.Activity
import android.text.TextUtils
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import ctrip.android.bus.Bus
import ctrip.android.pay.business.initpay.IOnPayCallBack
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.viewmodel.PayErrorMonitorUtil
import ctrip.android.pay.common.util.CRNPayCommonUtil
import ctrip.android.pay.foundation.exception.CtripPayException
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.openapi.CtripPayTask
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.service.clientinfo.ClientID
import ctrip.business.pay.bus.CtripPayProxy
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils
import ctrip.foundation.util.threadUtils.UiHandler
import org.json.JSONException
import org.json.JSONObject

/**
 * Each instance holds mutable state in fastPayStatus, so the mode of a request depends on which
 * entry point last ran on that instance.
 */
class CRNFastPayPlugin {

    /**
     * The first three constants are operation types passed as operatetype to
     * CtripPayProxy.initFastPay. The rest are compared against the "resultcode" value returned by
     * the transaction.
     */
    companion object {
        /**------------------------------用于闪电付函数调用的参数---------------------------------**/
        /**
         * 查询绑卡状态
         */
        private val GET_BIND_CARD_STATUS = 11001

        /**
         * 绑卡
         */
        private val GO_WALLET_AND_BIND_CARD = 11002

        /**
         * 闪电付支付全流程
         */
        private val INPUT_PASSWORD_AND_COMMIT_PAY = 11003

        /**
         * 绑卡结果
         */
        private val BIND_CARD_SUCCESS = 0
        /**
         * The bind constants and the bound-status constants reuse the values 0 and 1 with
         * different meanings, so a resultcode is read differently depending on the mode in effect.
         */
        private val BIND_CARD_FAILED = 1

        /**
         * 未绑卡/已绑卡
         */
        private val CARD_NOT_BINDED = 1
        private val CARD_BINDED = 0

        /**
         * 不支持
         */
        private val nonsupport = 3

    }

    /**
     * Written only by the three entry points and read only in executeFastPay. PayFastRunnable has
     * its own constructor parameter of the same name, which shadows this field inside run().
     */
    private var fastPayStatus: Int = 0  //当前操作：0 支付，1 绑卡，2 查询绑卡状态


    fun rapidPay(activity: Activity, function: String, param: ReadableMap, callback: Callback) {
        this.fastPayStatus = 0
        // Sets the mode before scheduling. executeFastPay captures fastPayStatus at call time and
        // hands it to PayFastRunnable, so this value picks the operation. All three entry points
        // share this one field.
        executeFastPay(function, param, callback)
    }

    /**
     * Mode 1 makes PayFastRunnable send GO_WALLET_AND_BIND_CARD (11002).
     */
    fun rapidPayBindCard(activity: Activity, function: String, param: ReadableMap, callback: Callback) {
        this.fastPayStatus = 1
        executeFastPay(function, param, callback)
    }

    /**
     * Mode 2 makes PayFastRunnable send GET_BIND_CARD_STATUS (11001).
     */
    fun rapidPayCheckBindStatus(activity: Activity, function: String, param: ReadableMap, callback: Callback) {
        this.fastPayStatus = 2
        executeFastPay(function, param, callback)
    }

    /**
     * 闪电付支付
     */
    fun fastPay(activity: Activity?, function: String?, param: ReadableMap?, callback: Callback?) {
        // When any required argument is null, the method only logs and sends a PAY_JSON_EMPTY
        // monitor error. The React Native callback is not invoked in that case.
        if (activity == null || param == null || callback == null) {
            PayLogUtil.payLogDevTrace("133488", "param is null")
            PayFoundationSOTPClient.sendMonitorErrorLogService(
                PayErrorMonitorUtil.buildPayMonitorErrorModel(
                    0,
                    "",
                    "",
                    "",
                    PayMonitorError.PAY_JSON_EMPTY,
                    "",
                    "",
                    ClientID.getClientID(),
                    "",
                    2
                ))
            return
        }
        // The whole ReadableMap is serialized as the pay request, and the result arrives later
        // through payCallback.
        val payJson = CRNPayCommonUtil.parseMapToJson(param).toString()
        CtripPayTask(activity).fastPay(payJson, payCallback(function, callback))
    }

    /**
     * Maps the SDK's "resultStatus" to a React Native result. A status of 0 gives the success map,
     * -3 gives a failed map with code -3, and every other status gives code -1.
     */
    private fun payCallback(function: String?, callback: Callback): IPayCallback {
        return object : IPayCallback {
            override fun onCallback(data: String) {
                PayLogUtil.payLogDevTrace("o_pay_crn_to_fastpay_result_Status", data)
                // Stays at -1 when the data cannot be parsed or has no integer resultStatus. For
                // example, data of "oops" falls to the else branch, and json is null there.
                var resultStatus: Int = -1
                var json: JSONObject? = null
                try {
                    json = JSONObject(data)
                    resultStatus = json.getInt("resultStatus")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                try {
                    when (resultStatus) {
                        0 -> {
                            val result = CRNPluginManager.buildSuccessMap(function)
                            // The parsed result JSON, which can be null, is passed along with the
                            // map for the page to read.
                            CRNPayCommonUtil.invokeCallback(callback, result, json)
                        }
                        -3 -> {
                            val result = CRNPluginManager.buildFailedMap(-3, function,
                                "pay fast cancel")
                            CRNPayCommonUtil.invokeCallback(callback, result, json)
                        }
                        else -> {
                            val result = CRNPluginManager.buildFailedMap(-1, function,
                                "pay fast failed")
                            CRNPayCommonUtil.invokeCallback(callback, result, json)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     *
     * 闪电付入口
     */
    private fun executeFastPay(function: String, fastMap: ReadableMap?, callback: Callback) {
        // The value is read on the calling thread before the IO block is scheduled, so a later
        // entry call on this instance cannot change this request's mode.
        val mode = fastPayStatus
        ThreadUtils.runOnIOThread {
            // When the map is null, nothing is posted, and the callback is never invoked for that
            // request.
            val fastPayJson = if (fastMap != null) CRNPayCommonUtil.parseMapToJson(fastMap) else null    //转json
            if (fastPayJson != null) {
                UiHandler.post(PayFastRunnable(function, fastPayJson, callback, mode))
            }
        }

    }

    /**
     * 闪电付线程
     */
    internal inner class PayFastRunnable(internal var function: String,
        internal var fastPayJson: JSONObject,
        internal var callback: Callback,
        private val fastPayStatus: Int) : Runnable {

        /**
         * The steps run in a fixed order: verify, then build the result callback, then start the
         * transaction. Nothing reaches the SDK unless verification returns null or an empty
         * string.
         */
        override fun run() {
            //校验参数
            val strErrorResult = verifyPayFastParams(fastPayJson)
            if (TextUtils.isEmpty(strErrorResult)) {//校验通过
                //创建回调
                val onPayCallBack = createPayFastCallback(fastPayJson, function, callback, fastPayStatus)
                //调用闪电付
                if (fastPayStatus == 0) {
                    // The caller argument is 3 in every branch. A mode outside 0 to 2 builds the
                    // callback but starts no transaction.
                    excutePayFastTransaction(fastPayJson.toString(), INPUT_PASSWORD_AND_COMMIT_PAY, 3, onPayCallBack)
                } else if (fastPayStatus == 1) {
                    excutePayFastTransaction(fastPayJson.toString(), GO_WALLET_AND_BIND_CARD, 3, onPayCallBack)
                } else if (fastPayStatus == 2) {
                    excutePayFastTransaction(fastPayJson.toString(), GET_BIND_CARD_STATUS, 3, onPayCallBack)
                }
            } else {
                // On a verification error, the message is shown to the user, and the React Native
                // callback is not invoked.
                CRNPayCommonUtil.showErrorInfo(strErrorResult)
            }

        }
    }

    /**
     * 校验闪电付参数
     */
    private fun verifyPayFastParams(fastJson: JSONObject?): String? {
        var strErrorResult: String? = null
        if (fastJson != null) {
            // Verification is delegated to the "payment/verifyFastPayParam" Bus route. The
            // returned object is cast to String, where null or an empty string means the
            // parameters passed.
            val verifyResult = Bus.callData(CtripPayInit.application, "payment/verifyFastPayParam", fastJson)
            strErrorResult = verifyResult as String
        }
        return strErrorResult
    }

    /**
     * 生成闪电付支付回调
     */
    private fun createPayFastCallback(inJsonObj: JSONObject, function: String, callback: Callback,
        fastPayStatus: Int): IOnPayCallBack {
        return object : IOnPayCallBack {
            /**
             * The outcome depends on the mode captured when the callback was created, not on the
             * current value of the field.
             */
            override fun onResult(activity: Activity?, resultJsonString: String): Boolean {
                var json: JSONObject? = null
                // If the JSON can't be parsed or lacks resultcode, resultCode becomes 1, so pay mode
                // reports a failure. In bind mode it reports "bindcard failed", and in query mode
                // "have not bind".
                val resultCode: Int = try {
                    json = JSONObject(resultJsonString)
                    JSONObject(resultJsonString).getInt("resultcode")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    1
                }
                // In pay mode, resultcode 0, 1, 2 and 3 map to success, failure, cancel and
                // nonsupport. Any other code sends nothing to the page. json can only be non-null
                // when resultCode is 0, because a parse failure forces 1.
                if (fastPayStatus == 0) {
                    when (resultCode) {
                        0 -> {
                            try {
                                // buildSuccessResultJson reads authNo with optString, so a result
                                // without authNo still reaches the callback.
                                val resultJson = buildSuccessResultJson(inJsonObj, json)
                                val result = CRNPluginManager.buildSuccessMap(function)
                                CRNPayCommonUtil.invokeCallback(callback, result, resultJson)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        1 -> {
                            try {
                                // The page receives {"errorCode":1} alongside the failed map.
                                val resultJson = buildFailResultJson(resultCode)
                                val result = CRNPluginManager.buildFailedMap(
                                    1, function,
                                    "pay fast failed")
                                CRNPayCommonUtil.invokeCallback(callback, result, resultJson)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        2 -> {
                            try {
                                val result = CRNPluginManager.buildFailedMap(2, function,
                                    "pay fast cancel")
                                CRNPayCommonUtil.invokeCallback(callback, result, null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        // nonsupport holds the value 3, so a resultcode of 3 lands here.
                        nonsupport -> {
                            try {
                                val result = CRNPluginManager.buildFailedMap(nonsupport, function,
                                    "pay fast nonsupport")
                                CRNPayCommonUtil.invokeCallback(callback, result, null)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
                //去绑卡
                else if (fastPayStatus == 1) {
                    when (resultCode) {
                        // Both bind outcomes are built with buildFailedMap, using code 0 for
                        // success and 1 for failure, and the message text tells them apart.
                        BIND_CARD_SUCCESS -> {
                            val result = CRNPluginManager.buildFailedMap(
                                0, function,
                                "bindcard success")
                            CRNPayCommonUtil.invokeCallback(callback, result, null)
                        }
                        BIND_CARD_FAILED -> {
                            val result = CRNPluginManager.buildFailedMap(
                                1, function,
                                "bindcard failed")
                            CRNPayCommonUtil.invokeCallback(callback, result, null)
                        }
                        else -> {
                        }
                    }
                    // Returns true in bind mode and in query mode, while pay mode reaches the
                    // final return false.
                    return true
                    //是否绑卡
                } else if (fastPayStatus == 2) {
                    when (resultCode) {
                        // A query resultcode of 0 reports "have bind" and 1 reports "have not
                        // bind". Other codes produce no callback.
                        CARD_BINDED -> {
                            val result = CRNPluginManager.buildFailedMap(
                                0, function,
                                "have bind")
                            CRNPayCommonUtil.invokeCallback(callback, result, null)
                        }
                        CARD_NOT_BINDED -> {
                            val result = CRNPluginManager.buildFailedMap(
                                1, function,
                                "have not bind")
                            CRNPayCommonUtil.invokeCallback(callback, result, null)
                        }
                        else -> {
                        }
                    }
                    return true
                }
                return false
            }
        }
    }

    /**
     * 构造成功回调信息
     *
     * @param inJsonObj      闪电付入参
     * @param resultJsonInfo 闪电付结果信息
     */
    private fun buildSuccessResultJson(inJsonObj: JSONObject, resultJsonInfo: JSONObject?): JSONObject {
        val json = JSONObject()
        // orderID and outTradeNo both come from the result's "orderid". If resultJsonInfo were
        // null, these puts would receive null, which makes org.json drop the key.
        json.put("orderID", resultJsonInfo?.optLong("orderid"))
        // For example, an input of {"extno":"E1","paytype":2,"oamount":"100"} with a result of
        // {"orderid":123} yields externalNo "E1", payType 2, busType 0, price "100", orderID 123
        // and billNo "".
        json.put("externalNo", inJsonObj.optString("extno"))
        json.put("billNo", resultJsonInfo?.optString("billNo"))
        json.put("outTradeNo", resultJsonInfo?.optLong("orderid"))
        json.put("authNo", resultJsonInfo?.optString("authNo"))
        json.put("payType", inJsonObj.optInt("paytype"))
        json.put("busType", inJsonObj.optInt("bustype"))
        json.put("price", inJsonObj.optString("oamount"))
        return json
    }

    /**
     * 构造失败回调信息
     */
    private fun buildFailResultJson(code: Int): JSONObject {
        // For the failure path, code 1 produces {"errorCode":1}.
        val json = JSONObject()
        try {
            json.put("errorCode", code)
        } catch (ex: Exception) {
        }
        return json
    }

    private fun excutePayFastTransaction(info: String,
        operatetype: Int, caller: Int, onPayCallBack: IOnPayCallBack) {
        try {
            // initFastPay may return null, in which case nothing is committed. The commit uses the
            // activity from FoundationContextHolder, not the one passed to the entry points.
            val pay = CtripPayProxy.initFastPay(info, operatetype, caller, onPayCallBack)
            pay?.commit(FoundationContextHolder.getCurrentActivity())
        } catch (e: CtripPayException) {
            // A CtripPayException is only printed, so the page's callback is never invoked for
            // that request.
            e.printStackTrace()
        }

    }
}
