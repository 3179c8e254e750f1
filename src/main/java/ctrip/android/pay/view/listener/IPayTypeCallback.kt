/*
 * Callback for pay-type choices: a discount-card click, a recommended third-party pick, and
 * starting card binding with a discount.
 */
package ctrip.android.pay.view.listener

import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.view.viewmodel.RecommendViewModel

interface IPayTypeCallback {
    //优惠卡片点击支付方式
    fun clickDiscountPayType(catalog: Int?, payTypeModel: Any?,
                             pDiscountInformationModel: PDiscountInformationModel?, isTopDiscount: Boolean = false)
    

    /**
     * isTopDiscount defaults to false, so callers may leave it out.
     */
    fun clickRecommendThird(recommendViewModel: RecommendViewModel, isTopDiscount: Boolean = false)

    /**
     * @param isDebit 是否储蓄卡
     */
    //绑卡
    fun go2CardBinWithDiscount(pDiscountInformationModel: PDiscountInformationModel?, bankName: CharSequence?, bankCode : String = "", isDebit: Boolean = false)
}
