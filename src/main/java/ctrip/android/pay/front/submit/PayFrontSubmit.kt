/*
 * Submits a front or rapid payment from the data in the payment cache bean and routes the result.
 * submit() first builds the take-spend stage model when that pay type is selected, then builds the
 * order submit model, decides whether the current discount goes with it, hides the half-screen
 * home fragment and sends the request with a callback made by payCallback(). On success, the
 * callback may show a success toast and then goes through processSuccess to either SuccessProcess
 * or the pay worker. On failure there are three routes: checkFailedPay when rcErrorType is 1,
 * otherwise PayFrontResultHandler with the failure lambda for front pay, or the code-keyed
 * processPayFail for rapid pay. Most failure branches reopen the half home fragment before handing
 * control to iSubmitView or resultCallBack.
 */
package ctrip.android.pay.front.submit

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.basebusiness.activity.CtripBaseActivity
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.dialog.util.PayCustomDialogUtil
import ctrip.android.pay.business.risk.IExcuteBlockProcess
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.business.viewmodel.RiskSubtypeInfo
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.front.util.PayFrontUtil
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.http.service.PaySubmitHttp
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.rapid.PayRapidVerify
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.success.SuccessProcess
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.component.IProcessPayFail
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.utils.PayDiscountTransUtils
import ctrip.android.pay.view.utils.PaySubmitUtil
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.business.handle.PriceType
import kotlin.jvm.functions.Function0

/**
 * resultCallBack receives a result code and message, and 0 with an empty message means the user
 * came back from risk control. isPayRapid picks the rapid route over the front route at every
 * branch point. data and iSubmitView are handed on to the result handler and to the view
 * callbacks.
 */
