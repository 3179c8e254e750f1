/*
 * Runs a fast-pay request from a raw order string through one of two cashiers. checkArgs validates
 * the string and builds the business model and cache bean, and doOperate reads that model, so
 * checkArgs must return true first. When parallel mode is on, doOperate opens a middle-platform RN
 * cashier by link. The result then comes back as a CtripEventCenter event, and the listener
 * forwards the extras string to the caller's IPayCallback, unregisters itself and clears scene
 * data. Otherwise the model is handed to FastPayActivity through PayDataStore.
 */
package ctrip.android.pay.fastpay.sdk

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.business.initpay.IPayTask
import ctrip.android.pay.business.initpay.PayTask
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.business.openapi.TripPayTask
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.business.utils.PayMobileConfig
import ctrip.android.pay.fastpay.R
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.payFullLinkLog
import ctrip.android.pay.foundation.util.payFullLinkLogTrace
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.foundation.util.CtripURLUtil
import ctrip.foundation.util.threadUtils.ThreadUtils

/**
 * The instance itself is the event-center subscriber key, so each register and unregister call
 * pairs on this object.
 */
class CtripFastPayTransactionV2(
    private val payOrderInfo: String?,
    private val fastPayCallback: IPayCallback?
) : IPayTask {

    companion object {
        /**
         * PayDataStore key under which the model is handed to FastPayActivity.
         */
        const val FAST_PAY_MODEL_KEY = "FAST_PAY_MODEL_KEY"
        /**
         * Event name the RN page sends results on; listeners also compare the incoming type
         * against it.
         */
        const val CRN_FAST_PAY_EVENT: String = "sendNativePayCallback"
    }

    /**
     * Null until checkArgs succeeds, which is why doOperate reaches it only through safe calls.
     */
    private var mPaymentBusinessModel: FastPaymentBusinessModel? = null

    /**
     * 注册RN回调接收
     */
    private fun getCRNFastPayCallback() {
        // Legacy listener with no seqID check: the first event of this type is forwarded, and
        // unregistering right away keeps a later duplicate from reaching the callback.
        CtripEventCenter.getInstance()
            .register(this, CRN_FAST_PAY_EVENT) { type, extras ->
                ThreadUtils.runOnUiThread {
                    if (CRN_FAST_PAY_EVENT == type) {
                        val data = extras?.toString() ?: ""
                        payFullLinkLog("o_pay_callback_result", "native后付接收RN回调", hashMapOf("data" to data), 6)
                        CtripEventCenter.getInstance().unregister(this, CRN_FAST_PAY_EVENT)
                        fastPayCallback?.onCallback(extras?.toString() ?: "")
                        PayAppSceneUtil.clearData()
                    }
                }
            }
    }

    /**
     * 注册RN回调接收，按seqID匹配本次打开的收银台
     * @param payLink 本次打开的支付链接
     * @param oldSeqID 打开链接时生成的seqID
     */
    private fun getCRNFastPayCallbackV2(payLink: String, oldSeqID: String) {
        // Registered only after openUri succeeds. Under the new callback model, an event with
        // seqID "1700000000000" is delivered when the link was opened with that value; any other
        // value, or an empty one, is logged and the listener stays registered.
        CtripEventCenter.getInstance()
            .register(this, CRN_FAST_PAY_EVENT) { type, extras ->
                ThreadUtils.runOnUiThread {
                    if (CRN_FAST_PAY_EVENT == type) {
                        val data = extras?.toString() ?: ""
                        payFullLinkLog("o_pay_receive_crn_callback", "Native接收RN的回调", hashMapOf("data" to data), 6)
                        if (CtripURLUtil.isCRNURL(payLink) && PayMobileConfig.isUseNewCallbackModel) {
                            payFullLinkLog("o_pay_formNative_recevice_notice", "兼容层收到RN通知", hashMapOf("data" to data))
                            // Null extras or a missing key both yield an empty string, which takes
                            // the empty-seqID branch.
                            val seqId = extras?.optString("seqID", "") ?: ""
                            if (TextUtils.isEmpty(seqId)) {
                                PayLogUtil.logDevTraceWithWarn("o_pay_formNative_result_seqID_empty", "seqID为空", "P2", hashMapOf("data" to (extras?.toString() ?: "")))
                            } else if (seqId == oldSeqID) {
                                // With no callback the event is only logged and the listener is
                                // not unregistered.
                                if (fastPayCallback != null) {
                                    payFullLinkLog("o_pay_callback_result", "native后付接收RN回调", hashMapOf("data" to (extras?.toString() ?: "")), 6)
                                    CtripEventCenter.getInstance().unregister(this, CRN_FAST_PAY_EVENT)
                                    fastPayCallback.onCallback(extras?.toString() ?: "")
                                    PayAppSceneUtil.clearData()
                                } else {
                                    PayLogUtil.logDevTraceWithWarn(
                                        "o_pay_formNative_result_CB_empty",
                                        "回调cb为空",
                                        "P2",
                                        hashMapOf("data" to (extras?.toString() ?: ""))
                                    )
                                }
                            } else {
                                PayLogUtil.logDevTraceWithWarn(
                                    "o_pay_formNative_result_more_cb",
                                    "seqID不一致，可能存在多个收银台",
                                    "P2",
                                    hashMapOf("data" to (extras?.toString() ?: ""), "oldSeqID" to oldSeqID)
                                )
                            }
                        } else {
                            // Non-CRN links, or the old model, accept any event just like the
                            // legacy listener.
                            payFullLinkLog("o_pay_callback_result", "native后付接收RN回调", hashMapOf("data" to data), 6)
                            CtripEventCenter.getInstance().unregister(this, CRN_FAST_PAY_EVENT)
                            fastPayCallback?.onCallback(extras?.toString() ?: "")
                            PayAppSceneUtil.clearData()
                        }
                        // Runs for every event of this type, matched or not, with this link's
                        // seqID.
                        PayCommonUtil.checkCRNPageClose(oldSeqID)
                    }
                }
            }
    }

    private fun initData(payTask: PayTask) {
        // The closure registers the legacy listener whenever the model invokes it.
        mPaymentBusinessModel = FastPaymentBusinessModel(fun() {
            getCRNFastPayCallback()
        })
        mPaymentBusinessModel!!.iPayCallback = fastPayCallback
        mPaymentBusinessModel!!.operateCode = 11003
        val cacheBean = FastPayCacheBean()
        // The cache bean is filled from the parsed order before being flagged unified.
        payTask.initCacheBean(cacheBean)
        cacheBean.isUnified = true
        mPaymentBusinessModel!!.fastPayCacheBean = cacheBean

    }

    /**
     * The model is built only when validation passes; the returned flag tells the caller whether
     * doOperate may run.
     */
    override fun checkArgs(): Boolean {
        val payTask = PayTask()
        val dataCheck = payTask.checkArgs(payOrderInfo)
        if (dataCheck) {
            initData(payTask)
        }
        return dataCheck
    }

    override fun doOperate(activity: Activity) {
        mPaymentBusinessModel?.startTime = System.currentTimeMillis()
        val commonModel =
            mPaymentBusinessModel?.fastPayCacheBean?.orderInfoModel?.payOrderCommModel
        val traceExt = PayLogUtil.getTraceExt(commonModel)
        // The trace map is copied so that adding test_code and payType leaves the map from
        // getTraceExt untouched.
        val traceExtTemp = HashMap(traceExt)
        traceExtTemp["test_code"] = PayMobileConfig.getParallelModeTextCode
        traceExtTemp["payType"] = "fastPay"
        payFullLinkLogTrace("o_pay_start_forward_payment", "后付转发层开始支持", traceExtTemp, 6)
        // Parallel mode selects the RN middle-platform cashier; otherwise the native activity is
        // used.
        if (PayMobileConfig.parallelModeIsOpen()) {// 中台支付流程
            val payToken =
                mPaymentBusinessModel?.fastPayCacheBean?.orderInfoModel?.payOrderCommModel?.payToken
            // Uses the configured link, or the default CRN path when that is empty, then appends
            // the payToken and jumpType=2.
            val url = ViewUtil.checkString(payToken).let {
                val oldUrl = ViewUtil.checkString(
                    PayMobileConfig.getFastPayLink(),
                    "/rn_payment_middle_plat/_crn_config?CRNModuleName=rn_payment_middle_plat&CRNType=1&initialPage=fastPay&isHideNavBar=YES&isTransparentBg=YES&isTransparentBgWithNav=YES"
                )
                val newUrl = PayCheckUtil.urlAppendParam(oldUrl, "payToken=$it")
                PayCheckUtil.urlAppendParam(newUrl, "jumpType=2")
            }
            val tripPayTask = TripPayTask()
            tripPayTask.middlePay(activity, url) { payLink, activity ->
                val oldSeqID = System.currentTimeMillis().toString()
                var newPayLink = payLink
                newPayLink = PayCheckUtil.urlAppendParam(newPayLink, "fromNative=1")
                newPayLink = PayCheckUtil.urlAppendParam(newPayLink, "seqID=$oldSeqID")
                // Both start times are read back to back, so they mark nearly the same moment.
                newPayLink = PayCheckUtil.urlAppendParam(newPayLink, "callPayStartTime=" + System.currentTimeMillis())
                newPayLink = PayCheckUtil.urlAppendParam(newPayLink, "openUrlStartTime=" + System.currentTimeMillis())
                // talneLioId is added only when the link lacks one, so an existing value is not
                // duplicated.
                if (!newPayLink.contains("talneLioId=")) {
                    val talneLioId = PayHttpServerHelper.talneLioId
                    newPayLink = PayCheckUtil.urlAppendParam(newPayLink, "talneLioId=$talneLioId")
                }

                payFullLinkLog("o_pay_native_open_crn", "Native后付开始加载RN", hashMapOf("url" to newPayLink), 6)
                // openUri yields a nullable Boolean. A missing config gives null, which, like
                // false, is logged as a failure and registers no listener, so the callback never
                // fires.
                val result = CtripPayInit.getCtripPayConfig()?.openUri(activity, newPayLink)
                if (true == result) {
                    getCRNFastPayCallbackV2(newPayLink, oldSeqID)
                } else {
                    PayLogUtil.logDevTraceWithWarn("o_pay_open_middlePay_fail", "中台支付scheme跳转失败", "P1")
                }
            }
        } else { // 老收银台
            val intent = Intent(activity, FastPayActivity::class.java)
            // The model is stored before startActivity so the activity can read it when it starts.
            PayDataStore.putValue(FAST_PAY_MODEL_KEY, mPaymentBusinessModel)
            activity.startActivity(intent)
            // Fade animations let the activity appear like a dialog over the caller.
            activity.overridePendingTransition(
                R.anim.common_anim_dialog_alpha_in,
                R.anim.common_anim_dialog_alpha_out
            )
        }
    }
}
