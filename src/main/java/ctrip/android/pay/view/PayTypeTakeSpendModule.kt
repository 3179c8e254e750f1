/*
 * Builds the single payment-type row model for the take-spend option from the data held in a
 * PaymentCacheBean. buildTakeSpendData is the entry point: it returns null unless a cache bean
 * exists and its supported pay types include TAKE_SPEND, and otherwise hands off to
 * createPayTypeModelList. That method assembles the logo, pay info and description, then fills the
 * model in a fixed order: setTitle, then setRule, then addDefaultExtendView. The order matters
 * because addDefaultExtendView checks model.rule, which setRule writes. The isHome and isTripPay
 * flags decide whether the row is dropped and whether an extend view is attached.
 */
package ctrip.android.pay.view

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.R
import ctrip.android.pay.business.utils.PayTakeSendUtil
import ctrip.android.pay.business.viewmodel.PayLogo
import ctrip.android.pay.business.viewmodel.PayTypeModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.model.FinanceExtendPayWayInfo
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.interceptor.IPayInterceptor
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayTakeSendUtilV2
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.android.pay.view.utils.buildPayExtendView
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.foundation.util.StringUtil

class PayTypeTakeSpendModule(val payData: IPayInterceptor.Data?, val mCacheBean: PaymentCacheBean?, val isHome: Boolean = false) {
    /**
     * Only read in createPayTypeModelList: when false on the home screen with the take-spend
     * switch flag set, no model is built.
     */
    var isTripPay: Boolean = true

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Runs after setRule, so the empty-rule check sees the rule chosen there; overdraft text goes
     * into cardNo only when a temporary raise is possible and no rule text exists.
     */
    private fun addDefaultExtendView(model: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(model), this, changeQuickRedirect, false, 22244, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        if (model == null) {
            return
        }
        // 检测能否临时提额，能提额且没有规则文案时显示透支文案
        var financeExtendPayWayInformationModel: FinanceExtendPayWayInfo? = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel
        if (financeExtendPayWayInformationModel != null && PayTakeSendUtilV2.isTakeSpendCanTemporyRaise(financeExtendPayWayInformationModel)) {
            if (model.rule.isNullOrEmpty()) {
                model.cardNo = financeExtendPayWayInformationModel.overDraftText
            }
        }

        // Off the home screen, the extend view is left untouched; only the cardNo step above
        // applies.
        if (!isHome) {
            return
        }

        financeExtendPayWayInformationModel = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel
        if (TakeSpendUtilsV2.isSimpleCashier(financeExtendPayWayInformationModel)) {
            return
        }
        // Not reached for the simple cashier, so that layout gets no extend view.
        model.extendView = buildPayExtendView(payData, model.payInfoModel)
    }

    private fun createPayTypeModelList(): PayTypeModel? {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22243, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as PayTypeModel?
        }

        // Returns null only in this case; every other path returns a filled model.
        if (!this.isTripPay && this.isHome) {
            if (mCacheBean?.isTakeSpendSwitch == true) {
                return null
            }
        }

        val payInfoModel = PayInfoModel().apply {
            selectPayType = 512
            brandId = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.brandId
        }

        val payLogo = PayLogo().apply {
            // The compliance flag chooses between a remote logo URL from stageInfoModel and the
            // bundled drawable.
            if (mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
                url = mCacheBean?.stageInfoModel?.logo
            } else {
                pngResId = R.drawable.pay_business_take_spend_logo
            }
        }

        val payInfo = PayTypeModel(5)
        payInfo.payInfoModel = payInfoModel
        payInfo.payTypeLogo = payLogo
        // Description title and content are set together, only when activityRuleDesc is non-null
        // and not blank; otherwise both stay unset.
        mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.activityRuleDesc?.let {
            if (it.isNotBlank()) {
                payInfo.descriptionTitle = PayResourcesUtil.getString(R.string.pay_copons_rule_title)
                payInfo.descriptionContent = mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.activityRuleDesc
            }
        }

