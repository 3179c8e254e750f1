/*
 * Reacts to a payment screen's lifecycle and to results coming back from third-party payment apps.
 * On construction it registers itself with the payment worker as its third-pay status listener.
 * That makes onThirdPayResponseReceived store the code, dismiss the progress dialog and route the
 * code to success, a CMB query, a large-amount alert or the worker callback. The first ON_RESUME
 * only logs. Later resumes schedule a delayed server query and a CCB check. The fragment, query
 * handle, worker and presenter are found or built lazily and then cached, so each reflects the
 * activity's state at its first successful use.
 */
package ctrip.android.pay.view.utils

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import ctrip.android.pay.business.bankcard.ivew.IPayThirdResultListener
import ctrip.android.pay.business.utils.LogTraceUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.base.PayLifecycleObserver
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.presenter.ThirdBackflowPresenter
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.third.PayThirdUtil
import ctrip.android.pay.view.IThirdPayStatus
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.handle.PayQueryResultHandle
import ctrip.android.pay.view.interpolator.WeChatLogListener
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.foundation.util.threadUtils.ThreadUtils

class PayThirdOrdinaryLifeObserver(activity: CtripPayBaseActivity?, cacheBean: PaymentCacheBean?, private val resultListener: IPayThirdResultListener?) : PayLifecycleObserver, IThirdPayStatus {

    /**
     * The first resume is the screen appearing, not a return from a third-party app, so it is only
     * logged once.
     */
    private var isFirst: Boolean = true
    val activity: CtripPayBaseActivity? = activity
    val cacheBean: PaymentCacheBean? = cacheBean
    private var mPayWorker: PayTransationWorker? = null
    private var mPayQueryResultHandle: PayQueryResultHandle? = null
    private var fragment: Fragment? = null
    /**
     * Set on ON_DESTROY and consumed by a later onResume, which then removes any leftover progress
     * dialog.
     */
    private var shouldDismiss = false

    private fun getFragment(): Fragment? {
        // Cached only once found; a null lookup is retried on every call.
        if (fragment == null) fragment = activity?.supportFragmentManager?.findFragmentByTag("OrdinaryPayFragment")
        return fragment
    }

    private var tbPresenter: ThirdBackflowPresenter? = null // 三方支付结果查询
    private fun getMPayQueryResultHandle(): PayQueryResultHandle? {
        if (mPayQueryResultHandle == null) mPayQueryResultHandle = PayQueryResultHandle(getFragment(), cacheBean)
        return mPayQueryResultHandle
    }

    init {
        this.isFirst = true
        // Registration happens only if the activity already has a transaction worker, because
        // nothing retries it later.
        getMPayWorker()?.setIThirdPayStatus(this)
    }

    private fun getMPayWorker(): PayTransationWorker? {
        if (mPayWorker == null) mPayWorker = activity?.ctripPayTransaction?.payWorker
        return mPayWorker
    }

    override fun onThirdPayResponseReceived(operationCode: Int) {
        // The code is stored first so the delayed check in handleThirdPayCallback can tell that a
        // result arrived, with 0 meaning success.
        this.cacheBean?.mThirdPayResult = operationCode
        removeThirdLoading()
        handleThirdPayResult(operationCode)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        shouldDismiss = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (isFirst) {
            isFirst = false
            PayLogTraceUtil.logTrace(LogTraceUtil.getLogTraceViewModel(cacheBean), "o_pay_type_onResume")
            return
        } else {
            handleThirdPayCallback()
        }
        // This is reached only on resumes after the first, because the first branch returns.
        handleCCBCallBack()

        if (shouldDismiss) {
            // Without a fragment manager this returns with the flag still set, so a later resume
            // tries again.
            val fragmentManager = activity?.supportFragmentManager ?: return
            shouldDismiss = false
            removeThirdLoading()
        }
    }

    private fun removeThirdLoading() {
        var fragmentList = activity?.supportFragmentManager?.fragments ?: return
        for (dialogFragment in fragmentList) {
            if (dialogFragment.tag == null) continue
            if (dialogFragment.tag == "ThirdPayProgressTag" && dialogFragment is DialogFragment) {
                dialogFragment.dismiss()
            }
        }
    }

