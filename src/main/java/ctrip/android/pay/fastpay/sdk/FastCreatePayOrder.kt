/*
 * Builds the order request for the fast-pay flow by wrapping another ICreatePayOrder. The cache
 * bean and merchant come straight from that wrapped builder. Each read of orderInfo, payExtend,
 * payRestrict, paymentType or requestHeader takes the object the wrapped builder returns and
 * writes fast-pay values from the cache bean onto it. getPayOrderInfo reads all six parts into one
 * PayOrderInfo and serializes it with fastjson.
 */
package ctrip.android.pay.fastpay.sdk

import com.alibaba.fastjson.JSON
import ctrip.android.pay.business.initpay.ICreatePayOrder
import ctrip.android.pay.business.initpay.model.MerchantInfo
import ctrip.android.pay.business.initpay.model.OrderInfo
import ctrip.android.pay.business.initpay.model.PayExtend
import ctrip.android.pay.business.initpay.model.PayOrderInfo
import ctrip.android.pay.business.initpay.model.PayRestrict
import ctrip.android.pay.business.initpay.model.PaymentType
import ctrip.android.pay.business.initpay.model.RequestHeader
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean

/**
 * 给快付使用的订单参数组装
 */
class FastCreatePayOrder(
    // 订单组装器，其中大部分值可以直接使用。
    private val createPayOrder: ICreatePayOrder<FastPayCacheBean>
) : ICreatePayOrder<FastPayCacheBean> {

    // 给快付使用的简化版CacheBean
    override val cacheBean: FastPayCacheBean? get() = createPayOrder.cacheBean

    override val merchant: MerchantInfo get() = createPayOrder.merchant

    //获取orderInfo
    override
    /**
     * The overlay runs on every read, so subOrderType always reflects the cache bean's current
     * order model at the moment of the call.
     */
    val orderInfo: OrderInfo get() = createPayOrder.orderInfo.apply {
        this.subOrderType = createPayOrder.cacheBean!!.orderInfoModel.subOrderType
    }

    override
    val payExtend: PayExtend get() = createPayOrder.payExtend.apply {
        this.selectedPayCategory =
            createPayOrder.cacheBean!!.preSelectViewModel.payCategory
        this.selectedCardInfoId =
            createPayOrder.cacheBean!!.preSelectViewModel.sCardInfoId
        this.bizParam = createPayOrder.cacheBean!!.bizParam

        // A stageCount of -1 leaves loanPayStageCount as the wrapped builder set it, while a
        // stageCount of 6 is written as "6".
        if (createPayOrder.cacheBean!!.stageCount != -1) {
            this.loanPayStageCount = createPayOrder.cacheBean!!.stageCount.toString()
        }
        this.loanPayBusType = createPayOrder.cacheBean!!.qunarExtendInfo
        this.goodstag  = createPayOrder.cacheBean!!.goodstag
    }

    /**
     * 将新的orderModel模型整合成字符串
     */
    fun getPayOrderInfo(): String {
        // The getters dereference the cache bean with !!, so they are only read once it is known
        // to be non-null; without a cache bean the result is an empty string rather than an
        // exception.
        if (cacheBean != null) {
            val payOrderInfo = PayOrderInfo()
            payOrderInfo.header = requestHeader
            payOrderInfo.paymentType = paymentType
            payOrderInfo.order = orderInfo
            payOrderInfo.payRestrict = payRestrict
            payOrderInfo.merchant = merchant
            payOrderInfo.payExtend = payExtend
            return JSON.toJSONString(payOrderInfo)
        } else {
            return ""
        }
    }

    override val payRestrict: PayRestrict get() = createPayOrder.payRestrict.apply {
        this.payWayTypes = createPayOrder.cacheBean!!.payRestrictModel.payTypeBitMap
        this.subPayWayTypes = createPayOrder.cacheBean!!.payRestrictModel.subTypeBitMap
    }

    override val paymentType: PaymentType get() = createPayOrder.paymentType.apply {
        this.payType = createPayOrder.cacheBean!!.useEType
        this.payee = createPayOrder.cacheBean!!.payee
    }

    override
    val requestHeader: RequestHeader get() = createPayOrder.requestHeader.apply {
        // Every header produced here carries this fixed scene value, replacing whatever the
        // wrapped builder supplied.
        this.scene = "IQP"
    }
}
