/*
 * Provides the helpers behind the front payment flow. It builds the page URLs for installment,
 * take-spend and order-summary screens, picks the confirm-button title, and rechecks card
 * discounts. It also shows the failure alerts whose buttons either switch payment type or leave.
 * The shared PaymentCacheBean is passed into almost every method and changed in place. Confirm
 * buttons lead into go2OrdinaryPay, which either resets the cache through clearData and opens the
 * pay-type page, or sets the global CtripPayInit.isFrontPay flag and reloads the ordinary pay
 * activity. Every method, including each dialog lambda, first asks the Robust PatchProxy whether
 * to skip its own body.
 */
package ctrip.android.pay.front.util

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.R
import ctrip.android.pay.business.fragment.PayHalfFragmentUtil
import ctrip.android.pay.business.fragment.view.PayBottomView
import ctrip.android.pay.business.takespand.TakeSpendStageViewPageModel
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.verify.fingeridentify.FingerInfoControl
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CodeBasedThemeHelper
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayToastUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.presenter.DefaultDiscountPresenter2
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.sdk.base.CtripPayBaseActivity
import ctrip.android.pay.view.sdk.base.PayTransationWorker
import ctrip.android.pay.view.sdk.ordinarypay.CtripOrdinaryPayActivity
import ctrip.android.pay.view.utils.hideHalfHomeFragment
import ctrip.android.pay.view.utils.removeHalfScreenAllFragment
import ctrip.android.pay.view.utils.showHalfHomeFragment
import ctrip.android.pay.view.utils.PayReSubmitUtil
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.foundation.FoundationContextHolder

import java.net.URLEncoder