    /**
     * 处理三方支付成功失败逻辑
     */
    private fun handleThirdPayResult(resultCode: Int) {

        if (resultCode == 0) {
            resultListener?.doPaySucces()
        } else {
            // The cancel flag is cleared so the next failure is not taken as a cancel. Execution
            // still falls through to sendThirdCallback below.
            if (getMPayWorker()?.isUserCancel() == true) {
                getMPayWorker()?.setUserCancel(false)
                handleThirdLargePayment(PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType
                        ?: 0, PaymentType.THIRD_WECHAT))
            } else if (4 == resultCode || 2 == resultCode) {
                // For codes 4 or 2 with CMB selected, a server query replaces the worker callback.
                if (PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_CMB_MOBILE)) {
                    getMPayQueryResultHandle()?.sendQueryCMBPayResult()
                    return
                }
            }
            getMPayWorker()?.sendThirdCallback(resultCode)
        }
    }

    /**
     * 第三方支付回调
     */
    private fun handleThirdPayCallback() {
        WeChatLogListener.successCallBack()
        // Runs on the UI thread after a 500 ms delay.
        ThreadUtils.runOnUiThread({
            // For non-Alipay methods, the server is queried only when the user came from a
            // third-party app and no direct response was recorded. The stored result must also be
            // absent or non-zero.
            if (!OrdinaryPayThirdUtils.isContainsAliPay(cacheBean?.selectPayInfo?.selectPayType
                            ?: 0) && PayThirdUtil.getIS_FROM_THIRD_PAY()
                    && !PayThirdUtil.getHAS_THIRD_PAY_RESP() &&
                    (cacheBean == null || cacheBean!!.mThirdPayResult != 0)) {
                queryPaymentResult()
            }

            PayUtil.traceThirdPayCancelLog(cacheBean)

            // For Alipay, the server is queried only in AB group "B" when the stored result is 4.
            if (OrdinaryPayThirdUtils.isContainsAliPay(cacheBean?.selectPayInfo?.selectPayType
                            ?: 0) && cacheBean?.abTestInfo?.requirePolling == "B" &&
                    cacheBean!!.mThirdPayResult == 4) {
                queryPaymentResult()
            }
        }, 500)
    }

    /**
     * Each of bits 512 and 2 in supportPayType counts one, plus one per third-party view model.
     * For example, bit 512 plus one model gives 2, so the result is true.
     */
    private fun isMultiPayWay(): Boolean {
        var count: Int = 0
        if (cacheBean?.supportPayType?.and(512) == 512) count++
        if (cacheBean?.supportPayType?.and(2) == 2) count++
        val thirdPayCount = cacheBean?.thirdPayViewModels?.size ?: 0
        count += thirdPayCount
        return count > 1
    }

    /**
     * 处理微信支付宝支付超限定制化逻辑
     */
    private fun handleThirdLargePayment(isWeChat: Boolean) {
        val brandId = cacheBean?.selectThirdPayViewModel?.brandId ?: return
        if (!(brandId == "WechatScanCode" || brandId == "OGP_WechatScanCode" || brandId == "EB_MobileAlipay" || brandId == "OGP_Alipay")) return


        val money = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        // 10000 * 100 = 1,000,000 priceValue units. The alert needs more than this still to pay,
        // more than one payment method, and no restrict whitelist.
        val threshold = 10000 * 100L
        if (money <= threshold || !isMultiPayWay() || PayUtil.isPayRestrictWhite(cacheBean)) return

        // The text's {0} becomes WeChat or Alipay. If the text is missing, the message is empty.
        val altertText: String = if (cacheBean?.getStringFromTextList("31000101-50").isNullOrEmpty()) {
            ""
        } else {
            cacheBean?.getStringFromTextList("31000101-50")?.let {
                it.replace("{0}", if (isWeChat) "微信" else "支付宝")
            } ?: ""
        }

        // Only the confirm button acts: it logs the overrun event and asks the listener to change
        // the payment method.
        AlertUtils.showExcute(activity, "", altertText, "更换支付方式", "取消", "ThirdLargePaymentAlert", false, false, {
            val stn = if (isWeChat) "c_pay_wechat_overrun" else "c_pay_alipay_overrun"
            PayLogUtil.logAction(stn, cacheBean?.orderInfoModel?.payOrderCommModel?.orderId ?: 0L, cacheBean?.orderInfoModel?.payOrderCommModel?.requestId, "${cacheBean?.busType}")
            resultListener?.changePayWay()
        }, null)
    }

    private fun handleCCBCallBack() {
        if (!PaymentType.containPayType(cacheBean?.selectPayInfo?.selectPayType ?: 0, PaymentType.THIRD_CCB_MOBILE)) return
        if (activity != null && CtripPayBaseActivity.mShouldCheck) {
            // This flag is static on the activity class and is cleared before querying, so each
            // time it is set yields one query.
            CtripPayBaseActivity.mShouldCheck = false
            val handle = getMPayQueryResultHandle()
            handle?.sendQueryCCBH5PayResult()
        }
    }

    /**
     * 查询三方支付结果
     */
    private fun queryPaymentResult() {
        // The presenter is built once, but its callback is reset on each query and feeds results
        // back into handleThirdPayResult.
        if (tbPresenter == null) tbPresenter = ThirdBackflowPresenter(getFragment(), cacheBean)
        tbPresenter?.setBuCallback(object : ThirdBackflowPresenter.BuCallback {
            override fun call(resultCode: Int) {
                LogTraceUtil.getLogTraceViewModel(cacheBean)?.let {
                    PayLogTraceUtil.logTrace(it, "o_pay_third_query_pay_result", "", "resultCode:" + resultCode)
                }
                handleThirdPayResult(resultCode)
            }
        })

        val containsAliPay = OrdinaryPayThirdUtils.isContainsAliPay(cacheBean?.selectPayInfo?.selectPayType
                ?: 0)
        tbPresenter?.queryPayResult(containsAliPay)
    }
}
