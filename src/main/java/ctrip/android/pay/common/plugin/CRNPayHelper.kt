/*
 * Starts a third-party payment requested from a React Native page and sends the outcome back
 * through that page's callback. nativeThirdPay converts the bridge params to JSON, copies the
 * signature and app fields into a ThirdPayRequestViewModel, and, by thirdPayType, pairs one
 * channel interpolator with an anonymous listener built by the matching create…Callback method.
 * Each listener closes over the caller's function name and callback, so the class keeps no state
 * between calls. When a channel reports back, the listener builds a status map with
 * CRNPluginManager.buildFailedMap and a JSON payload tagged with brandId, and hands both to
 * CRNPayCommonUtil.invokeCallback. Failures funnel through three shared helpers that answer with a
 * fixed status code and no payload.
 */
package ctrip.android.pay.common.plugin

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReadableMap
import com.tencent.mm.opensdk.modelbase.BaseResp
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.business.listener.AliPayResponseListener
import ctrip.android.pay.business.listener.BaiduResponseListener
import ctrip.android.pay.business.listener.CCBPayResponseListener
import ctrip.android.pay.business.listener.CmbPayResponseListener
import ctrip.android.pay.business.listener.QQPayResponseListener
import ctrip.android.pay.business.listener.UnionPayResponseListener
import ctrip.android.pay.business.viewmodel.ThirdPayRequestViewModel
import ctrip.android.pay.common.R
import ctrip.android.pay.common.util.CRNPayCommonUtil
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil.checkString
import ctrip.android.pay.foundation.util.ViewUtil.customTry
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.thirdpay.ThirdPayHelper
import ctrip.android.pay.view.interpolator.AliPayInterpolator2
import ctrip.android.pay.view.interpolator.CRNBaiduWalletInterpolator
import ctrip.android.pay.view.interpolator.CRNCCBInterpolator
import ctrip.android.pay.view.interpolator.CRNCmbInterpolator
import ctrip.android.pay.view.interpolator.QQWalletInterpolator2
import ctrip.android.pay.view.interpolator.UniWalletInterpolator
import ctrip.android.pay.view.interpolator.UnionPayInterpolator2
import ctrip.android.pay.view.interpolator.WeChatPayInterpolator2
import ctrip.android.pay.view.listener.UniWalletResponseListener
import ctrip.android.pay.view.listener.WeChatPayResponseListener
import ctrip.android.pay.view.sdk.thirdpay.UniWalletPayActivity
import ctrip.android.reactnative.manager.CRNPluginManager
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import java.util.HashMap
import org.json.JSONObject

/**
 * CRN接口透传类
 */
class CRNPayHelper {
    /**
     * These status codes are the first argument of every CRNPluginManager.buildFailedMap call
     * here. THIRD_BRAND_ID is the payload key that tells the JS side which channel answered.
     */
    companion object Obj {
        /**
         * 支付成功
         */
        const val STATUS_CODE_SUCCESS = 0 //支付成功
        /**
         * 用户取消支付
         */
        const val STATUS_CODE_BACK = 1 //用户取消支付
        /**
         * 验签失败
         */
        const val STATUS_CODE_SIGNATURE_ERROR = 2 //验签失败
        /**
         * 支付方式错误
         */
        const val STATUS_CODE_PAYYTPE_ERROR = 3 //支付方式错误
        /**
         * 跳转支付应用失败
         */
        const val STATUS_CODE_OPENAPP_ERROR = 4 //跳转支付应用失败
        /**
         * 插值器参数brandId
         */
        const val THIRD_BRAND_ID = "brandId"
    }

