package ctrip.android.pay.installment.presenter

import ctrip.android.pay.business.viewmodel.StageInfoWarpModel
import ctrip.android.pay.foundation.http.model.PayDiscountInfo

/**
 * Presenter of the installment block (card installment or take-spend): loads the stages, reacts
 * to a chosen stage and builds the amount / coupon texts the block shows.
 */
interface IPayInstallmentPresent {

    fun loadStagesData()

    fun loadSelectedStagesData(stageInfoWarpModel: StageInfoWarpModel?)

    fun updateDiscount(discount: PayDiscountInfo?)

    fun buildTopTotalAmountInfo(model: StageInfoWarpModel?): Pair<CharSequence?, CharSequence?>?

    fun buildBottomTotalAmountInfo(model: StageInfoWarpModel?): Triple<CharSequence?, CharSequence?, CharSequence?>?

    fun buildStageCouponInfo(): Pair<CharSequence?, CharSequence?>?

    fun goToCouponsPage()

    fun goToRulePage()
}