        // Empty string whenever compliance is off or stageInfoModel has no fundDescInfo.
        payInfo.fundDescInfo = if (mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) mCacheBean?.stageInfoModel?.fundDescInfo ?: "" else ""
        setTitle(payInfo)
        setRule(payInfo)
        addDefaultExtendView(payInfo)
        return payInfo
    }

    private fun setRule(model: PayTypeModel?) {
        if (PatchProxy.proxy(arrayOf<Any?>(model), this, changeQuickRedirect, false, 22245, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        if (model == null) {
            return
        }
        val tagShowModel = mCacheBean?.takeSpendViewModel?.tagShowModel
        // selectedTip wins when non-null; otherwise the discount title is used, which may itself
        // be null.
        model.rule = mCacheBean?.takeSpendViewModel?.selectedTip ?: model.discountInformationModel?.discountTitle
        // The tag is shown exactly when a tagShowModel exists.
        model.isShowTagModel = tagShowModel != null
        model.tagModel = tagShowModel
    }

    private fun setTitle(model: PayTypeModel) {
        if (PatchProxy.proxy(arrayOf<Any?>(model), this, changeQuickRedirect, false, 22246, arrayOf(PayTypeModel::class.java)).isSupported) {
            return
        }
        // Three cases. First, a front cashier under compliance with a non-empty paymentFullName
        // uses that name. Next, compliance alone uses stageInfoModel.fullName. Otherwise the
        // finance model name is used. In the last two cases pay_take_spend is the alternative
        // passed to ViewUtil.checkString.
        val title: String = if (mCacheBean?.isFrontCashier() == true && !StringUtil.emptyOrNull(mCacheBean?.frontInstallmentInfoModel?.paymentFullName) && mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
            mCacheBean?.frontInstallmentInfoModel?.paymentFullName.toString()
        } else if (mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) ViewUtil.checkString(mCacheBean?.stageInfoModel?.fullName, PayResourcesUtil.getString(R.string.pay_take_spend)) else ViewUtil.checkString(mCacheBean?.takeSpendViewModel?.financeExtendPayWayInformationModel?.name, PayResourcesUtil.getString(R.string.pay_take_spend))
        val cashBalance = mCacheBean?.takeSpendViewModel?.cashBalance
        // Example: cashBalance "100.00" appends "(100.00)" to the title; a null or empty balance
        // appends nothing.
        val balanceText = if (StringUtil.emptyOrNull(cashBalance)) "" else "(${mCacheBean?.takeSpendViewModel?.cashBalance})"
        model.title = PayTakeSendUtil.getTitleText(title + balanceText, mCacheBean?.loanPaymentStyle)
        if (mCacheBean?.abTestInfo?.isTakeSpendCompliance() == true) {
            model.shortTitle = PayTakeSendUtil.getTitleText(mCacheBean?.stageInfoModel?.fundTitle, mCacheBean?.loanPaymentStyle)
        }
        // Title fields are set even without a cache bean; only the disabled state needs one.
        if (mCacheBean == null) {
            return
        }
        val cacheBean = mCacheBean!!
        // The switch flag takes precedence over the unusable-credit case; an isCanUse of null or
        // true leaves the row enabled.
        if (cacheBean.isTakeSpendSwitch) {
            model.isDisableStatus = true
            model.switchText = cacheBean.takeSpendSwitchText
        } else if (cacheBean.takeSpendViewModel?.info?.isCanUse == false) {
            model.isDisableStatus = true
            val insufficientText = cacheBean.getStringFromTextList("31000101-Insufficient-Fecex-Lines-Text")
            // Text from the cache bean's text list is preferred; when it is null or empty, the
            // local resource string is used.
            model.switchText = if (insufficientText.isNullOrEmpty()) {
                PayResourcesUtil.getString(R.string.payV2_insufficient_fecex_lines)
            } else {
                insufficientText
            }
        }
    }

    fun buildTakeSpendData(): PayTypeModel? {
        val result = PatchProxy.proxy(arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 22242, arrayOfNulls<Class<*>>(0))
        if (result.isSupported) {
            return result.result as PayTypeModel?
        }
        // Without a cache bean, or when TAKE_SPEND is not among its supported pay types, no row is
        // produced.
        if (mCacheBean == null) {
            return null
        } else if (!PaymentType.containPayType(mCacheBean!!.supportPayType, PaymentType.TAKE_SPEND)) {
            return null
        }
        return createPayTypeModelList()
    }
}