    /**
     * 创建微信支付Listener
     * @param function
     * @param callback
     */
    private fun createWeChatPayCallback(function: String?, callback: Callback?, isGuarantee: Boolean? = false): WeChatPayResponseListener{
        // Each of the three paths closes the hosting activity before it replies, so the callback
        // runs after that activity has been asked to finish.
        return object : WeChatPayResponseListener {
            override fun skipThirdPayFail(activity: CtripBaseActivity) { //唤起失败
                finishActivity(activity)
                skipThirdPayFailed(function,callback)
            }

            override fun onResult(activity: CtripBaseActivity, resultCode: Int, resp: BaseResp) {
                finishActivity(activity)
                val errCode = resp.errCode
                var jsonObject = buildThirdPayResultJson(errCode,resp.errStr)
                customTry {
                    // A null or false isGuarantee both take the plain branch, because only an
                    // exact true selects "OGP_WechatScanCode".
                    jsonObject?.put(THIRD_BRAND_ID, if (isGuarantee == true) "OGP_WechatScanCode" else "WechatScanCode")
                }
                // 日志
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback",getPayCallbackLogParams(resp))
                // Only errCode 1 becomes STATUS_CODE_BACK. Every other value is reported with
                // STATUS_CODE_SUCCESS, and the raw code stays in the payload for the JS side to
                // read. For example, errCode 0 gives status 0, errCode 1 gives status 1, and
                // errCode -2 gives status 0 with errCode -2 in the JSON.
                val map = CRNPluginManager.buildFailedMap(if (errCode == 1) STATUS_CODE_BACK else STATUS_CODE_SUCCESS,function,"")
                CRNPayCommonUtil.invokeCallback(callback,map,jsonObject)
            }

            /**
             * xml解析失败
             */
            override fun xmlParseError(activity: CtripBaseActivity) {
                finishActivity(activity)
                signatureError(function,callback)
            }
        }
    }

    /**
     * 构建网关回调参数
     * @param errCode
     * @param errStr
     */
    private fun buildThirdPayResultJson (errCode : Int?,errStr : String?) : JSONObject{
        // A null errCode or errStr leaves that key out, since org.json removes a key that is put
        // with a null value. The method always returns an object, which is empty in that case.
        val jsonObject = JSONObject()
        try {
            jsonObject.put("errCode",errCode)
            jsonObject.put("errStr",errStr)
        }catch (e : Exception){
            e.printStackTrace()
        }
        return jsonObject
    }

    /**
     * 创建银联支付Listener
     * @param function
     * @param callback
     */
    private fun createUnionPayCallback(function: String?, callback: Callback?,isUnionPay: Boolean? = false):UnionPayResponseListener{
        // Unlike the WeChat path, this listener has no activity to close. Its result method always
        // reports success status and leaves the channel's own code in "code".
        return object : UnionPayResponseListener{
            override fun onPayResult(resultCode: String?, resultStr: String?) {
                val jsonObject = JSONObject()
                try {
                    jsonObject.put("code",resultCode)
                    jsonObject.put("data",resultStr)
                    // When isUnionPay is false and none of the three device checks match, the
                    // payload carries no brandId key at all.
                    if (isUnionPay == true) {
                        jsonObject.put(THIRD_BRAND_ID, "QuickPass")
                    } else {
                        // 后判断的机型覆盖先写入的brandId
                        if (FingerPassUtil.isHuaWeiDevice()) jsonObject.put(THIRD_BRAND_ID, "HuaweiPay")
                        if (FingerPassUtil.isXiaoMiDevice()) jsonObject.put(THIRD_BRAND_ID, "MiPay")
                        if (FingerPassUtil.isSamSungDevice()) jsonObject.put(THIRD_BRAND_ID, "SXPAY")
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                // 日志
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback",getPayCallbackLogParam(resultCode,resultStr))

                // The status is success whatever resultCode holds, so the JS side must judge the
                // outcome from "code" and "data".
                val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SUCCESS,function,"")
                CRNPayCommonUtil.invokeCallback(callback,map,jsonObject)
            }

            override fun skipThirdPayFail() {
                skipThirdPayFailed(function,callback)
            }

            override fun signatureParseError() {
                signatureError(function,callback)
            }
        }
    }

    /**
     * 创建百度支付Listener
     * @param function
     * @param callback
     */
    private fun createBaiduPayCallback(function: String?, callback: Callback?):BaiduResponseListener{
        // A missing result from Baidu (thirdPayNotCallback) is answered with the same status as a
        // user cancel.
        return object : BaiduResponseListener {
            override fun skipThirdPayFail(activity: Activity?) { //唤起失败
                skipThirdPayFailed(function,callback)
            }

            override fun onBaiduPayResult(statusCode: Int?, payDescs: String?) {
                val json = JSONObject().apply {
                    try {
                        // The null defaults keep both keys present. A null statusCode is sent as
                        // -1, and a null payDescs is sent as "".
                        put("statusCode", statusCode?: -1)
                        put("payDescs", payDescs ?: "")
                        put(THIRD_BRAND_ID, "BDPAY")
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                }
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback",
                        getPayCallbackLogParam(statusCode?.toString(), payDescs))
                val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SUCCESS,function,"")
                CRNPayCommonUtil.invokeCallback(callback,map,json)
            }

            override fun signatureParseError(activity: Activity?) {
                signatureError(function, callback)
            }

            override fun thirdPayNotCallback(activity: Activity?) {
                // This call takes two arguments, so it resolves to the class's helper and not to
                // this one-argument override.
                thirdPayNotCallback(function,callback)
            }

        }
    }