class PayFrontSubmit(private val cacheBean: PaymentCacheBean?, val fragmentActivity: FragmentActivity?
                     , private val resultCallBack: ((resultCode: Int, errorMsg: String?) -> Unit)? = null
                     , val isPayRapid: Boolean = false
                     , val data: IPayInterceptor.Data? = null
                     , val iSubmitView: IFrontSubmitView? = null) : PayCommonPresenter<FragmentActivity>(fragmentActivity), IPaySubmitPresenter, IFrontResultView {
    /**
     * Stays null until initPayWorker finds a transaction on the attached activity. While it is
     * null, the success path and the failure callback return without doing anything.
     */
    private var mPayWorker: PayTransationWorker? = null
    /**
     * Holds the callback of the latest submit() so that price-change handling in the pay worker
     * can resend with the same handler. It is null before the first submit.
     */
    private var submitCallback: PayHttpCallback<SubmitPaymentResponse>? = null
    /**
     * Created lazily by checkSecondaryPay on the first front-pay failure and reused for every
     * later failure.
     */
    private var mPayFrontResultHandler: PayFrontResultHandler? = null

    override fun submit() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19499, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Nothing happens at all when the presenter is detached or there is no cache bean.
        if (isAttached && cacheBean != null) {
            // The take-spend stage model is stored on the bean before getOrderSubmitPaymentModel
            // is called below, so it is already present when the submit model is built.
            if (PaymentType.containPayType(cacheBean!!.selectPayInfo.selectPayType, PaymentType.TAKE_SPEND)) {
                createSubmitData(cacheBean)
            }
            hideHalfHomeFragment(attached?.supportFragmentManager)
            // Exactly one of the two flags is set to true here, and neither flag is cleared.
            if (isPayRapid) {
                cacheBean!!.isPayRapid = true
            } else {
                cacheBean!!.isPayFront = true
            }
            cacheBean!!.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(cacheBean!!)
            // The current discount survives only when it is copied into the submit model;
            // return@let then skips the clearing line. Both empty branches fall through and set
            // currentDiscountModel to null. For example, a discountKey of "  " is blank, so no
            // discount is sent and the model is dropped.
            cacheBean?.discountCacheModel?.currentDiscountModel?.let {
                val payInfoModel = cacheBean!!.selectPayInfo
                val giftCardViewPageModel = cacheBean!!.giftCardViewPageModel
                val stillNeedToPay = giftCardViewPageModel?.stillNeedToPay
                val discountKey: String? = it.discountKey
                // The gift-card case needs all of these: selectPayType equal to 2097153, a gift
                // card model, and a stillNeedToPay whose priceValue is exactly 0L.
                if (payInfoModel?.selectPayType == 2097153 &&
                        giftCardViewPageModel != null &&
                        stillNeedToPay != null &&
                        stillNeedToPay.priceValue == 0L) {
                    // 礼品卡抵扣后无需再付，不带优惠
                } else if (discountKey.isNullOrBlank()) {
                    // 没有优惠码，不带优惠
                } else {
                    cacheBean!!.orderSubmitPaymentModel.discount = PayDiscountTransUtils.discountTrans(it)
                    return@let
                }
                cacheBean?.discountCacheModel?.currentDiscountModel = null
            }
            // The callback is stored before the request is sent, so price-change resubmission can
            // use it while the request is still in flight.
            val callback = payCallback()
            submitCallback = callback
            PaySubmitHttp.sendSubmit(cacheBean!!, cacheBean!!.orderSubmitPaymentModel, callback, fragmentActivity, isPayRapid)
        }
    }

    override fun paySubmit() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19514, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Only delegates, so both entry points share the same attach and null guards.
        submit()
    }

    override fun go2SelectPayTypePage(errorCode: Int?) {
        if (PatchProxy.proxy(arrayOf<Any?>(errorCode), this, changeQuickRedirect, false, 19515, arrayOf<Class<*>>(Int::class.javaObjectType)).isSupported) {
            return
        }
        // The half home fragment that submit() hid is shown again before the view is asked to
        // change the pay type.
        showHalfHomeFragment(attached?.supportFragmentManager)
        iSubmitView?.go2SelectPayTypePage(errorCode)
    }

    override fun onPayFail(errorCode: Int, errorInfo: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(errorCode, errorInfo), this, changeQuickRedirect, false, 19517, arrayOf<Class<*>>(Int::class.java, String::class.java)).isSupported) {
            return
        }
        showHalfHomeFragment(attached?.supportFragmentManager)
        iSubmitView?.onPayFail(errorCode, errorInfo)
    }

    override fun onUpdateDiscount() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19518, arrayOf<Class<*>>()).isSupported) {
            return
        }
        iSubmitView?.onUpdateDiscount()
    }

    override fun changeVerify(validatePolicy: Int, isAutoVerify: Boolean) {
        // The boolean travels to the proxy as a byte, 1 for true and 0 for false.
        if (PatchProxy.proxy(arrayOf<Any?>(validatePolicy, (if (isAutoVerify) 1 else 0).toByte()), this, changeQuickRedirect, false, 19516, arrayOf<Class<*>>(Int::class.java, Boolean::class.java)).isSupported) {
            return
        }
        // As with the failure callbacks, the home fragment is restored before the view switches
        // the verification policy.
        showHalfHomeFragment(attached?.supportFragmentManager)
        iSubmitView?.changeVerify(validatePolicy, isAutoVerify)
    }

    /**
     * 风控校验通过后重新提交；从风控返回时清空 seqId 并回调
     */
    private val mExcuteBlockProcess: IExcuteBlockProcess = object : IExcuteBlockProcess {

        // riskSubInfo is ignored. Running submit() again rebuilds the submit model and sends a
        // fresh request with a new callback.
        override fun excuteBlockProcess(riskSubInfo: RiskSubtypeInfo?) {
            if (PatchProxy.proxy(arrayOf<Any?>(riskSubInfo), this, changeQuickRedirect, false, 19531, arrayOf<Class<*>>(RiskSubtypeInfo::class.java)).isSupported) {
                return
            }
            submit()
        }

        override fun backFromRiskCtrl() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19532, arrayOf<Class<*>>()).isSupported) {
                return
            }
            // seqId is reset to an empty string before the caller hears code 0 with an empty
            // message.
            cacheBean?.seqId = ""
            resultCallBack?.invoke(0, "")
        }
    }

    /**
     * This is the failure handler passed to PayFrontResultHandler on the front-pay path. Codes 4
     * and 8 alert and then finish as a success with handledBeforeUnder true; code 9 alerts and
     * then reports. Every path through the lambda body ends by returning false.
     */
    private fun processPayFail(): IProcessPayFail = IProcessPayFail { errorCode, errorInfo ->
        val result = PatchProxy.proxy(arrayOf<Any?>(this, errorCode, errorInfo), null, changeQuickRedirect, true, 19522, arrayOf<Class<*>>(PayFrontSubmit::class.java, Int::class.java, String::class.java))
        if (result.isSupported) {
            return@IProcessPayFail result.result as Boolean
        }
        when (errorCode) {
            4, 8 -> {
                showSingelAlert(errorInfo) {
                    processSuccess(true)
                }
            }
            9 -> {
                showSingelAlert(errorInfo) {
                    resultCallBack?.invoke(errorCode, errorInfo)
                }
            }
            else -> {
                // Codes 201 to 203 go to price-change handling only when jsonExtend is non-empty.
                // With an empty jsonExtend, 202 falls through to the generic report and two-button
                // alert below.
                if ((errorCode == 201 || errorCode == 202 || errorCode == 203) && !TextUtils.isEmpty(cacheBean?.jsonExtend)) {
                    mPayWorker?.processPriceChangeRC(
                            errorCode, errorInfo,
                            cacheBean?.orderSubmitPaymentModel,
                            cacheBean?.notifyOptType ?: 0,
                            cacheBean?.jsonExtend ?: "",
                            "", fragmentActivity, cacheBean, submitCallback, {
                        // This lambda restores the home fragment; the rapid variant below passes
                        // null instead.
                        showHalfHomeFragment(attached?.supportFragmentManager)
                    })
                    return@IProcessPayFail false
                }
                // The caller is told about the failure before the alert appears, so it is informed
                // whichever button the user picks.
                resultCallBack?.invoke(errorCode, errorInfo)
                // The first button reopens pay-type selection and the second reports the failure
                // to the view. Both buttons first show the half home fragment again.
                AlertUtils.showExcute(attached, errorInfo,
                        PayResourcesUtil.getString(R.string.pay_change_paytype),
                        PayResourcesUtil.getString(R.string.pay_cancel), {
                    showHalfHomeFragment(attached?.supportFragmentManager)
                    iSubmitView?.go2SelectPayTypePage()
                }, {
                    showHalfHomeFragment(attached?.supportFragmentManager)
                    iSubmitView?.onPayFail(errorCode, errorInfo)
                }, false, "", "pay_front")
            }
        }
        false
    }

