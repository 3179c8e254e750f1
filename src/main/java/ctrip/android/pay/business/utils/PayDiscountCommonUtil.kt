/*
 * Prepares discounts for display and orders them. parseDiscountBackExtend attaches the parsed
 * coupon style model to a discount. sortDiscountList orders discounts by level, then by
 * getSortAmount, which uses the estimated value for discounts that PayCouponUtil leaves out of
 * calculation.
 */
package ctrip.android.pay.business.utils

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel

object PayDiscountCommonUtil {
    /**
     * 解析couponBackExtend
     */
    fun parseDiscountBackExtend(discount: PDiscountInformationModel?): PDiscountInformationModel? {
        // The model is assigned only when parsing succeeds, so on failure any existing
        // couponBackExtendModel is kept; the same instance is returned.
        PayCouponUtil.parseCouponBackExtend(discount?.couponBackExtend) { result, couponBackExtendModel ->
            if (result) {
                discount?.couponBackExtendModel = couponBackExtendModel
            }
        }
        return discount
    }

    /**
     * 对DiscountList进行排序
     * ① discountLevel为0的视为最低优先级
     * ② discountLevel相同的情况，排序金额大的优先
     */
    fun sortDiscountList(discountInfoList: ArrayList<PDiscountInformationModel>): ArrayList<PDiscountInformationModel> {
        // The caller's objects are changed in place: level 0 is rewritten to Int.MAX_VALUE for
        // good, so those discounts sort last. Example: levels 0, 1, 1 with amounts 90, 50, 80 sort
        // as the 80 one, then the 50 one, then the former level-0 one.
        return ArrayList(discountInfoList.map {
            if (it.discountLevel == 0) {
                it.discountLevel = Int.MAX_VALUE
            }
            it
        }.sortedWith(compareBy<PDiscountInformationModel>({ it.discountLevel }, { -(getSortAmount(it)) })))
    }

    /**
     * 返回排序使用的“金额”
     */
    fun getSortAmount(discount: PDiscountInformationModel?): Long {
        // A null discount counts as not needing calculation and yields 0.
        return if (PayCouponUtil.isNotNeedCalculate(discount)) {
            discount?.couponBackExtendModel?.estimatedValue ?: 0L
        } else {
            discount?.discountAmount ?: 0L
        }
    }
}
