/*
 * Holds gift-card order state: the invoice choice, the order amount, the invoice delivery fee, the
 * points deduction and a page model for the gift-card view.
 */
package ctrip.android.pay.view.viewmodel

import ctrip.android.pay.view.giftcard.GiftCardViewPageModel
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType

class GiftCardModel : ViewModel() {
    var isNeedInvoice = false //是否需要发票
    var orderAmount = 0L //礼品卡订单金额
    var invoiceDeliveryFee = PriceType() //发票邮寄费用
    var ctripPointDeductionAmount = PriceType() //积分抵扣金额
    var ctripPointBrandName = "" //积分brandName

    var giftCardViewPageModel: GiftCardViewPageModel? = GiftCardViewPageModel()

    /**
     * A zero fee counts as no delivery cost.
     */
    fun isHasDeliveryCost(): Boolean {//发票邮寄费用判断
        return isNeedInvoice && invoiceDeliveryFee.priceValue > 0
    }
}
