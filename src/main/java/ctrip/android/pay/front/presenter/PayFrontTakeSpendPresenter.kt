/*
 * Presents the take-spend installment option on the front payment screen. It waits for installment
 * data pushed through CtripEventCenter. If none arrives within a configurable timeout, it shows a
 * change-pay-type alert instead. It also opens the more-pay-type half screen. The constructor
 * builds the view holder, init() registers the two event listeners, and initView() reads the
 * timeout and schedules the fallback check. The acceptInfo flag links the event callbacks and the
 * delayed check. Most view work is delegated to PayFrontTakeSpendViewHolder, and destroy() cancels
 * the pending check and unregisters both events.
 */
package ctrip.android.pay.front.presenter

import android.os.Handler
import android.view.View
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.eventbus.CtripEventCenter
import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.view.PayHalfScreenView
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.view.PayMaxHeightLinearLayout
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.CharsHelper
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.submit.PayFrontInvocation
import ctrip.android.pay.front.util.IPayFrontSwitch
import ctrip.android.pay.front.util.PayFrontType
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.front.viewholder.AbstractPayViewHolder
import ctrip.android.pay.front.viewholder.PayFrontTakeSpendViewHolder
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.go2HalfFragment
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.StringUtil
import ctrip.foundation.util.threadUtils.ThreadUtils
import unnamed.PayFrontMorePayTypeFragment
import java.util.HashMap

