/*
 * Loads and shows the installment plans for the card chosen in the shared PaymentCacheBean, then
 * writes the chosen stage count and plan back into that bean. loadStagesData sends a query with
 * the still-to-pay amount, the discount stored by updateDiscount and the selected card. The
 * callback converts the returned details and may first show an alert chosen by the response head
 * code. callbackLoadStage then marks the flagged stage and passes it to the view.
 * loadSelectedStagesData records a user's pick, and buildTopTotalAmountInfo reads that pick back
 * through selectedInsNum, so it reflects whichever of the two ran last.
 */
package ctrip.android.pay.installment.presenter

import android.text.SpannableStringBuilder

import androidx.fragment.app.FragmentActivity

import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.business.fragment.DescriptionFragment
import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.model.PayDiscountInfo
import ctrip.android.pay.foundation.server.model.CardInstallmentDetailModel
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.CreditCardUtil
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayCommonUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.http.model.CardStageInfoQueryResponseType
import ctrip.android.pay.installment.IPayInstallmentView
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.PayTypeFragmentUtil
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.go2HalfFragment

class PayInstallmentCardPresenter(
        val cacheBean: PaymentCacheBean?,
        private val view: IPayInstallmentView?) : CommonPresenter<IPayInstallmentView>(), IPayInstallmentPresent {
    /**
     * Response head codes that loadStagesData checks before it lists the stages.
     */
    companion object {
        val INSTALLMENT_NOT_AVAILABLE = 11 // 分期不可用
        val MINIMUM_INSTALLMENT_AMOUNT_NOT_AVAILABLE = 12 // 不满足最低分期金额
        val COUPON_STOCK_FULL = 34 // 优惠券已被抢完
    }

    /**
     * Only updateDiscount sets this, so it must be called before loadStagesData for the query to
     * carry the discount.
     */
    private var discount: PayDiscountInfo? = null
    /**
     * This is null when the view is null or its context is not a FragmentActivity; then
     * loadStagesData does nothing and goToRulePage passes a null fragment manager.
     */
    val activity = view?.context as? FragmentActivity
    override fun getView() = view

    override fun loadStagesData() {
        if (activity == null || activity.isDestroyed) return
        // With no gift-card page model or price, the query is sent with an amount of 0.
        val orderAmount = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        view?.showStageLoading()
        val callback = object : PayHttpCallback<CardStageInfoQueryResponseType> {
            override fun onSucceed(response: CardStageInfoQueryResponseType?) {
                val installments = response?.installmentDetails
                // The stage list is built before the code is checked, so every branch below, and
                // the error-65 check, works on the same converted list.
                val stages: ArrayList<CardInstallmentDetailModel> = ArrayList()
                installments?.forEach {
                    stages.add(PayCardStageUtils.transformCardStage(it))
                }
                when (response?.head?.code) {
                    INSTALLMENT_NOT_AVAILABLE -> {
                        /** 分期不可用 */
                        AlertUtils.showSingleButtonExcute(activity, response.head?.message ?: "", PayResourcesUtil.getString(R.string.pay_yes_i_know)) {
                            callbackLoadStage(stages)
                        }
                    }
                    MINIMUM_INSTALLMENT_AMOUNT_NOT_AVAILABLE -> {
                        /** 不满足最低分期金额 */
                        AlertUtils.showSingleButtonExcute(activity, response.head?.message ?: "", PayResourcesUtil.getString(R.string.pay_yes_i_know)) {
                            callbackLoadStage(stages)
                        }
                    }
                    // This branch never calls callbackLoadStage, so the stage list is not
                    // refreshed here. The two dialog actions call removeDiscount with false and
                    // true, leaving the next step to the view.
                    COUPON_STOCK_FULL -> {//优惠券已被抢完，询问是否继续支付
                        AlertUtils.showExcute(activity,
                                response.head?.message ?: "",
                                PayResourcesUtil.getString(R.string.pay_fast_continue_pay),
                                PayResourcesUtil.getString(R.string.pay_cancel),
                                { view?.removeDiscount(false) },
                                { view?.removeDiscount(true) },
                                false,
                                "")
                    }
                    else -> {
                        callbackLoadStage(stages)
                    }
                }
                //错误码为65且未选中分期时，重置错误码并提示选择分期
                if (cacheBean?.errorCode == 65 && !isSelectedStage(stages)) {
                    cacheBean.errorCode = -1
                    CommonUtil.showToast("请选择分期")
                }
                // Loading stops right away, even while an alert from the codes above is still
                // open.
                view?.stopStageLoading()
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                CommonUtil.showToast(error?.exception?.message ?: "")
                // On failure the previously cached list decides the layout; the empty view appears
                // only when that list is null or empty.
                showEmptyView(cacheBean?.cardInstallemtModel?.installmentDetailsList)
                view?.stopStageLoading()
            }
        }
        PayTypeFragmentUtil.sendQueryInstallmentDetailInfo(activity, null, callback, cacheBean, true, orderAmount, discount, cacheBean?.selectPayInfo?.selectCardModel)
    }

    /**
     * Used for the normal path and after the two single-button alerts are confirmed. An empty or
     * null list shows the empty view and leaves the cached selection as it was.
     */
    private fun callbackLoadStage(stageInfoList: List<CardInstallmentDetailModel>?) {
        val stageList = PayCardStageUtils.makeStages(stageInfoList)
        if (stageInfoList.isNullOrEmpty()) {
            showEmptyView(stageInfoList)
        } else {
            // Bit 0 of status flags the selected stage, and the first match wins. For example,
            // status 3 gives 3 and 1 = 1 (selected), while status 2 gives 0 (not selected).
            val selectedStage: StageInfoWarpModel? = stageList?.firstOrNull { it.status and 0b01 == 0b01 }
            selectedStage?.mIsSelected = true
            // A stage count of -1 stands for the "no installment" choice, so it is stored the same
            // way as no selection at all: a null detail and -1.
            if (selectedStage == null || selectedStage.stageCount == -1) {
                //未选中分期或选中不分期
                cacheBean?.cardInstallemtModel?.selectedInstallmentDetail = null
                cacheBean?.selectedInsNum = -1
            } else {
                val stageCount = selectedStage.stageCount
                cacheBean?.selectedInsNum = stageCount
                // The detail is looked up in the cached installmentDetailsList, not in the list
                // just received, so it depends on that cache holding matching stage counts.
                cacheBean?.cardInstallemtModel?.selectedInstallmentDetail = PayCardStageUtils.lookForInstallmentByStageCount(stageCount, cacheBean?.cardInstallemtModel?.installmentDetailsList)
            }
            view?.updateStageInfos(selectedStage, stageList)
        }
    }

    /**
     * Uses the same bit-0 test as callbackLoadStage, without changing any state.
     */
    private fun isSelectedStage(stageInfoList: List<CardInstallmentDetailModel>?) : Boolean {
        val stageList = PayCardStageUtils.makeStages(stageInfoList)
        stageList?.forEach {
            if (it.status and 0b01 == 0b01) {
                return true
            }
        }
        return false
    }

    private fun showEmptyView(infoList: List<CardInstallmentDetailModel>?) {
        if (infoList.isNullOrEmpty()) {
            view?.stageInfosEmpty()
        }
    }

    override fun loadSelectedStagesData(stageInfoWarpModel: StageInfoWarpModel?) {
        // A null model stores stage count 0 and looks up the plan for 0.
        val stageCount = stageInfoWarpModel?.stageCount ?: 0
        cacheBean?.cardInstallemtModel?.selectedInstallmentDetail = PayCardStageUtils.lookForInstallmentByStageCount(stageCount, cacheBean?.cardInstallemtModel?.installmentDetailsList)
        cacheBean?.selectedInsNum = stageInfoWarpModel?.stageCount ?: 0
        view?.updateExtraInfos(stageInfoWarpModel)
        view?.selectedSuccess()
    }

    override fun buildTopTotalAmountInfo(model: StageInfoWarpModel?): Pair<CharSequence, CharSequence?>? {
        // The value is a stage count, not a list index. Anything not above 0 becomes 0; for
        // example, -1 (no installment) looks up 0.
        val position = if (cacheBean != null && cacheBean.selectedInsNum > 0) cacheBean.selectedInsNum else 0
        val stageInfo = PayCardStageUtils.lookForInstallmentByStageCount(position, cacheBean?.cardInstallemtModel?.installmentDetailsList)
        //仅构建前者，后者为空
        val first = createInstallmentAmountDesc(stageInfo)
        // The second part of the pair is always null, so callers get only the first text.
        val second = null
        return Pair(first, second)
    }

    override fun buildBottomTotalAmountInfo(model: StageInfoWarpModel?): Triple<CharSequence, CharSequence, CharSequence>? {
        return null
    }

    override fun buildStageCouponInfo(): Pair<CharSequence, CharSequence>? {
        //暂不需要
        return null
    }

    override fun goToCouponsPage() {
        //no coupons input.
    }

    override fun goToRulePage() {
        val originString = cacheBean?.cardInstallemtModel?.rule
        // Literal backslash-n sequences in the rule text become real line breaks before the text
        // is split for display.
        val ruleString = CreditCardUtil.replaceString(originString, "\\n", "\n")
        val ruleSequence = PayCardStageUtils.spliceContent(ruleString ?: "")
        val ruleTitle = PayResourcesUtil.getString(R.string.pay_intstallment_desc_title)
        val fragment = DescriptionFragment.newInstance(ruleSequence, null, false, false, ruleTitle)
        fragment.setContentHeight(0)
        go2HalfFragment(activity?.supportFragmentManager, fragment)
    }

    private fun createInstallmentAmountDesc(cardInstallmentDetailModel: CardInstallmentDetailModel?): CharSequence {
        val stringBuilder = SpannableStringBuilder()
        // A missing plan or a count of 0 shows the "not used" text, while a negative count leaves
        // the builder empty.
        if (cardInstallmentDetailModel != null && cardInstallmentDetailModel.insNum != 0) {
            if (cardInstallmentDetailModel.insNum > 0) {
                //总金额
                stringBuilder.append(PayCommonUtil.getSpannable(activity, PayResourcesUtil.getString(R.string.payV2_installment_totalAmt), R.style.pay_text_12_666666))
                stringBuilder.append(PayCommonUtil.getSpannable(activity, PayAmountUtils.toDecimalStringWithRMB(cardInstallmentDetailModel.totalAmt.priceValue) + "，", R.style.pay_text_12_000000))
                // Type "P" plans show the amount due per period; every other type shows the total
                // fee instead.
                if (cardInstallmentDetailModel.type == "P") {
                    //P类型展示每期应还
                    stringBuilder.append(PayCommonUtil.getSpannable(activity, PayResourcesUtil.getString(R.string.payV2_installment_dueFee), R.style.pay_text_12_666666))
                    stringBuilder.append(PayCommonUtil.getSpannable(activity, PayAmountUtils.toDecimalStringWithRMB(cardInstallmentDetailModel.dueFee.priceValue), R.style.pay_text_14_000000))
                    stringBuilder.append(PayCommonUtil.getSpannable(activity, PayResourcesUtil.getString(R.string.pay_installment_per_issue), R.style.pay_text_12_666666))
                } else {
                    stringBuilder.append(PayCommonUtil.getSpannable(activity, PayResourcesUtil.getString(R.string.payV2_installment_totalFee), R.style.pay_text_12_666666))
                    stringBuilder.append(PayCommonUtil.getSpannable(activity, PayAmountUtils.toDecimalStringWithRMB(cardInstallmentDetailModel.totalFee.priceValue), R.style.pay_text_12_000000))
                }
            }
        } else {
            stringBuilder.append(PayCommonUtil.getSpannable(activity, PayResourcesUtil.getString(R.string.payV2_installment_no_use), R.style.pay_text_12_666666))
        }
        return stringBuilder
    }

    /**
     * This only stores the value; it takes effect on the next loadStagesData.
     */
    override fun updateDiscount(discount: PayDiscountInfo?) {
        this.discount = discount
    }

}
