/*
 * Turns an OrderSubmitPaymentModel into a flat result Bundle of order, amount and pay-type values.
 * A null model gives null.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import android.os.Bundle
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.view.utils.PaymentUtil

/**
 * Patch hook for the top-level function below. It is passed with a null receiver and the static
 * flag set.
 */
@JvmField
var changeQuickRedirect: ChangeQuickRedirect? = null

fun buildResultBundle(orderSubmitModel: OrderSubmitPaymentModel?): Bundle? {
    val proxyResult = PatchProxy.proxy(arrayOf<Any?>(orderSubmitModel), null, changeQuickRedirect, true, 23389, arrayOf<Class<*>>(OrderSubmitPaymentModel::class.java))
    if (proxyResult.isSupported) {
        return proxyResult.result as Bundle?
    }
    if (orderSubmitModel != null) {
        val result = Bundle()
        val orderInfoViewModel = orderSubmitModel.orderInfoModel
        // The three order-info keys are written only when orderInfoModel is present. All keys
        // after this block are always written.
        if (orderInfoViewModel != null) {
            result.putLong("order_id", orderSubmitModel.orderID)
            result.putString("order_external_no", orderInfoViewModel.externalNOForGroup)
            result.putLong("order_main_amount", orderInfoViewModel.mainOrderAmount.priceValue)
        }
        result.putString("trade_No", orderSubmitModel.tradeNo)
        result.putString("order_bill_no", orderSubmitModel.billNO)
        result.putInt("order_businesstype", orderSubmitModel.businessTypeEnum)
        // 选择的支付类型
        val basicPayTypeEnums: Array<BasicPayTypeEnum>? = PaymentUtil.buildPayETypeWithinOrderPaymentModel(orderSubmitModel)
        // Each selected pay type's value is OR-ed into one int, e.g. values 1 and 4 give 5. A null
        // or empty result leaves "select_pay_type" out of the Bundle.
        if (basicPayTypeEnums != null && basicPayTypeEnums.isNotEmpty()) {
            var basicPayTypeInt = 0
            for (payTypeEnum in basicPayTypeEnums) {
                basicPayTypeInt = basicPayTypeInt or payTypeEnum.value
            }
            result.putInt("select_pay_type", basicPayTypeInt)
        }
        // 抵扣的礼品卡
        result.putLong("amount_giftcard", orderSubmitModel.travelMoneyOfUsed.priceValue)
        // 使用钱包的抵扣金额
        result.putLong("amount_wallet", orderSubmitModel.walletMoneyOfUsed.priceValue)
        // The stored flag is the inverse of isNotNeedDelivery: 1 means delivery is needed.
        result.putInt("is_need_delivery", if (orderSubmitModel.isNotNeedDelivery) 0 else 1)
        result.putLong("foreign_card_fee", orderSubmitModel.foreignCardFee.priceValue)
        val payResultModel = orderSubmitModel.payResult
        // This is 1 only when payResult exists and payStatusBitMap equals exactly 2. A null
        // payResult gives 0.
        result.putInt("is_realtimepay", if (if (payResultModel != null) payResultModel.payStatusBitMap == 2 else false) 1 else 0)
        return result
    }
    return null
}