// region common base于pay worker

    private fun processPayFail(errorCode: Int, errorInfo: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(errorCode, errorInfo), this, changeQuickRedirect, false, 19508, arrayOf<Class<*>>(Int::class.java, String::class.java)).isSupported) {
            return
        }
        // Code-keyed failure handling, reached from onFailed on the rapid route. Unlike the
        // lambda, it also handles 66 (risk page), 22 and 23 (report only) and 18. Codes that have
        // no case here, and 201 to 203 with an empty jsonExtend, fall through to the shared tail
        // after the when.
        when (errorCode) {
            4, 8 -> {
                showSingelAlert(errorInfo) {
                    processSuccess(true)
                }
                return
            }
            66 -> {
                // When risk verification passes, mExcuteBlockProcess calls submit() again.
                go2RiskPage()
                return
            }
            9 -> {
                showSingelAlert(errorInfo) {
                    resultCallBack?.invoke(errorCode, errorInfo)
                }
                return
            }
            201, 202, 203 -> {
                // There is no return outside this if, so an empty jsonExtend continues to the
                // generic handling after the when.
                if (!TextUtils.isEmpty(cacheBean?.jsonExtend)) {
                    mPayWorker?.processPriceChangeRC(
                            errorCode, errorInfo,
                            cacheBean?.orderSubmitPaymentModel,
                            cacheBean?.notifyOptType ?: 0,
                            cacheBean?.jsonExtend ?: "",
                            "", fragmentActivity, cacheBean, submitCallback, null)
                    return
                }
            }
            22 -> {
                resultCallBack?.invoke(errorCode, errorInfo)
                return
            }
            23 -> {
                resultCallBack?.invoke(errorCode, errorInfo)
                return
            }
            18 -> {
                if (isPayRapid) {
                    PayFrontUtil.showRapidFailedAlert2(attached, cacheBean, errorInfo)
                    return
                }
                showDoubleAlert(errorInfo)
                return
            }
        }
        // In the shared tail, only the non-rapid route reports through resultCallBack. The rapid
        // route shows the rapid failure alert without reporting.
        if (!isPayRapid) {
            resultCallBack?.invoke(errorCode, errorInfo)
        }
        // 快付直接报错 后面走正常逻辑
        if (isPayRapid) {
            PayFrontUtil.showRapidFailedAlert2(attached, cacheBean, errorInfo)
            return
        }
        showDoubleAlert(errorInfo)
    }

    private fun checkFailedPay(errorCode: Int, errorInfo: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(errorCode, errorInfo), this, changeQuickRedirect, false, 19502, arrayOf<Class<*>>(Int::class.java, String::class.java)).isSupported) {
            return
        }
        // The alert is used only when notifyOptType is 2 and there is a message. In that case the
        // worker hears of the failure only after the button is tapped; otherwise it is told at
        // once, with notifyOptType defaulting to 0.
        if (cacheBean != null && cacheBean!!.notifyOptType == 2 && !TextUtils.isEmpty(errorInfo)) {
            // The button text comes from the bean's text list and falls back to a string resource
            // when that entry is empty.
            var okButtonText = cacheBean!!.getStringFromTextList("31000101-Notify-Dialogue-Button-Text")
            if (TextUtils.isEmpty(okButtonText)) {
                okButtonText = PayResourcesUtil.getString(R.string.pay_yes_i_know)
            }
            AlertUtils.showSingleButtonExcute(fragmentActivity, errorInfo, okButtonText) {
                mPayWorker?.onCreditCardFailed(errorCode, errorInfo, cacheBean?.orderSubmitPaymentModel, cacheBean!!.notifyOptType, false)
            }
        } else {
            mPayWorker?.onCreditCardFailed(errorCode, errorInfo, cacheBean?.orderSubmitPaymentModel, cacheBean?.notifyOptType ?: 0, false)
        }
    }

    private fun initPayWorker() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19505, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // After the first call sets the worker, later calls return here and keep the first worker
        // found.
        if (mPayWorker != null) {
            return
        }
        // as? yields null for any non-CtripBaseActivity, so the worker stays null unless the
        // attached activity is a CtripPayBaseActivity whose transaction is non-null.
        var activity = attached as? CtripBaseActivity
        if (activity != null && activity is CtripPayBaseActivity) {
            var ctripPayTransaction = (activity as CtripPayBaseActivity).ctripPayTransaction
            if (ctripPayTransaction != null) {
                mPayWorker = ctripPayTransaction.payWorker
            }
        }
    }

    private fun payCallback(): PayHttpCallback<SubmitPaymentResponse> {
        val proxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19501, arrayOf<Class<*>>())
        if (proxyResult.isSupported) {
            return proxyResult.result as PayHttpCallback<SubmitPaymentResponse>
        }
        return object : PayHttpCallback<SubmitPaymentResponse> {
            override fun onFailed(error: CTHTTPError<*>?) {
                if (PatchProxy.proxy(arrayOf<Any?>(error), this, changeQuickRedirect, false, 19534, arrayOf<Class<*>>(CTHTTPError::class.java)).isSupported) {
                    return
                }
                initPayWorker()
                if (mPayWorker == null) {
                    return
                }
                // A null error gives an empty message. A missing exception or exception message
                // gives null.
                var errMessage = if (error == null) "" else error.exception?.message
                // The request id is copied to the worker before any failure branch uses it, and
                // defaults to an empty string.
                mPayWorker?.setRequestId(cacheBean?.orderInfoModel?.payOrderCommModel?.requestId ?: "")
                // rcErrorType 1 takes precedence over the rapid and front split. The error code is
                // read from the cache bean, not from the HTTP error.
                if (cacheBean != null && (cacheBean?.rcErrorType == 1)) {
                    checkFailedPay(cacheBean!!.errorCode, errMessage)
                } else {
                    if (!isPayRapid) {
                        // Without this, mPayFrontResultHandler would still be null on the first
                        // failure, and onFailure would be skipped by the safe call.
                        checkSecondaryPay()
                        val result = Result<String?>(cacheBean?.errorCode ?: 0, errMessage)
                        mPayFrontResultHandler?.onFailure(result, processPayFail())
                    } else {
                        processPayFail(cacheBean?.errorCode ?: 0, errMessage)
                    }
                }
            }

            override fun onSucceed(response: SubmitPaymentResponse?) {
                if (PatchProxy.proxy(arrayOf<Any?>(response), this, changeQuickRedirect, false, 19533, arrayOf<Class<*>>(SubmitPaymentResponse::class.java)).isSupported) {
                    return
                }
                // When detached, success is finished without any UI.
                if (!isAttached) {
                    processSuccess(false)
                    return
                }
                // The toast is shown only when the response head code asks for it and the fragment
                // manager is still alive. processSuccess then runs in the toast callback, and the
                // return prevents a second call at the end.
                if (PayBusinessUtil.isSubmitPayShowSuccessPayDialog(response?.head?.code)) {
                    attached?.let {
                        val fm = it.supportFragmentManager
                        if (fm != null && !fm.isDestroyed) {
                            PayCustomDialogUtil.showPaymentSuccessToast(attached?.supportFragmentManager,
                                    PayResourcesUtil.getString(R.string.pay_success_toast_text)) {
                                processSuccess(false)
                            }
                            return
                        }
                    }
                }
                processSuccess(false)
            }

        }
    }

    /**
     * handledBeforeUnder is true only from the 4 and 8 failure alerts. Without a pay worker,
     * success handling is silently dropped.
     */
    private fun processSuccess(handledBeforeUnder: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (handledBeforeUnder) 1 else 0).toByte()), this, changeQuickRedirect, false, 19504, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        initPayWorker()
        if (mPayWorker == null) {
            return
        }
        mPayWorker!!.setRequestId(cacheBean?.orderInfoModel?.payOrderCommModel?.requestId)
        handleAfterPaySuccess(handledBeforeUnder)
    }

    private fun showDoubleAlert(dialogContext: String? = "") {
        if (PatchProxy.proxy(arrayOf<Any?>(dialogContext), this, changeQuickRedirect, false, 19512, arrayOf<Class<*>>(String::class.java)).isSupported) {
            return
        }
        // When detached, no alert is shown and nothing else is done.
        if (!isAttached) {
            return
        }
        PayFrontUtil.showDoubleAlert(dialogContext, cacheBean, attached)
    }

    private fun showSingelAlert(errorInfo: String?, process: () -> Any? = {}) {
        if (PatchProxy.proxy(arrayOf<Any?>(errorInfo, process), this, changeQuickRedirect, false, 19510, arrayOf<Class<*>>(String::class.java, Function0::class.java)).isSupported) {
            return
        }
        if (!isAttached) {
            return
        }
        // process runs only after the user confirms, after the home fragment is shown again. A
        // detached presenter shows nothing and never runs process.
        AlertUtils.showSingleButtonExcute(attached, errorInfo, PayResourcesUtil.getString(R.string.confirm)) {
            showHalfHomeFragment(attached?.supportFragmentManager)
            process()
        }
    }

