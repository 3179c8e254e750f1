/*
 * Builds the parts of a create-pay-order request from a PayBaseCacheBean. Each property getter
 * makes a fresh header, order, merchant, restriction, payment type or extension object on every
 * read, copying the cache bean's values at that moment. Only the cache bean is shared, so the
 * getters can be read in any order. merchant and payExtend need a non-null cache bean.
 */
package ctrip.android.pay.business.initpay

import ctrip.android.pay.business.cachebean.PayBaseCacheBean
import ctrip.android.pay.business.initpay.model.MerchantInfo
import ctrip.android.pay.business.initpay.model.OrderInfo
import ctrip.android.pay.business.initpay.model.PayExtend
import ctrip.android.pay.business.initpay.model.PayRestrict
import ctrip.android.pay.business.initpay.model.PaymentType
import ctrip.android.pay.business.initpay.model.ProductInfo
import ctrip.android.pay.business.initpay.model.RequestHeader
import ctrip.android.pay.foundation.util.PayAmountUtils

class CommonCreatePayOrder<T : PayBaseCacheBean>(override val cacheBean: T?) : ICreatePayOrder<T> {
    override val requestHeader: RequestHeader get() {
        val requestHeader = RequestHeader()
        // Null when the cache bean or its order model is missing, because the safe-call chain
        // stops there.
        requestHeader.requestId = cacheBean?.orderInfoModel?.payOrderCommModel?.requestId
        return requestHeader
    }

    override val paymentType: PaymentType get() {
        return PaymentType()
    }

    override val orderInfo: OrderInfo get() {
        val orderInfo = OrderInfo()
        // If the cache bean or its orderInfoModel is null, the block is skipped and an empty
        // OrderInfo is returned.
        cacheBean?.orderInfoModel?.apply {
            orderInfo.orderId = this.payOrderCommModel.orderId.toString()
            // The main order amount's priceValue goes through PayAmountUtils.formatF2Y before it
            // is stored as the order amount.
            orderInfo.orderAmount = PayAmountUtils.formatF2Y(mainOrderAmount.priceValue)
            orderInfo.orderCurrency = this.mainCurrency
            orderInfo.orderTitle = this.orderDesc
        }
        return orderInfo
    }

    override val payRestrict: PayRestrict get() {
        return PayRestrict()
    }

    override val merchant: MerchantInfo get() {
        val merchantInfo = MerchantInfo()
        merchantInfo.apply {
            // Asserts that the cache bean is non-null. A null bean makes this getter throw
            // NullPointerException instead of returning an empty object.
            busType = cacheBean!!.busType.toString()
            merchantId = cacheBean!!.orderInfoModel.payOrderCommModel.merchantId
            notifyUrl = cacheBean!!.paymentNotifyUrl
        }
        return merchantInfo
    }

    override val payExtend: PayExtend get() {
        val payExtend = PayExtend()
        cacheBean!!.apply {
            // productList stays unset when there are no insurance entries. Null entries inside the
            // list are skipped, so a list of two entries with one null gives a product list of
            // one.
            if (!insuranceInfos.isNullOrEmpty()) {
                val mutableListOf = mutableListOf<ProductInfo>()
                this.insuranceInfos.forEach {
                    if (it != null) {
                        ProductInfo().apply {
                            amount = PayAmountUtils.formatF2Y(it.amount)
                            currency = it.currency
                            provider = it.provider.toString()
                        }.run(mutableListOf::add)
                    }
                }
                payExtend.productList = mutableListOf
            }
        }
        return payExtend
    }

    fun getCacheBeanAsAny(): Any? {
        return cacheBean
    }
}