    /**
     * 创建CMB钱包支付Listener
     * @param function
     * @param callback
     */
    private fun createCmbPayCallback(function: String?, callback: Callback?): CmbPayResponseListener{
        return object : CmbPayResponseListener {
            override fun skipThirdPayFail(activity: Activity?) { //唤起失败
                // The label picks the outer class's helper explicitly. Without it, the call would
                // still resolve by argument count.
                this@CRNPayHelper.skipThirdPayFailed(function,callback)
            }

            override fun onCmbPayResult(resultCode: Int?, resultStr: String?) {
                val json = JSONObject()
                try {
                    json.put("respCode",resultCode)
                    json.put("respMessage",resultStr)
                    json.put(THIRD_BRAND_ID, "EB_CMB_ONENET")
                }catch (e : Exception){
                    e.printStackTrace()
                }
                // The status is always success here. respCode and respMessage carry the channel's
                // actual result.
                val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SUCCESS, function, "")
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback",
                        getPayCallbackLogParam(resultCode?.toString(), resultStr))
                CRNPayCommonUtil.invokeCallback(callback,map,json)
            }

            override fun signatureParseError(activity: Activity?) {
                this@CRNPayHelper.signatureError(function, callback)
            }

            override fun thirdPayNotCallback(activity: Activity?) {
                thirdPayNotCallback(function,callback)
            }

        }
    }

    /**
     * 创建QQ钱包支付Listener
     * @param function
     * @param callback
     */
    private fun createQQPayCallback(function: String?, callback: Callback?): QQPayResponseListener{
        // Its result method reports success status and forwards the QQ code and message unchanged.
        return object : QQPayResponseListener{
            override fun skipThirdPayFail() {
                skipThirdPayFailed(function,callback)
            }

            override fun signatureParseError() {
                signatureError(function,callback)
            }

            override fun onPayResult(code: Int?, message: String?) {
                val json = JSONObject()
                try {
                    json.put("code", code)
                    json.put("message", message)
                    json.put(THIRD_BRAND_ID, "QQPAY")
                }catch (e: Exception){
                    e.printStackTrace()
                }
                // The Int overload is chosen, so the log map stores the value under "code" rather
                // than "errCode".
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback", getPayCallbackLogParam(code, message))

                val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SUCCESS,function,"")
                CRNPayCommonUtil.invokeCallback(callback,map,json)

            }

        }
    }

    /**
     * 创建CCB钱包支付Listener
     * @param function
     * @param callback
     */
    private fun createCCBPayCallback(function: String?, callback: Callback?): CCBPayResponseListener{
        // The result payload here carries only brandId. The callback therefore tells the JS side
        // the channel and a success status.
        return object : CCBPayResponseListener{
            override fun skipThirdPayFail(activity: Activity?) { //唤起失败
                skipThirdPayFailed(function,callback)
            }

            override fun onCCBPayResult(resultCode: Int?, resultStr: String?) {
                var jsonObject = JSONObject()
                // 对外字段区分渠道CCBPay
                customTry {
                    // customTry wraps the put, so a JSON failure leaves the payload empty instead
                    // of aborting the callback.
                    jsonObject.put(THIRD_BRAND_ID, "EB_CCB")
                }
                val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SUCCESS,function,"")
                CRNPayCommonUtil.invokeCallback(callback,map,jsonObject)
            }

            override fun signatureParseError(activity: Activity?) {
                signatureError(function, callback)
            }

            override fun thirdPayNotCallback(activity: Activity?) {
                thirdPayNotCallback(function,callback)
            }

        }

    }

    /**
     * 创建支付宝支付Listener
     * @param function
     * @param callback
     */
    private fun createAliPayCallback(function: String?, callback: Callback?, isGuarantee: Boolean? = false): AliPayResponseListener{
        return object : AliPayResponseListener {
            override fun skipThirdPayFail() { //唤起失败
                skipThirdPayFailed(function,callback)
            }

            /**
             * When resultStr is null, json stays null and the callback gets the status map with no
             * payload. Otherwise every entry of the result map is copied into the JSON before
             * brandId is added.
             */
            override fun onAliPayResult(resultCode: Int?, resultStr: HashMap<String, String>?) {
                PayLogUtil.logDevTrace("o_pay_crn_thirdpay_callback", null)
                val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SUCCESS, function, "")
                var json: JSONObject? = null
                resultStr?.let {
                    json = JSONObject(resultStr)
                    customTry {
                        json?.put(THIRD_BRAND_ID, if (isGuarantee == true) "OGP_Alipay" else "EB_MobileAlipay")
                    }
                }
                CRNPayCommonUtil.invokeCallback(callback, map, json)
            }

            override fun signatureParseError() {
                signatureError(function, callback)
            }

        }
    }

    /**
     * 创建壹钱包支付Listener
     * @param function
     * @param callback
     */
    private fun createUniWalletCallback(function: String?, callback: Callback?):UniWalletResponseListener{
        // Unlike the other channels, resultCode goes into buildFailedMap unchanged as the status.
        // The wallet's codes therefore share the STATUS_CODE_* value space seen by the JS side.
        return object : UniWalletResponseListener{
            override fun onResult(resultCode: Int, s: String?, activity: CtripBaseActivity?) {
                finishActivity(activity)
                val map = CRNPluginManager.buildFailedMap(resultCode,function,"")
                val jsonObject = JSONObject()
                // This put is not wrapped in try. A null s leaves "result" out of the payload.
                jsonObject.put("result", s)
                CRNPayCommonUtil.invokeCallback(callback,map,jsonObject)
            }

            /**
             * An error result closes the wallet page and is reported as STATUS_CODE_BACK with no
             * payload.
             */
            override fun onErrorResult(activity: CtripBaseActivity?) {
                finishActivity(activity)
                thirdPayNotCallback(function, callback)
            }

            /**
             * The two-argument call resolves to the class's helper, not to this override, because
             * the argument counts differ.
             */
            override fun signatureError(activity: CtripBaseActivity?) {
                finishActivity(activity)
                signatureError(function, callback)
            }


        }

    }

    /**
     * 关闭当前页面
     */
    private fun finishActivity(activity: CtripBaseActivity?){
        // A null activity is ignored. Callers that have no activity still go on to invoke the
        // callback.
        activity?.finishCurrentActivity()
    }

    /**
     * 获取支付参数日志
     */
    private fun getLogParams(thirdPayType: String = "wechatPay",isUnionPay: Boolean = false): HashMap<String, Any?> {
        // The only caller is getPayFailLogParams, which uses the defaults. So every map built here
        // has payway "wechatPay" and no isUnionPay key.
        val paramHashMap = HashMap<String, Any?>()
        paramHashMap["payway"] = thirdPayType
        if (isUnionPay) paramHashMap["isUnionPay"] = isUnionPay
        return paramHashMap
    }

    /**
     * 获取支付参数日志
     */
    private fun getPayFailLogParams(statusCode: Int = STATUS_CODE_OPENAPP_ERROR): HashMap<String, Any?> {
        // The log maps are built in layers: getLogParams, then status, then the per-result fields.
        // A callback log therefore also carries status 4, for example {payway=wechatPay, status=4,
        // errCode=9000, errStr=ok} for getPayCallbackLogParam("9000","ok").
        val paramHashMap = getLogParams()
        paramHashMap["status"] = statusCode
        return paramHashMap
    }

    /**
     * 获取支付结果参数日志
     */
    private fun getPayCallbackLogParams(resp: BaseResp?): HashMap<String, Any?> {
        // A null resp stores null for both fields instead of failing.
        val paramHashMap = getPayFailLogParams()
        paramHashMap["errCode"] = resp?.errCode
        paramHashMap["errStr"] = resp?.errStr
        return paramHashMap
    }
    /**
     * 获取支付结果参数日志
     */
    private fun getPayCallbackLogParam(errorCode: String?, errStr: String?): HashMap<String, Any?> {
        val paramHashMap = getPayFailLogParams()
        paramHashMap["errCode"] = errorCode
        paramHashMap["errStr"] = errStr
        return paramHashMap
    }

    /**
     * 获取支付结果参数日志
     */
    private fun getPayCallbackLogParam(code: Int?, message: String?): HashMap<String, Any?> {
        // This overload writes "code" where the String overload writes "errCode", so the two kinds
        // of trace differ in key names.
        val paramHashMap = getPayFailLogParams()
        paramHashMap["code"] = code
        paramHashMap["errStr"] = message
        return paramHashMap
    }

    /**
     * 验签失败
     */
    private fun signatureError(function: String?,callback: Callback?){
        // The callback gets STATUS_CODE_SIGNATURE_ERROR (2) and no payload.
        val map = CRNPluginManager.buildFailedMap(STATUS_CODE_SIGNATURE_ERROR,function,"")
        CRNPayCommonUtil.invokeCallback(callback,map,null)
    }

    /**
     * 跳转三方App失败
     */
    private fun skipThirdPayFailed(function: String?,callback: Callback?){
        // The failure trace is logged first. Then the callback gets STATUS_CODE_OPENAPP_ERROR (4)
        // with no payload.
        PayLogUtil.logDevTrace("o_pay_crn_thirdpay_failed", getPayFailLogParams())
        val map = CRNPluginManager.buildFailedMap(STATUS_CODE_OPENAPP_ERROR,function, "")
        CRNPayCommonUtil.invokeCallback(callback,map,null)
    }

    /**
     * 支付三方支付无回调
     */
    private fun thirdPayNotCallback(function: String?,callback: Callback?){
        // This reuses STATUS_CODE_BACK (1), so the JS side receives the same status for a missing
        // result as for a user cancel.
        val map = CRNPluginManager.buildFailedMap(STATUS_CODE_BACK,function, "")
        CRNPayCommonUtil.invokeCallback(callback,map,null)
    }


    /**
     * 统一stark调起CRN三方支付
     * @param activity
     * @param function
     * @param param
     * @param callback
     */
    fun nativeThirdPay(activity: Activity?, function: String?, param: ReadableMap?, callback: Callback?) {
        // optString returns "" for a missing key, so thirdPayType and signature are null only when
        // the params could not be turned into JSON.
        val json = CRNPayCommonUtil.parseMapToJson(param)
        //获取当前的支付类型
        val thirdPayType = json?.optString("thirdPayType")
        //获取当前的签名
        val signature = json?.optString("signature")
        //获取是否为银联
        val isUnionPay = json?.optBoolean("isUnionPay", false) ?: false
        //获取isGuarantee标记
        val isGuarantee = json?.optBoolean("isGuarantee", false) ?: false
        // cacheBean is filled only on the wechatPay and qqPay branches. The WeChat interpolator
        // reads the model back from it, and that model is the same object built below.
        val cacheBean = PaymentCacheBean()
        //构建LogModel
        val logTraceViewModel = LogTraceViewModel(0L, "", 0, "", "")
        val threePayRequestViewModel = ThirdPayRequestViewModel(logTraceViewModel)
        // jumpUrl is set only for a non-empty signature. Otherwise it keeps the value
        // ThirdPayRequestViewModel starts with.
        if (!TextUtils.isEmpty(signature)) {
            threePayRequestViewModel.jumpUrl = signature ?: ""
        }
        threePayRequestViewModel.source = json?.optString("source").checkString()
        threePayRequestViewModel.appName = json?.optString("appName").checkString()
        threePayRequestViewModel.ijaakey = json?.optString("ijaakey").checkString()
        //埋point
        if (TextUtils.isEmpty(signature) || TextUtils.isEmpty(thirdPayType)) {
            // This is a warning trace only, and the flow continues. A missing signature still
            // starts the channel with an unset jumpUrl.
            PayLogUtil.logDevTraceWithWarn("o_pay_ThirdPay_param_null", "三方支付参数为空", "P1", param?.toHashMap())
        }
        // A null thirdPayType (unconvertible params) skips everything, and the callback is never
        // invoked. A missing key gives "", which falls to the else branch: a toast plus
        // STATUS_CODE_PAYYTPE_ERROR (3).
        if (thirdPayType != null) {
            PayLogUtil.logDevTrace("o_pay_crn_thirdpay_start", param?.toHashMap())
            //根据类型获取Interpolator
            when (thirdPayType) {
                "wechatPay" -> {
                    cacheBean.thirdPayRequestViewModel = threePayRequestViewModel
                    val wxListener = createWeChatPayCallback(function, callback, isGuarantee)
                    val interpolator = WeChatPayInterpolator2(wxListener, cacheBean.thirdPayRequestViewModel, true)
                    // Without an activity, nothing is started and the callback is never invoked on
                    // this branch.
                    activity?.let { ThirdPayHelper.startThirdPayActivity2(activity, interpolator) }
                }
                "aliPay" -> {
                    val aliListener = createAliPayCallback(function, callback, isGuarantee)
                    // An activity that is not a FragmentActivity reaches the interpolator as null.
                    // The same cast is used on every goPay branch below.
                    val interpolator = AliPayInterpolator2(aliListener, threePayRequestViewModel, activity as? FragmentActivity, 0)
                    interpolator.goPay()
                }
                "baiduPay" -> {
                    val baiduListener = createBaiduPayCallback(function, callback)
                    val interpolator = CRNBaiduWalletInterpolator(baiduListener,
                            threePayRequestViewModel, activity as? FragmentActivity, false)
                    interpolator.goPay()
                }
                "qqPay" -> {
                    cacheBean.thirdPayRequestViewModel = threePayRequestViewModel
                    val qqListener = createQQPayCallback(function, callback)
                    val queryParamInterpolator = QQWalletInterpolator2(qqListener, threePayRequestViewModel, activity as? FragmentActivity, false)
                    queryParamInterpolator.goPay()
                }
                "ccbPay" -> {
                    val ccbLisntener = createCCBPayCallback(function, callback)
                    val ccbInterpolator = CRNCCBInterpolator(ccbLisntener, threePayRequestViewModel, activity as? FragmentActivity, false)
                    ccbInterpolator.goPay()
                }
                "cmbPay" -> {
                    val cmsLisntener = createCmbPayCallback(function, callback)
                    val cmbInterpolator = CRNCmbInterpolator(cmsLisntener, threePayRequestViewModel, activity as? FragmentActivity, false)
                    cmbInterpolator.goPay()
                }
                "unionPay" -> {
                    val unionLisntener = createUnionPayCallback(function, callback, isUnionPay)
                    // The same isUnionPay flag chooses both the task name here and the brandId the
                    // listener writes. true gives "UnionPayTask"/"QuickPass", and false gives
                    // "HuaweiPay" plus the device-based brand.
                    val unionPayType = if (isUnionPay) "UnionPayTask" else "HuaweiPay"
                    val unionPay = UnionPayInterpolator2(unionPayType, threePayRequestViewModel, activity as? FragmentActivity, unionLisntener)
                    if (activity != null) {
                        ThirdPayHelper.startUnionPayActivity(activity, unionPay)
                    }
                }
                "uniWalletPay" -> {
                    // Without an activity, the listener is never created and no callback is sent.
                    if (activity != null) {
                        val uniLisntener = createUniWalletCallback(function, callback)
                        val uniWallet = UniWalletInterpolator(uniLisntener, threePayRequestViewModel, false)
                        UniWalletPayActivity.jumpEntryActivity(activity, uniWallet)
                    }
                }
                else -> {
                    // Any other non-empty or empty type string ends here. The user sees a toast,
                    // and the JS side gets status 3 with no payload.
                    CommonUtil.showToast(PayResourcesUtil.getString(R.string.payV2_third_pay_type_error))
                    CRNPayCommonUtil.invokeCallback(callback, CRNPluginManager.buildFailedMap(STATUS_CODE_PAYYTPE_ERROR, function, ""), null)
                }
            }
        }
    }
}
