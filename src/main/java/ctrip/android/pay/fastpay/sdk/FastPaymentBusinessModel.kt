/*
 * Mutable holder for one fast-payment run, storing the cache bean, operate code, inner and outer
 * callbacks, the start time and an optional CRN launch lambda.
 */
package ctrip.android.pay.fastpay.sdk

import ctrip.android.pay.business.initpay.IOnPayCallBack
import ctrip.android.pay.business.openapi.IPayCallback
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean

/**
 *  存放FastPayment业务数据
 */
class FastPaymentBusinessModel(
    // 拉起CRN逻辑
    var go2CrnFastPay: (() -> Unit)? = null
) {
    var fastPayCacheBean: FastPayCacheBean? = null
    // 起支付OperateCode
    var operateCode: Int = 0
    // 内部pay callback
    var iOnPayCallBack: IOnPayCallBack? = null
    // 外部pay callback
    var iPayCallback: IPayCallback? = null
    // 支付流程单次开始时间
    var startTime: Long = 0
}
