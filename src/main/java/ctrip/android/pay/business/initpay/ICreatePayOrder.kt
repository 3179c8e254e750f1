/*
 * Read-only description of a pay order to create, grouping required payment type, merchant, order,
 * header, restriction and extension models, with an optional cache bean whose type T the
 * implementer picks.
 */
package ctrip.android.pay.business.initpay

import ctrip.android.pay.business.initpay.model.MerchantInfo
import ctrip.android.pay.business.initpay.model.OrderInfo
import ctrip.android.pay.business.initpay.model.PayExtend
import ctrip.android.pay.business.initpay.model.PayRestrict
import ctrip.android.pay.business.initpay.model.PaymentType
import ctrip.android.pay.business.initpay.model.RequestHeader

interface ICreatePayOrder<T> {

    val paymentType: PaymentType

    val merchant: MerchantInfo

    val orderInfo: OrderInfo

    val requestHeader: RequestHeader

    val payRestrict : PayRestrict

    val payExtend : PayExtend

    /**
     * This is the only nullable member, so an implementation may provide no cache object.
     */
    val cacheBean : T?

}
