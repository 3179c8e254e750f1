/*
 * Decides from a returned type and text whether to show the discount result page.
 */
package ctrip.android.pay.business.task.impl.discount

import ctrip.foundation.util.StringUtil

/**
 * @description 用于判定是否展示优惠结果页
 */
object DiscountResultUtils {

    /**
     * 根据返回结果判定是否展示优惠结果页
     */
    fun shouldShowDiscountResult(type: String?, text: String?): Boolean {
        // Requires non-empty type and text, and rejects both listed types.
        return !StringUtil.emptyOrNull(type)
                && type != "CASH_COUPON"
                && type != "PAY_RANDOM_REDUCE"
                && !StringUtil.emptyOrNull(text)
    }

}