object PayFrontUtil {
    /**
     * Redirect field that every PatchProxy.proxy call in this object reads. This code never sets
     * it, so it stays null unless something outside assigns it.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null
    // 清除数据
    private fun clearData(cacheBean: PaymentCacheBean?) {
        // When the Robust proxy reports the call as supported, the body is skipped. The same
        // guard, with its own numeric id and parameter types, opens every method and lambda below.
        if (PatchProxy.proxy(
                arrayOf<Any?>(cacheBean),
                this,
                changeQuickRedirect,
                false,
                19553,
                arrayOf<Class<*>>(PaymentCacheBean::class.java)
            ).isSupported
        ) {
            return
        }
        //清除支付意愿相关
        cacheBean?.let {
            // Resets everything tied to the earlier front-payment choice, so the pay-type page
            // opened by go2OrdinaryPay starts from an empty selection, a fresh take-spend page
            // model and empty coupon and stage lists.
            it.resetFrontCashierStatus()
            it.isRapidCashier = false
            it.riskVerifyViewModel?.faceToken = ""
            it.selectPayInfo = PayInfoModel()
            it.takeSpendStageViewPageModel = TakeSpendStageViewPageModel()
            it.stageInfoModel.coupons = ArrayList()
            it.stageInfoModel?.stageInformationList = ArrayList()
            // Drops only the OtherFncExPayway entry from the risk map. Every other risk type entry
            // is kept.
            it.riskCtrlInfo?.riskTypeInfoMap?.remove(BasicPayTypeEnum.OtherFncExPayway)
            // Blanks the phone fields used by risk verification, so a later verification does not
            // show the number from the abandoned attempt.
            it.riskVerifyViewModel?.riskShowPhoneNumber = ""
            it.riskVerifyViewModel?.sendPhoneAreaCode = ""
            it.riskVerifyViewModel?.showPhoneNo = ""

            //清除密码
            it.payUserVerifyInfoModel?.payUserVerifyModel?.passportInformationModel?.password = ""
            //清除指纹相关缓存
            FingerInfoControl.cleanFingerPayInfo(it.payUserVerifyInfoModel, 1)

        }
    }

    /**
     * 获取订单详情使用的requestId
     */
    private fun getCRNOrderRequestId(requestId: String?, orderId: String?): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(requestId, orderId),
            this,
            changeQuickRedirect,
            false,
            19557,
            arrayOf<Class<*>>(String::class.java, String::class.java)
        )
        // In methods that return a value, a supported proxy result is cast to the method's own
        // return type and returned as is.
        if (result.isSupported) {
            return result.result as String
        }
        // Joins the two ids with an underscore. For example, "r1" and "9" give "r1_9". The string
        // template turns null into the text "null", so a null requestId gives "null_9".
        return "${requestId}_${orderId}"
    }

    //获取alert文案
    private fun getContentDesc(cacheBean: PaymentCacheBean?): String {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(cacheBean),
            this,
            changeQuickRedirect,
            false,
            19567,
            arrayOf<Class<*>>(PaymentCacheBean::class.java)
        )
        if (result.isSupported) {
            return result.result as String
        }
        // Tip text stored under key "124" wins when it is non-blank. Otherwise the resource
        // message is formatted with the take-spend product name.
        cacheBean?.getTextFromTips("124").takeIf {
            !it.isNullOrBlank()
        }?.apply {
            return this
        }
        return String.format(
            PayResourcesUtil.getString(R.string.pay_take_spend_unuse_dialog_chenge_paytype),
            TakeSpendUtilsV2.getTakeSpendName(cacheBean)
        )
    }

    private fun initPayWorker(activity: FragmentActivity?): PayTransationWorker? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(activity),
            this,
            changeQuickRedirect,
            false,
            19566,
            arrayOf<Class<*>>(FragmentActivity::class.java)
        )
        if (result.isSupported) {
            return result.result as PayTransationWorker?
        }
        // Returns null when the activity is not a CtripPayBaseActivity or has no pay transaction.
        // The cancel handler in showRapidFailedAlert2 then reports nothing.
        return (activity as? CtripPayBaseActivity)?.getCtripPayTransaction()?.payWorker
    }

    /**
     * 校验风控策略生效
     * @param: validatePolicy
     */
    private fun validatePolicyEffective(validatePolicy: Int?): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(validatePolicy),
            this,
            changeQuickRedirect,
            false,
            19561,
            arrayOf<Class<*>>(Int::class.javaObjectType)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Only policy values 0 through 3 count as effective. Null and every other value give
        // false, which isPayFrontNotSupported relies on.
        return when (validatePolicy) {
            null -> false
            0, 1, 2, 3 -> true
            else -> false
        }
    }

    fun changePayType(
        activity: FragmentActivity?,
        mCacheBean: PaymentCacheBean?,
        ctripDialogHandleEvent: CtripDialogHandleEvent
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity, mCacheBean, ctripDialogHandleEvent),
                this,
                changeQuickRedirect,
                false,
                19563,
                arrayOf<Class<*>>(
                    FragmentActivity::class.java,
                    PaymentCacheBean::class.java,
                    CtripDialogHandleEvent::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Keeps only the user's own bank entries whose payType is non-zero.
        val bankListOfSelf =
            mCacheBean?.bankListOfSelf?.filter { it.payType != 0 }
        // Exactly one remaining entry means there is nothing else to switch to. A null list, zero
        // entries or several entries all fall through to the dialog callback instead.
        if (bankListOfSelf?.size == 1) {
            //兜底 没有其他可选的支付方式  直接降级支付
            PayLogUtil.payLogDevTrace("o_pay_front_change_full")
            // In the AB-test group, all half-screen fragments are only removed. Otherwise the flow
            // falls back to ordinary pay with the default refresh.
            if (PayABTest.isHitDisountBankNameB) {
                PayHalfFragmentUtil.removeHalfScreenAllFragment(activity?.supportFragmentManager)
            } else {
                go2OrdinaryPay(activity, mCacheBean)
            }
        } else {
            PayLogUtil.payLogDevTrace("o_pay_front_change_dialog")
            //切换支付方式
            ctripDialogHandleEvent.callBack()
        }
    }

    /**
     * 获取分期URL
     */
    fun getFrontInstallmentUrl(url: String?, requestId: String?): String? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(url, requestId),
            this,
            changeQuickRedirect,
            false,
            19555,
            arrayOf<Class<*>>(String::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as String?
        }
        // Falls back to the built-in installment path when url is null, then appends the request
        // id. For example, requestId "abc" adds "&requestId=abc". StringBuffer appends a null
        // requestId as "null".
        return StringBuffer(
            url
                ?: "/rn_finance_cashier/_crn_config?CRNModuleName=finance_cashier&CRNType=1&initialPage=installment"
        ).append("&requestId=").append(
            requestId
        ).toString()
    }

    fun getFrontOrderDetailUrl(requestId: String?, orderId: String?): String? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(requestId, orderId),
            this,
            changeQuickRedirect,
            false,
            19556,
            arrayOf<Class<*>>(String::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as String?
        }
        // Fixed order-summary page. Its request id is passed through the cusparams JSON rather
        // than as a plain query parameter.
        val url = "/rn_payment/index.android.bundle?CRNModuleName=rnpayment&CRNType=1&initialPage=FloatingOrderSummary"
        val params = hashMapOf<String, String?>()
        params["requestId"] = getCRNOrderRequestId(requestId, orderId)
        // The JSON map is URL-encoded before it is appended. For example, {"requestId":"r1_9"}
        // becomes "&cusparams=%7B%22requestId%22%3A%22r1_9%22%7D".
        return String.format("%s&cusparams=%s", url, URLEncoder.encode(JSON.toJSONString(params)))
    }

    /**
     * 获取支付中间页URL
     */
    fun getFrontTakeSpendUrl(cacheBean: PaymentCacheBean): String? {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(cacheBean),
            this,
            changeQuickRedirect,
            false,
            19554,
            arrayOf<Class<*>>(PaymentCacheBean::class.java)
        )
        if (result.isSupported) {
            return result.result as String?
        }
        // Builds the take-spend entry URL from the order's requestId and its main order amount.
        // PayAmountUtils.toDecimalString formats the amount, and the result is appended as
        // loanAmt.
        return StringBuffer(
            "/rn_finance_cashier/_crn_config?CRNModuleName=finance_cashier&CRNType=1&initialPage=entry"
        ).append("&requestId=").append(
            cacheBean.orderInfoModel?.payOrderCommModel?.requestId
        ).append("&loanAmt=").append(PayAmountUtils.toDecimalString(cacheBean.orderInfoModel.mainOrderAmount.priceValue)).toString()
    }

    /**
     * 根据activity，内容
     * @param fragmentActivity
     * @param content
     */
    fun getPayBottomView(
        fragmentActivity: FragmentActivity?,
        content: String? = "", type: Int = 0
    ): PayBottomView {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(fragmentActivity, content, type),
            this,
            changeQuickRedirect,
            false,
            19558,
            arrayOf<Class<*>>(
                FragmentActivity::class.java,
                String::class.java,
                Int::class.java
            )
        )
        if (result.isSupported) {
            return result.result as PayBottomView
        }

        // Bottom view with the theme's button background, a fixed 43dp dimension and the
        // pay_34_ffffff text style. content and type are passed through unchanged.
        return PayBottomView(
            fragmentActivity,
            CodeBasedThemeHelper.getButtonBackgroundId(), content,
            R.dimen.pay_dimen_43dp,
            R.style.pay_34_ffffff, type
        )
    }


    fun getTakeSpendButtonTitle(cacheBean: PaymentCacheBean?, isFace: Boolean = false): String {
        // The Boolean is packed as a byte of 1 or 0 for the proxy argument array.
        val result = PatchProxy.proxy(
            arrayOf<Any?>(cacheBean, (if (isFace) 1 else 0).toByte()),
            this,
            changeQuickRedirect,
            false,
            19571,
            arrayOf<Class<*>>(PaymentCacheBean::class.java, Boolean::class.java)
        )
        if (result.isSupported) {
            return result.result as String
        }
        var buttonTitleStr: String? = ""
        // A null cache or null selection is checked as pay type 0.
        if (PaymentType.containPayType(
                cacheBean?.selectPayInfo?.selectPayType ?: 0,
                PaymentType.TAKE_SPEND
            )
        ) {
            // For take-spend, the server's buttonDesc is used first. A null or blank value falls
            // back to the face or default loan resource string.
            buttonTitleStr = cacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.buttonDesc
            if (buttonTitleStr.isNullOrBlank()) {
                buttonTitleStr = if (isFace) {
                    PayResourcesUtil.getString(R.string.payV2_front_loan_face_button_default)
                } else {
                    PayResourcesUtil.getString(R.string.payV2_front_loan_default_button)
                }
            }
        } else {
            // For other pay types, the wording from loanCompLianceInfo is handed to
            // ViewUtil.checkString along with the face or default resource string.
            if (isFace) {
                buttonTitleStr = ViewUtil.checkString(
                    cacheBean?.loanCompLianceInfo?.cardFaceVerifyAndPay,
                    PayResourcesUtil.getString(R.string.payV2_front_face_button)
                )
            } else {
                buttonTitleStr = ViewUtil.checkString(
                    cacheBean?.loanCompLianceInfo?.cardConfirmPay,
                    PayResourcesUtil.getString(R.string.payV2_front_default_button)
                )
            }
        }
        return buttonTitleStr
    }


    fun go2OrdinaryPay(
        fragmentActivity: FragmentActivity?, cacheBean: PaymentCacheBean?,
        isRefreshServer: Boolean = true, payToken: String = ""
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(fragmentActivity, cacheBean, (if (isRefreshServer) 1 else 0).toByte(), payToken),
                this,
                changeQuickRedirect,
                false,
                19551,
                arrayOf<Class<*>>(
                    FragmentActivity::class.java,
                    PaymentCacheBean::class.java,
                    Boolean::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Does nothing when the cache or activity is null, or when the activity is finishing or
        // destroyed.
        if (cacheBean != null && fragmentActivity != null && !fragmentActivity.isDestroyed && !fragmentActivity.isFinishing) {
            // Half-screen fragments are removed and both front and rapid flags are cleared before
            // navigating. This happens even when the activity is not a CtripOrdinaryPayActivity,
            // in which case no navigation follows.
            removeHalfScreenAllFragment(fragmentActivity.supportFragmentManager)
            cacheBean.isPayFront = false
            cacheBean.isPayRapid = false
            val activity: CtripOrdinaryPayActivity? =
                if (fragmentActivity is CtripOrdinaryPayActivity) fragmentActivity else null
            // Only isRefreshServer false together with an empty token stays local: clearData runs,
            // then the pay-type page opens. For example, the defaults (true, "") reload with
            // isFrontPay true, and (false, "t") reloads with isFrontPay false and token "t".
            if (!isRefreshServer && TextUtils.isEmpty(payToken)) {
                clearData(cacheBean)
                activity?.go2PayTypeFragmentWithTakeSpend(cacheBean)
            } else {
                //重新加载普通支付页
                CtripPayInit.isFrontPay = isRefreshServer
                // The global isFrontPay flag is assigned before the reload, so the reloaded
                // activity sees the new value.
                activity?.reloadOrdinaryPayActivity(false, payToken)
            }
        }
    }


    fun go2OrdinaryPayWithPayToken(
        fragmentActivity: FragmentActivity?,
        cacheBean: PaymentCacheBean?,
        payToken: String = ""
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(fragmentActivity, cacheBean, payToken),
                this,
                changeQuickRedirect,
                false,
                19549,
                arrayOf<Class<*>>(
                    FragmentActivity::class.java,
                    PaymentCacheBean::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Always passes isRefreshServer false. With the default empty token this takes the local
        // clearData path instead of reloading.
        go2OrdinaryPay(fragmentActivity, cacheBean, false, payToken)
    }

    /**
     * 判断支付方式，是否当前不支持前置
     * @param: prestatus 是否支持前置支付
     * @param: defaultPayInfo 默认支付方式
     * @param: validatePolicy
     */
    fun isPayFrontNotSupported(
        prestatus: Int?, defaultPayInfo: PayInfoModel?,
        validatePolicy: Int?
    ): Boolean {
        val result = PatchProxy.proxy(
            arrayOf<Any?>(prestatus, defaultPayInfo, validatePolicy),
            this,
            changeQuickRedirect,
            false,
            19560,
            arrayOf<Class<*>>(
                Int::class.javaObjectType,
                PayInfoModel::class.java,
                Int::class.javaObjectType
            )
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // True only when all three arguments are non-null and bit 0 of prestatus is set, and
        // either the default selectPayType is not 512 or the policy is not 0 to 3. For example,
        // prestatus 3 with type 512 and policy 2 gives false. The same with policy 5 gives true,
        // and prestatus 2 always gives false.
        return (prestatus != null && defaultPayInfo != null
                && validatePolicy != null && prestatus.takeIf { it and 1 == 1 } != null &&
                (defaultPayInfo.selectPayType != 512
                        || !validatePolicyEffective(validatePolicy)))
    }

    /**
     * 对前置接口老卡重新计算优惠
     */
    fun reSetCardDiscount(payCardList: List<PayTypeModel>?, mPaymentCacheBean: PaymentCacheBean) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(payCardList, mPaymentCacheBean),
                this,
                changeQuickRedirect,
                false,
                19570,
                arrayOf<Class<*>>(List::class.java, PaymentCacheBean::class.java)
            ).isSupported
        ) {
            return
        }
        // Each card gets its own discount presenter built over the shared cache.
        payCardList?.forEach {
            val presenter = DefaultDiscountPresenter2(mPaymentCacheBean, it)
            // Only status entries whose key matches the card's current discount key and whose
            // status is not "000000" trigger a recheck.
            it.payInfoModel?.selectCardModel?.bankCardInfo?.discountStatusInfoList?.forEach { discount ->
                if (discount.key == it.discountInformationModel?.discountKey && discount.status != "000000") {
                    // If the cache's current discount appears in the card's presenter list, the
                    // card adopts it. Otherwise the card's previous discount moves to
                    // lastSelectDiscount and its current discount is cleared.
                    val currentDiscountModel = mPaymentCacheBean.discountCacheModel?.currentDiscountModel
                    val matchedDiscount = presenter.getPayTypeDiscountList()?.find { item ->
                        item.pDiscountInformationModel?.discountKey == currentDiscountModel?.discountKey
                    }
                    if (matchedDiscount != null) {
                        it.discountInformationModel = currentDiscountModel
                    } else {
                        it.lastSelectDiscount = it.discountInformationModel
                        it.discountInformationModel = null
                    }
                }
            }
            // The presenter list is fetched again after the checks and stored as the card's
            // discount options, even for cards without any matching status.
            it.discountInfoList = presenter.getPayTypeDiscountList()
        }
    }

    /**
     * 预授权失败的dialog
     */
    fun showDoubleAlert(
        dialogContext: String? = "", cacheBean: PaymentCacheBean?, fragmentActivity: FragmentActivity?
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(dialogContext, cacheBean, fragmentActivity),
                this,
                changeQuickRedirect,
                false,
                19547,
                arrayOf<Class<*>>(
                    String::class.java,
                    PaymentCacheBean::class.java,
                    FragmentActivity::class.java
                )
            ).isSupported
        ) {
            return
        }
        // No dialog is shown when the cache or activity is missing, or when the activity is
        // finishing or destroyed.
        if (cacheBean == null || fragmentActivity == null || fragmentActivity.isFinishing || fragmentActivity.isDestroyed) return
        // Dialog tagged "TAG_RATE_ALERT". The change button falls back to ordinary pay with a
        // server refresh, and the cancel button goes back through PayReSubmitUtil.
        AlertUtils.showExcute(
            fragmentActivity,
            dialogContext,
            PayResourcesUtil.getString(R.string.pay_change_paytype),
            PayResourcesUtil.getString(R.string.pay_cancel),
            "TAG_RATE_ALERT",
            {
                // The lambda guards pass a null target and true as the static flag, each with its
                // own id and only the values that lambda captures.
                if (PatchProxy.proxy(
                        arrayOf<Any?>(fragmentActivity, cacheBean),
                        null,
                        changeQuickRedirect,
                        true,
                        19573,
                        arrayOf<Class<*>>(
                            FragmentActivity::class.java,
                            PaymentCacheBean::class.java
                        )
                    ).isSupported
                ) {
                    return@showExcute
                }
                //补单页面降级支付
                go2OrdinaryPay(fragmentActivity, cacheBean)
            },
            {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(fragmentActivity),
                        null,
                        changeQuickRedirect,
                        true,
                        19574,
                        arrayOf<Class<*>>(FragmentActivity::class.java)
                    ).isSupported
                ) {
                    return@showExcute
                }
                PayReSubmitUtil.goBack(fragmentActivity)
            }
        )
    }

    fun showRapidFailedAlert2(
        activity: FragmentActivity?,
        mPaymentCacheBean: PaymentCacheBean?,
        content: String? = ""
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity, mPaymentCacheBean, content),
                this,
                changeQuickRedirect,
                false,
                19564,
                arrayOf<Class<*>>(
                    FragmentActivity::class.java,
                    PaymentCacheBean::class.java,
                    String::class.java
                )
            ).isSupported
        ) {
            return
        }
        val orderCommModel = mPaymentCacheBean?.orderInfoModel?.payOrderCommModel
        // The error is traced before the alert appears. Each button then logs its own click trace.
        PayLogUtil.logTrace("c_pay_prepose_error", PayLogUtil.getTraceExt(orderCommModel))

        // A non-null but blank content is replaced with the text from getContentDesc. A null
        // content is passed on unchanged. For example, "" becomes the tip text or the formatted
        // take-spend message.
        AlertUtils.showExcute(
            activity, if (content != null && content.isBlank()) getContentDesc(mPaymentCacheBean) else content,
            PayResourcesUtil.getString(R.string.pay_change_paytype),
            PayResourcesUtil.getString(R.string.pay_cancel),
            {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(mPaymentCacheBean, activity),
                        null,
                        changeQuickRedirect,
                        true,
                        19577,
                        arrayOf<Class<*>>(
                            PaymentCacheBean::class.java,
                            FragmentActivity::class.java
                        )
                    ).isSupported
                ) {
                    return@showExcute
                }
                val orderCommModel = mPaymentCacheBean?.orderInfoModel?.payOrderCommModel
                PayLogUtil.logTrace("c_pay_prepose_error_change_click", PayLogUtil.getTraceExt(orderCommModel))

                go2OrdinaryPay(activity, mPaymentCacheBean)
            },
            {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(mPaymentCacheBean, activity, content),
                        null,
                        changeQuickRedirect,
                        true,
                        19578,
                        arrayOf<Class<*>>(
                            PaymentCacheBean::class.java,
                            FragmentActivity::class.java,
                            String::class.java
                        )
                    ).isSupported
                ) {
                    return@showExcute
                }
                val orderCommModel = mPaymentCacheBean?.orderInfoModel?.payOrderCommModel
                PayLogUtil.logTrace("c_pay_prepose_error_close", PayLogUtil.getTraceExt(orderCommModel))

                // On cancel, the credit-pay failure is reported to the transaction worker. The
                // error code defaults to -1, the message falls back to content, and notifyOptType
                // defaults to 0, with -6 passed alongside.
                activity?.run {
                    initPayWorker(this)?.onCreditPayFailed(
                        mPaymentCacheBean?.errorCode
                            ?: -1, mPaymentCacheBean?.errorMessage ?: content, -6,
                        mPaymentCacheBean?.notifyOptType ?: 0, false
                    )
                }
            }, false, ""
        )

    }


    /**
     * 旅游分期拉起预授权失败
     *
     * @param activity
     * @param mPaymentCacheBean
     */
    fun showTakeSpendChangePayTypeAlert(
        activity: FragmentActivity?,
        mPaymentCacheBean: PaymentCacheBean?,
        changePayTypeCallback: CtripDialogHandleEvent
    ) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(activity, mPaymentCacheBean, changePayTypeCallback),
                this,
                changeQuickRedirect,
                false,
                19562,
                arrayOf<Class<*>>(
                    FragmentActivity::class.java,
                    PaymentCacheBean::class.java,
                    CtripDialogHandleEvent::class.java
                )
            ).isSupported
        ) {
            return
        }
        // Marks the take-spend load error and hides the half-screen home before the alert, so the
        // dialog shows over a cleared screen.
        mPaymentCacheBean?.frontTakeSpendloadError = true
        hideHalfHomeFragment(activity?.supportFragmentManager)
        PayLogUtil.logTrace(
            "c_pay_prepose_error", PayLogUtil.getTraceExt(
                mPaymentCacheBean?.orderInfoModel?.payOrderCommModel
            )
        )

        AlertUtils.showExcute(activity,
            String.format(
                PayResourcesUtil.getString(R.string.pay_take_spend_no_available),
                TakeSpendUtilsV2.getTakeSpendName(mPaymentCacheBean)
            ),
            PayResourcesUtil.getString(R.string.pay_change_paytype),
            PayResourcesUtil.getString(R.string.pay_cancel), {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(activity, mPaymentCacheBean, changePayTypeCallback),
                        null,
                        changeQuickRedirect,
                        true,
                        19575,
                        arrayOf<Class<*>>(
                            FragmentActivity::class.java,
                            PaymentCacheBean::class.java,
                            CtripDialogHandleEvent::class.java
                        )
                    ).isSupported
                ) {
                    return@showExcute
                }
                // The half-screen home is shown again before changePayType. That method may then
                // remove every half-screen fragment or fall back to ordinary pay.
                showHalfHomeFragment(activity?.supportFragmentManager)

                PayLogUtil.logTrace("c_pay_prepose_error_change_click", PayLogUtil.getTraceExt(
                    mPaymentCacheBean?.orderInfoModel?.payOrderCommModel)
                )

                //切换支付方式
                changePayType(activity, mPaymentCacheBean, changePayTypeCallback)
            }, {
                if (PatchProxy.proxy(
                        arrayOf<Any?>(mPaymentCacheBean, activity),
                        null,
                        changeQuickRedirect,
                        true,
                        19576,
                        arrayOf<Class<*>>(
                            PaymentCacheBean::class.java,
                            FragmentActivity::class.java
                        )
                    ).isSupported
                ) {
                    return@showExcute
                }
                PayLogUtil.logTrace(
                    "c_pay_prepose_error_close", PayLogUtil.getTraceExt(
                        mPaymentCacheBean?.orderInfoModel?.payOrderCommModel
                    )
                )

                (activity as? CtripPayBaseActivity)?.leavePay(0)
            }, false, ""
        )
    }


    /**
     * 显示toast
     */
    fun showToast(msg: String?, activity: FragmentActivity? = null) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(msg, activity),
                this,
                changeQuickRedirect,
                false,
                19568,
                arrayOf<Class<*>>(String::class.java, FragmentActivity::class.java)
            ).isSupported
        ) {
            return
        }
        // When no activity is given, the current foreground activity is used if it is a
        // FragmentActivity.
        val finalActivity = activity ?: (FoundationContextHolder.getCurrentActivity() as? FragmentActivity)
        // The toast is anchored to the half-screen home fragment's view. That anchor is null when
        // there is no activity or no such fragment.
        val anchor = PayHalfFragmentUtil.getHalfHomeFragment(
            finalActivity?.supportFragmentManager
        )?.view
        PayToastUtil.payShowToastCenter(msg, anchor)
    }
}