class PayFrontTakeSpendPresenter(
    val paymentCacheBean: PaymentCacheBean?,
    val activity: FragmentActivity?,
    val switchPayCallback: IPayFrontSwitch?,
    container: PayMaxHeightLinearLayout?,
    val payFrontInvocation: IPayInterceptor.Data?,
    val useCardList: MutableList<PayTypeModel>?) : IPayFrontPresenter {
    /**
     * Created with the no-argument constructor, so it posts to the looper of the constructing
     * thread; it carries only the timeout check and is cleared in destroy().
     */
    private val handler = Handler()
    /**
     * Set true by either event; once true, the delayed check skips its alert and later installment
     * events skip the first-show trace.
     */
    var acceptInfo = false
    var frontViewHolder: PayFrontTakeSpendViewHolder? = null
    /**
     * Timeout in seconds; holds the default 4 until initCrnTimeOut replaces it from the cache bean
     * text.
     */
    var crnTimeOut: Long = 4

    init {
        if (container != null) {
            // Without a container the view holder stays null, so every method that delegates to it
            // does nothing.
            frontViewHolder = PayFrontTakeSpendViewHolder(paymentCacheBean, activity, container, payFrontInvocation)
        }
        paymentCacheBean?.frontTakeSpendloadError = false
    }

    override fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean) {
        frontViewHolder?.run {
            frontViewHolder?.refreshBottomViewHolder(validatePolicy, isAutoVerify)
        }
    }

    override fun changeVerify(viewHolder: AbstractPayViewHolder?) {
        frontViewHolder?.run {
            frontViewHolder?.refreshBottomViewHolder(viewHolder)
        }
    }

    private fun initCrnTimeOut() {
        // A missing or blank text entry falls back to "4", so the delay is 4000 ms unless the text
        // list overrides it.
        var crnTimeout = paymentCacheBean?.getStringFromTextList("31000101-Crn-Timeout-Limit")
        if (crnTimeout.isNullOrBlank()) {
            crnTimeout = "4"
        }
        crnTimeOut = CharsHelper.toLong(crnTimeout)
    }

    private fun initEventCenter() {
        // Captured when the listeners are registered, so costTime measures from init() to the
        // first installment event.
        val startTime = System.currentTimeMillis()
        CtripEventCenter.getInstance().register(this, "updateInstallmentInfo") { eventType, jsonData ->
            ThreadUtils.runOnUiThread {
                if (eventType == "updateInstallmentInfo") {
                    // Only the first accepted event logs the show trace with its elapsed time.
                    if (!this@PayFrontTakeSpendPresenter.acceptInfo) {
                        val costTime = (System.currentTimeMillis() - startTime).toString()
                        val logMap = getLogMap(costTime)
                        PayLogUtil.logTrace("c_pay_prepose_methodchoose_show", logMap ?: HashMap<String, String>())
                    }
                    this@PayFrontTakeSpendPresenter.acceptInfo = true
                    LogUtil.e("PayFrontHomeFragment", "crn 回调 UPDATE_INSTALLMENT_INFO")
                    PayLogUtil.payLogDevTrace("o_pay_front_crn_updateInstallmentInfo", jsonData?.toString() ?: "dataEmpty")
                    try {
                        // A null payload throws on !!, which the catch logs as a parse error;
                        // updataView() below still runs either way.
                        frontViewHolder?.updateInstallmentInfo(jsonData!!)
                    } catch (e: Throwable) {
                        PayLogUtil.payLogDevTrace("o_pay_front_crn_updateInstallmentInfo_parse_error", e.toString())
                    }
                    frontViewHolder?.updataView()
                }
            }
        }

        CtripEventCenter.getInstance().register(this, "changePay") { eventType, jsonData ->
            ThreadUtils.runOnUiThread {
                if (eventType == "changePay") {
                    PayLogUtil.payLogDevTrace("o_pay_front_crn_changePay", jsonData?.toString() ?: "dataEmpty")
                    this@PayFrontTakeSpendPresenter.acceptInfo = true
                    // The payment-type selection page opens only after the alert's callback runs,
                    // and only when the invocation is a PayFrontInvocation.
                    PayFrontUtil.showTakeSpendChangePayTypeAlert(activity, paymentCacheBean) {
                        val payFrontInvocation = payFrontInvocation
                        if (payFrontInvocation is PayFrontInvocation) {
                            payFrontInvocation.go2SelectPayTypePage()
                        }
                    }
                }
            }
        }
    }

    private fun timeOutListener() {
        // The delay is crnTimeOut * 1000 ms, for example 4 seconds gives 4000 ms. initView() calls
        // initCrnTimeOut() first so the configured value is used.
        handler.postDelayed({
            if (!acceptInfo) {
                PayFrontUtil.showTakeSpendChangePayTypeAlert(activity, paymentCacheBean) {
                    val payFrontInvocation = payFrontInvocation
                    if (payFrontInvocation is PayFrontInvocation) {
                        payFrontInvocation.go2SelectPayTypePage()
                    }
                }
                PayLogUtil.payLogDevTrace("o_pay_front_crn_load_timeOut")
                LogUtil.e("PayFrontHomeFragment", "crn 4s 加载超时")
            }
        }, crnTimeOut * 1000)
    }

    override fun clearSmsCode() {
        frontViewHolder?.clearSmsCode()
    }

    override fun clickPayTypeListener(): View.OnClickListener {
        return View.OnClickListener {
            when (it?.id) {
                R.id.payv2_pay_take_spend -> {
                    // Only a click on the take-spend row opens the selection page; other view ids
                    // are ignored.
                    PayLogUtil.logTrace("c_pay_prepose_method_click", getLogMap())
                    go2PayTypeSelectFragment()
                }
            }
        }
    }

    override fun destroy() {
        PayLogUtil.payLogDevTrace("o_pay_front_take_spend_presenter_onDestroy")
        // Passing null removes every pending callback, so the timeout alert cannot appear after
        // teardown.
        handler.removeCallbacksAndMessages(null)
        CtripEventCenter.getInstance().unregister(this, "updateInstallmentInfo")
        CtripEventCenter.getInstance().unregister(this, "changePay")
        frontViewHolder?.onDestroy()
    }

    /**
     * Builds the trace extension map from the order's common model; a null cache bean or order
     * info passes null through to PayLogUtil.
     */
    private fun getLogMap(extend: String = ""): Map<String, Any>? {
        var result = PayLogUtil.getTraceExt(paymentCacheBean?.orderInfoModel?.payOrderCommModel)
        return result
    }

    override fun go2PayTypeSelectFragment(errorCode: Int?) {
        // Error code 18 flags the take-spend amount as not enough before the page is created, so
        // the page receives the updated cache bean.
        if (errorCode == 18) {
            paymentCacheBean?.takeSpendViewModel?.takeSpendAmountNotEnough = true
        }
        val fragment = PayFrontMorePayTypeFragment.create(
                paymentCacheBean,
                useCardList,
                {
                    // A missing selection defaults to 0, which matches neither branch, so no
                    // switch happens.
                    val selectPayType = it?.payInfoModel?.selectPayType ?: 0
                    // Credit selections switch with true and take-spend selections with false; any
                    // other type is ignored.
                    if (PaymentType.containPayType(selectPayType, PaymentType.CREDIT)) {
                        switchPayCallback?.let { switchPayCallback ->
                            switchPayCallback?.switchPayType(true, it)
                        }
                    } else if (PaymentType.containPayType(selectPayType, PaymentType.TAKE_SPEND)) {
                        switchPayCallback?.let { switchPayCallback ->
                            switchPayCallback?.switchPayType(false, it)
                        }
                    }
                },
                {
                    // The second callback asks the switch callback to close the more-pay-type
                    // page.
                    switchPayCallback?.closeMorePayType()
                })
        go2HalfFragment(activity?.supportFragmentManager, fragment)
    }

    override fun hideBottomLoading() {
        frontViewHolder?.hideBottomLoading()
    }

    override fun init() {
        initEventCenter()
    }

    override fun initRootViewListener(mRootView: PayHalfScreenView?) {
        frontViewHolder?.initRootViewListener(mRootView)
    }

    override fun initView() {
        initCrnTimeOut()
        timeOutListener()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        frontViewHolder?.onHiddenChanged(hidden)
    }

    override fun payFrontType() = PayFrontType.TAKE_SPEND

    override fun providerPayTypeTitle(): CharSequence {
        var wording: String? = null
        // The full payment name is used only when the compliance test is on and that name is
        // non-empty. Otherwise the finance extend name is used, falling back to the pay_take_spend
        // string resource.
        if (paymentCacheBean?.abTestInfo?.isTakeSpendCompliance() == true &&
                !StringUtil.emptyOrNull(paymentCacheBean?.frontInstallmentInfoModel?.paymentFullName)) {
            wording = paymentCacheBean?.frontInstallmentInfoModel?.paymentFullName
        } else {
            wording = paymentCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.name
            if (wording.isNullOrEmpty()) {
                wording = PayResourcesUtil.getString(R.string.pay_take_spend)
            }
        }
        // Under the compliance test the wording is styled with paymentFullNameStyle; otherwise the
        // plain text is returned, with an empty string for null.
        if (paymentCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
            return PayTakeSendUtil.getTitleText(wording, paymentCacheBean?.frontInstallmentInfoModel?.paymentFullNameStyle)
        }
        return wording ?: ""
    }

    /**
     * Take-spend does not refresh from a pay type model, so this override is intentionally empty.
     */
    override fun refreshView(payTypeModel: PayTypeModel?, isSwitchPayType: Boolean) {
    }

    override fun showBottomLoading() {
        frontViewHolder?.showBottomLoading()
    }
}