//endregion


    fun go2RiskPage() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19509, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // A new PayRapidVerify is made on each call. mExcuteBlockProcess decides what happens
        // after verification passes or the user leaves.
        var rapidVerify = PayRapidVerify(attached, cacheBean, resultCallBack)
        rapidVerify.go2RiskPage(mExcuteBlockProcess)
    }

    private fun checkSecondaryPay() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19503, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // The handler receives this presenter as its IFrontResultView, so its outcomes return
        // through go2SelectPayTypePage, onPayFail, onUpdateDiscount and changeVerify above.
        if (mPayFrontResultHandler == null) {
            mPayFrontResultHandler = PayFrontResultHandler(data, attached, cacheBean, this)
        }
    }

    /**
     * 组装条件信息
     */
    private fun createSubmitData(cacheBean: PaymentCacheBean?) {
        if (PatchProxy.proxy(arrayOf<Any?>(cacheBean), this, changeQuickRedirect, false, 19500, arrayOf<Class<*>>(PaymentCacheBean::class.java)).isSupported) {
            return
        }
        if (cacheBean == null) {
            return
        }
        // A new stage model replaces any earlier one on each submit, and it is filled from the
        // finance pay-way info and the stage info.
        var takeSpendStageViewPageModel = TakeSpendStageViewPageModel()
        var financeExtendPayWayInfo = cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel
        takeSpendStageViewPageModel.brandId = financeExtendPayWayInfo.brandId
        takeSpendStageViewPageModel.paymentWayToken = financeExtendPayWayInfo.paymentWayToken
        takeSpendStageViewPageModel.routerWayId = financeExtendPayWayInfo.routerWayId
        // The available amount is converted by PayAmountUtils.formatY2F and wrapped in a
        // PriceType.
        takeSpendStageViewPageModel.canUsedBalance = PriceType(PayAmountUtils.formatY2F(financeExtendPayWayInfo.availableAmount))
        val stageInfoModel = cacheBean.stageInfoModel
        takeSpendStageViewPageModel.coupons = stageInfoModel.coupons
        // When the user can activate take-spend, the order's main currency is used; otherwise the
        // stage info's currency is used.
        if (cacheBean.takeSpendViewModel.canActivate) {
            takeSpendStageViewPageModel.payCurrency = cacheBean.orderInfoModel.mainCurrency
        } else {
            takeSpendStageViewPageModel.payCurrency = stageInfoModel.payCurrency
        }

        takeSpendStageViewPageModel.selectStageInfoModel = stageInfoModel.currentSelectInfo
        cacheBean.takeSpendStageViewPageModel = takeSpendStageViewPageModel
    }

    /**
     * 支付成功进入哪个样式
     * @param handledBeforeUnder 是否是 下文已处理过了
     */
    fun handleAfterPaySuccess(handledBeforeUnder: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>((if (handledBeforeUnder) 1 else 0).toByte()), this, changeQuickRedirect, false, 19506, arrayOf<Class<*>>(Boolean::class.java)).isSupported) {
            return
        }
        // The verification log is written before the flag below is stored and before success is
        // routed.
        PaySubmitUtil.verifySuccessLogCode(cacheBean?.payUserVerifyInfoModel, cacheBean?.orderInfoModel?.payOrderCommModel)
        if (cacheBean != null) {
            // Stored on the bean so that later success handling can see whether an earlier alert
            // already dealt with the result.
            cacheBean?.handledBeforeUnder = handledBeforeUnder
        }
        // The front route goes through doSuccessTask. The rapid route reports credit-card success
        // to the worker directly.
        if (!isPayRapid) {
            doSuccessTask()
            return
        }
        mPayWorker?.onCreditCardSuccess(cacheBean?.orderSubmitPaymentModel)
    }

    fun doSuccessTask() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, 19507, arrayOf<Class<*>>()).isSupported) {
            return
        }
        // Guide tasks take priority over the worker. With no guide tasks and no worker or bean,
        // nothing happens.
        if (cacheBean != null && cacheBean!!.guideTasks != null) {
            SuccessProcess(null, cacheBean, mPayWorker).handleSuccess()
            return
        }
        if (mPayWorker != null && cacheBean != null) {
            mPayWorker?.onCreditCardSuccess(cacheBean?.orderSubmitPaymentModel)
            return
        }
    }

    companion object {

        /**
         * Every PatchProxy.proxy call in this class reads this field. When isSupported is true,
         * the method returns early or returns the proxied result.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
