/*
 * Runs one payment order from a JSON order string to a result string passed back through the given
 * IPayCallback. checkArgs validates the order and fills a fresh PaymentCacheBean. doOperate then
 * either opens a middle-platform scheme URL or runs the native pay-entry request and branches on
 * its result code. A React Native page returns its result as a "sendNativePayCallback" event on
 * CtripEventCenter, and the handler copies sback, eback, fromUrl and rback into H5OrdinaryPayUrl
 * before passing the raw result on. checkArgs must succeed before doOperate, because the later
 * steps read the mCacheBean that it builds.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.R
import ctrip.android.pay.business.initpay.IPayTask
import ctrip.android.pay.business.initpay.PayTask
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.openapi.TripPayTask
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.business.utils.PayMobileConfig
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.payFullLinkLogTrace
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.handle.PayEntryManager
import ctrip.android.service.clientinfo.ClientID
import ctrip.foundation.util.CtripURLUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import java.lang.reflect.Type

/**
 * Passes null for both superclass constructor arguments and keeps the order string and callback in
 * its own fields; the callback is also put on the inherited payWorker when the object is built.
 */
class CtripOrdinaryPayTransaction2(private val mPayOrder: String?, private val onPayCallback: IPayCallback) :
    CtripOrdinaryPayTransaction(null, null), IPayTask {

    /**
     * Set at the start of doOperate; goToDegradePay appends it to payLink as callPayStartTime.
     */
    private var startTime = 0L
    /**
     * Read from the order JSON key "isClosePay" in initData; false when the key is absent.
     */
    var isClosePay = false

    init {
        // payWorker is nullable, so when it is null the callback is not installed there.
        payWorker?.mPayCallback = onPayCallback
    }

    /**
     * PayTask.checkArgs parses and validates the order string; initData runs only on success, so a
     * failed check leaves mCacheBean as it was.
     */
    override fun checkArgs(): Boolean {
        val payTask = PayTask()
        val isOK = payTask.checkArgs(mPayOrder)
        if (isOK) {
            initData(payTask)
        }
        return isOK
    }

    private fun initData(payTask: PayTask) {
        // The "!!" relies on checkArgs having filled payOrderJson. caller defaults to 1 when the
        // key is missing, and only the value 2 sets isNotFinishPayPage.
        val caller = payTask.payOrderJson!!.optInt("caller", 1)
        PayUbtLogUtil.payLogTraceSource(caller, payTask.orderId, payTask.requestId, payTask.merchantId)
        if (caller == 2) {
            isNotFinishPayPage = true
        }
        // A new cache bean replaces any earlier one, so data from a previous order does not carry
        // over.
        mCacheBean = PaymentCacheBean()
        payTask.initCacheBean(mCacheBean!!)
        mCacheBean?.caller = caller
        isClosePay = payTask.payOrderJson!!.optBoolean("isClosePay", false)
        mCacheBean!!.schemeModel = payTask.schemeModel
        // Applies only when schemeModel is false. isNeedCheckUrl is the inverse of "isH5Callback":
        // isH5Callback true gives false, and a missing key gives true. appSource is cleared in the
        // same case.
        if (!mCacheBean!!.schemeModel) {
            mCacheBean!!.isNeedCheckUrl = !payTask.payOrderJson!!.optBoolean("isH5Callback", false)
            CtripPayInit.appSource = null
        }
        // An explicit "isNonMemberLogin" in the order wins, otherwise the global PayCommonUtil
        // flag is used. Both branches write only when orderInfoModel and payOrderCommModel are
        // non-null.
        if (payTask.payOrderJson!!.has("isNonMemberLogin")) {
            mCacheBean!!.orderInfoModel?.payOrderCommModel?.let { payOrderCommModel ->
                payOrderCommModel.isNonMemberLogin = payTask.payOrderJson!!.optBoolean("isNonMemberLogin")
            }
        } else {
            mCacheBean!!.orderInfoModel?.payOrderCommModel?.let { payOrderCommModel ->
                payOrderCommModel.isNonMemberLogin = PayCommonUtil.isNonMemberLogin
            }
        }
        mCacheBean?.uidToken = payTask.uidToken
    }

    override fun doOperate(activity: Activity) {
        startTime = System.currentTimeMillis()
        // The HashMap copy constructor copies the trace fields, so adding test_code and payType
        // below does not change the source map.
        val hashMap = HashMap<String, Any?>(PayLogUtil.getTraceExt(mCacheBean?.orderInfoModel?.payOrderCommModel))
        hashMap["test_code"] = PayMobileConfig.getParallelModeTextCode
        hashMap["payType"] = "payment"
        payFullLinkLogTrace("o_pay_start_forward_payment", "转发层开始支付", hashMap, 6)
        // The middle-platform scheme is used only when parallel mode is open and accessible mode
        // is off; every other case takes the native pay-entry path.
        if (PayMobileConfig.parallelModeIsOpen() && !PayCommonUtil.isAccessibleMode()) {
            val payToken = ViewUtil.checkString(mCacheBean?.orderInfoModel?.payOrderCommModel?.payToken)
            // Takes the configured pre-pay link through ViewUtil.checkString, with the built-in
            // middle-platform path passed as the second argument.
            var middleSchemeUrl = ViewUtil.checkString(
                PayMobileConfig.getPrePayLink(),
                "/rn_payment_middle_plat/_crn_config?CRNModuleName=rn_payment_middle_plat&CRNType=1&initialPage=payment"
            )
            // tradeNo carries the pay token and jumpType is always 2; uidToken is appended only
            // when it is non-empty.
            middleSchemeUrl = PayCheckUtil.urlAppendParam(middleSchemeUrl, "tradeNo=$payToken")
            middleSchemeUrl = PayCheckUtil.urlAppendParam(middleSchemeUrl, "jumpType=2")
            if (!TextUtils.isEmpty(mCacheBean?.uidToken)) {
                middleSchemeUrl = PayCheckUtil.urlAppendParam(middleSchemeUrl, "uidToken=${mCacheBean?.uidToken}")
            }

            // middlePay calls this lambda with the URL to open and a context; all callback wiring
            // happens inside it.
            TripPayTask().middlePay(activity, middleSchemeUrl) { url, context ->
                val seqID = System.currentTimeMillis().toString()
                var curUrl = url
                curUrl = PayCheckUtil.urlAppendParam(curUrl, "fromNative=1")
                curUrl = PayCheckUtil.urlAppendParam(curUrl, "seqID=$seqID")
                curUrl = PayCheckUtil.urlAppendParam(curUrl, "callPayStartTime=${System.currentTimeMillis()}")
                curUrl = PayCheckUtil.urlAppendParam(curUrl, "openUrlStartTime=${System.currentTimeMillis()}")

                // An existing talneLioId in the URL is kept, not overridden.
                if (!curUrl.contains("talneLioId=")) {
                    curUrl = PayCheckUtil.urlAppendParam(curUrl, "talneLioId=" + PayHttpServerHelper.talneLioId)
                }

                payFullLinkLog(
                    "o_pay_native_open_crn", "Native开始加载RN",
                    hashMapOf("url" to curUrl),
                    6
                )

                // openResult is null when no pay config is present. Null and false both only log a
                // warning and register no event, so this launch delivers no callback.
                val openResult = CtripPayInit.getCtripPayConfig()?.openUri(context, curUrl)
                if (openResult != null && openResult) {
                    registerEventV2(curUrl, seqID)
                } else {
                    PayLogUtil.logDevTraceWithWarn(
                        "o_pay_open_middlePay_fail",
                        "中台支付scheme跳转失败",
                        "P1"
                    )
                }
            }
        } else {
            // Native path: the pay-entry request runs first, and its result handler picks the next
            // screen from resultCode.
            startPayEntryActivity(activity, PayEntryManager.PayEntryRequestResultHandler { resultCode, errorCode, errorMsg ->
                if (mCacheBean?.isCRNPay!! || mCacheBean?.isDegradePay == true) {
                    goToDegradePay(activity, true)
                    return@PayEntryRequestResultHandler
                }

                when (resultCode) {
                    // Code 1 stores the error code and message in payResultModel, then returns
                    // that model's JSON built with -2.
                    1 -> {
                        mCacheBean!!.payResultModel.errorCode = errorCode
                        mCacheBean!!.payResultModel.errorMessage = errorMsg
                        onPayCallback.onCallback(mCacheBean!!.payResultModel.getJsonObject(-2).toString())
                    }
                    // Code 2 shows the no-pay-type fragment and also sends a PAY_NO_PAYMENT_WAYS
                    // monitor record. "" + a null orderId yields the text "null".
                    2 -> PayHandle.goToNoPayTypeFragment(
                        activity,
                        mCacheBean,
                        onPayCallback
                    ).also {
                        PayFoundationSOTPClient.sendMonitorErrorLogService(
                            PayFoundationSOTPClient.buildPayMonitorErrorModel(
                                0,
                                mCacheBean?.orderInfoModel?.payOrderCommModel?.merchantId ?: "",
                                mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId ?: "",
                                "" + mCacheBean?.orderInfoModel?.payOrderCommModel?.orderId,
                                PayMonitorError.PAY_NO_PAYMENT_WAYS,
                                "",
                                "", ClientID.getClientID(),
                                "", 2
                            )
                        )
                    }
                    // Code 4 opens CtripOrdinaryPayActivity as the pay-type screen.
                    4 -> startPayTypeActivity(
                        activity,
                        CtripOrdinaryPayActivity::class.java
                    )
                    // Code 5 requires a non-null errorMsg; it is shown in the force-update alert.
                    5 -> needAPPForceUpdate(activity, errorMsg!!)
                    // Code 6 casts the activity to FragmentActivity for the double-button alert.
                    // Any code not listed here falls through with no action.
                    6 -> PayFrontUtil.showDoubleAlert(
                        PayResourcesUtil.getString(R.string.payV2_front_not_supported),
                        mCacheBean,
                        activity as FragmentActivity
                    )
                }
            }, true)
        }
    }

    /**
     * The callback event is registered before any page opens, so the page's result is not missed.
     * isCRNPay is checked before isDegradePay.
     */
    fun goToDegradePay(activity: Activity, isFirst: Boolean = true) {
        // 注册协议层回调
        registerEvent()
        val isOpenSuccess = if (mCacheBean?.isCRNPay == true) {
            // 先走CRN新支付方式
            PayTypeFragmentUtil.go2CRNPage(
                activity,
                mPayOrder,
                mCacheBean
            )
        } else if (mCacheBean?.isDegradePay == true) {
            // Adds the time recorded at the start of doOperate to the degrade pay link.
            mCacheBean?.payLink = PayCheckUtil.urlAppendParam(
                mCacheBean?.payLink,
                "callPayStartTime=$startTime"
            )
            mCacheBean?.payLink = PayCheckUtil.urlAppendParam(
                mCacheBean?.payLink,
                "callPayStartTime=${System.currentTimeMillis()}"
            )
            val payToken = ViewUtil.checkString(mCacheBean?.orderInfoModel?.payOrderCommModel?.payToken)
            val payLink = ViewUtil.checkString(mCacheBean?.payLink)
            PayLogUtil.logDevTrace(
                "o_pay_payment_open_qrn",
                hashMapOf("payToken" to payToken, "payLink" to payLink)
            )
            // A missing pay config counts as failure (false); the URL is opened with an empty
            // second argument.
            val isSuccess = CtripPayInit.getCtripPayConfig()?.openUri(activity, mCacheBean?.payLink ?: "", "") ?: false
            // In accessible mode, a payLink that is not an online HTTP URL is logged after the
            // open attempt; the result in isSuccess is not changed.
            if (PayCommonUtil.isAccessibleMode() && !CtripURLUtil.isOnlineHTTPURL(ViewUtil.checkString(mCacheBean?.payLink))) {
                PayLogUtil.logDevTraceWithWarn(
                    "o_pay_elderly_url_error", "适老化跳转地址错误", "P1",
                    hashMapOf(
                        "payToken" to payToken, "payLink" to payLink
                    )
                )
            }
            isSuccess
        } else {
            // When neither flag is set, this logs and returns. The event registered above stays
            // registered.
            PayLogUtil.logDevTraceWithWarn("o_pay_open_crn_pay_fail", "打开CRN收银台失败",
                "P1",
                hashMapOf(
                    "isFirst" to isFirst
                )
            )
            return
        }

        // A failed open logs the same event key as the no-flag case, tagged with isFirst.
        if (isOpenSuccess) {
            return
        } else {
            PayLogUtil.logDevTraceWithWarn("o_pay_open_crn_pay_fail", "打开CRN收银台失败",
                "P1",
                hashMapOf(
                    "isFirst" to isFirst
                )
            )
        }
    }

    private fun registerEvent() {
        // The handler moves to the UI thread before touching the callback or UI state.
        CtripEventCenter.getInstance().register(
            this,
            "sendNativePayCallback"
        ) { eventName, data ->
            ThreadUtils.runOnUiThread {
                if (eventName == "sendNativePayCallback") {
                    payFullLinkLog(
                        "o_pay_callback_result",
                        "Native接收RN的回调"
                    )

                    payFullLinkLog(
                        "o_pay_receive_crn_callback",
                        "Native接收RN的回调",
                        hashMapOf("data" to data?.toString().orEmpty()),
                        6
                    )

                    // Unregisters on the first matching event before checking the result, so later
                    // events are ignored even if this one carries an empty result.
                    CtripEventCenter.getInstance().unregister(
                        this@CtripOrdinaryPayTransaction2,
                        "sendNativePayCallback"
                    )
                    // An empty result ends handling with no callback to the caller.
                    val result = data.optString("result")
                    if (!TextUtils.isEmpty(result)) {
                        // Keys that are missing or null become "" in H5OrdinaryPayUrl; finish is
                        // set to true before the raw result string is forwarded.
                        val resultMap = JSON.parseObject<HashMap<String, Any>>(result, HashMap::class.java as Type)
                        H5OrdinaryPayUrl.sback = (resultMap["sback"] as String?) ?: ""
                        H5OrdinaryPayUrl.eback = (resultMap["eback"] as String?) ?: ""
                        H5OrdinaryPayUrl.from = (resultMap["fromUrl"] as String?) ?: ""
                        H5OrdinaryPayUrl.rback = (resultMap["rback"] as String?) ?: ""
                        H5OrdinaryPayUrl.finish = true
                        onPayCallback.onCallback(result)
                        PayAppSceneUtil.clearData()
                    }
                }
            }
        }
    }
    /**
     * Unlike registerEvent, this handler unregisters only once it delivers a result, so it keeps
     * listening after empty, unmatched or seqID-less events.
     */
    private fun registerEventV2(inputUrl: String, inputSeqID: String) {
        CtripEventCenter.getInstance().register(
            this,
            "sendNativePayCallback"
        ) { eventName, data ->
            ThreadUtils.runOnUiThread {
                if (eventName == "sendNativePayCallback") {
                    payFullLinkLog(
                        "o_pay_receive_crn_callback",
                        "Native接收RN的回调",
                        hashMapOf("data" to data?.toString().orEmpty()),
                        6
                    )

                    val result = data.optString("result")
                    if (!TextUtils.isEmpty(result)) {
                        val resultMap = JSON.parseObject<HashMap<String, Any>>(result, HashMap::class.java as Type)
                        // The seqID match is enforced only for a CRN URL with the new callback
                        // model on; any other URL delivers the first non-empty result.
                        if (CtripURLUtil.isCRNURL(inputUrl) && PayMobileConfig.isUseNewCallbackModel) {
                            payFullLinkLog(
                                "o_pay_formNative_recevice_notice",
                                "兼容层收到RN通知",
                                hashMapOf("data" to (data?.toString().orEmpty()))
                            )
                            val seqID = (resultMap["seqID"] as String?) ?: ""
                            // A result without a seqID is logged and ignored while the listener
                            // stays active.
                            if (TextUtils.isEmpty(seqID)) {
                                PayLogUtil.logDevTraceWithWarn(
                                    "o_pay_formNative_result_seqID_empty",
                                    "seqID为空",
                                    "P2",
                                    hashMapOf("data" to (data?.toString().orEmpty()))
                                )
                            } else {
                                // For example, launch seqID "100" with event seqID "200" is logged
                                // as a possible second cashier; the listener keeps waiting for
                                // "100".
                                if (inputSeqID != seqID) {
                                    PayLogUtil.logDevTraceWithWarn(
                                        "o_pay_formNative_result_more_cb",
                                        "seqID不一致，可能存在多个收银台",
                                        "P2",
                                        hashMapOf(
                                            "data" to (data?.toString().orEmpty()),
                                            "oldSeqID" to inputSeqID
                                        )
                                    )
                                } else {
                                    if (onPayCallback != null) {
                                        payFullLinkLog(
                                            "o_pay_callback_result",
                                            "Native接收RN的回调"
                                        )

                                        // Unregisters before copying the fields, so a repeated
                                        // event with the same seqID is not delivered twice.
                                        CtripEventCenter.getInstance().unregister(
                                            this@CtripOrdinaryPayTransaction2,
                                            "sendNativePayCallback"
                                        )
                                        H5OrdinaryPayUrl.sback = (resultMap["sback"] as String?) ?: ""
                                        H5OrdinaryPayUrl.eback = (resultMap["eback"] as String?) ?: ""
                                        H5OrdinaryPayUrl.from = (resultMap["fromUrl"] as String?) ?: ""
                                        H5OrdinaryPayUrl.rback = (resultMap["rback"] as String?) ?: ""
                                        H5OrdinaryPayUrl.finish = true
                                        onPayCallback.onCallback(result)
                                        PayAppSceneUtil.clearData()
                                    } else {
                                        PayLogUtil.logDevTraceWithWarn(
                                            "o_pay_formNative_result_CB_empty",
                                            "回调cb为空",
                                            "P2",
                                            hashMapOf("data" to (data?.toString().orEmpty()))
                                        )
                                    }
                                }
                            }
                        } else {
                            payFullLinkLog(
                                "o_pay_callback_result",
                                "Native接收RN的回调"
                            )

                            CtripEventCenter.getInstance().unregister(
                                this@CtripOrdinaryPayTransaction2,
                                "sendNativePayCallback"
                            )
                            H5OrdinaryPayUrl.sback = (resultMap["sback"] as String?) ?: ""
                            H5OrdinaryPayUrl.eback = (resultMap["eback"] as String?) ?: ""
                            H5OrdinaryPayUrl.from = (resultMap["fromUrl"] as String?) ?: ""
                            H5OrdinaryPayUrl.rback = (resultMap["rback"] as String?) ?: ""
                            H5OrdinaryPayUrl.finish = true
                            onPayCallback.onCallback(result)
                            PayAppSceneUtil.clearData()
                        }
                    }
                    // Runs for every matching event, including empty results and seqID mismatches,
                    // with the seqID of this launch.
                    PayCommonUtil.checkCRNPageClose(inputSeqID)
                }
            }
        }
    }

    /**
     * Rebuilds the cache bean and keeps only caller, the order model, payResultModel and
     * requestId, so every other field returns to its default. Returns early when checkArgs never
     * built a bean.
     */
    override fun initPaymentEntryModel() {
        if (mCacheBean == null) return
        val cacheBean = PaymentCacheBean()
        cacheBean.caller = mCacheBean!!.caller
        cacheBean.orderInfoModel?.payOrderCommModel = mCacheBean!!.orderInfoModel?.payOrderCommModel
        // Also publishes the order model to the static field on CtripPaySOTPClient for later
        // requests.
        CtripPaySOTPClient.payOrderCommModel =
            mCacheBean!!.orderInfoModel?.payOrderCommModel
        cacheBean.payResultModel = mCacheBean!!.payResultModel
        // orEmpty turns a null requestId into "" on the copied order model.
        cacheBean.orderInfoModel.payOrderCommModel.requestId = mCacheBean?.orderInfoModel?.payOrderCommModel?.requestId.orEmpty()
        mCacheBean = cacheBean
    }

    /**
     * Shows a single-button alert with the error text. The callback fires only after the button is
     * tapped and returns payResultModel's JSON built with -3.
     */
    fun needAPPForceUpdate(activity: Activity, errorInfo: String) {
        AlertUtils.showSingleButtonExcute((activity as FragmentActivity), errorInfo, "知道了"
        ) { onPayCallback.onCallback(mCacheBean!!.payResultModel.getJsonObject(-3).toString()) }
    }

}
