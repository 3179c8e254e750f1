/*
 * Copies fields of one ThirdPaymentVO into the sections of a fresh PayOrderInfo: header, payment
 * type, order, pay restriction and merchant. It returns the result as a fastjson string. Each call
 * builds new objects, so repeated calls on the same VO give the same JSON unless the VO or PayUser
 * changes.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.business.initpay.model.MerchantInfo
import ctrip.android.pay.business.initpay.model.OrderInfo
import ctrip.android.pay.business.initpay.model.PayOrderInfo
import ctrip.android.pay.business.initpay.model.PayRestrict
import ctrip.android.pay.business.initpay.model.PaymentType
import ctrip.android.pay.business.initpay.model.RequestHeader
import ctrip.android.pay.foundation.init.PayUser
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.thirdpay.viewmodel.ThirdPaymentVO

/**
 * 根据ThirdPaymentVO构建支付订单信息的JSON
 */
class ThirdPayOrderInfoBuilder(private val mPaymentVO: ThirdPaymentVO) {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    fun build(): String {
        val proxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23395,
                arrayOf<Class<*>>())
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        val payOrderInfo = PayOrderInfo()
        val header = RequestHeader()
        // The header pairs the VO's request id with the current PayUser user id, not a user taken
        // from the VO.
        header.requestId = mPaymentVO.requestId
        header.uid = PayUser.userId
        payOrderInfo.header = header

        val paymentType = PaymentType()
        paymentType.payType = mPaymentVO.payDealType
        paymentType.payee = mPaymentVO.payee
        payOrderInfo.paymentType = paymentType

        val order = OrderInfo()
        // The order id and, further down, busType are stored as strings, whatever their type in
        // the VO.
        order.orderId = mPaymentVO.orderId.toString()
        // The raw orderAmount is not copied; it is converted with PayAmountUtils.formatF2Y first.
        order.orderAmount = PayAmountUtils.formatF2Y(mPaymentVO.orderAmount)
        order.orderCurrency = mPaymentVO.currency
        order.orderTitle = mPaymentVO.orderDesc
        payOrderInfo.order = order

        val payRestrict = PayRestrict()
        // The brandId of the VO's thirdInfo becomes the allowed pay ways for this order.
        payRestrict.whitePayWays = mPaymentVO.thirdInfo.brandId
        payOrderInfo.payRestrict = payRestrict

        val merchantInfo = MerchantInfo()
        merchantInfo.busType = mPaymentVO.busType.toString()
        payOrderInfo.merchant = merchantInfo

        // With fastjson defaults, fields left null in any section are omitted from the output.
        return JSON.toJSONString(payOrderInfo)
    }
}
