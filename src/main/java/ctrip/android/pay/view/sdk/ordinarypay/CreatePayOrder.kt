/*
 * Wraps an ICreatePayOrder over a PaymentCacheBean and exposes it as ICreatePayOrder<Any>. Each
 * section getter takes the wrapped provider's object for that section and overwrites fields with
 * values read from the cache bean. payOrderInfo gathers the header, payment type, order,
 * restrictions, merchant and extension into a PayOrderInfo and serialises it with fastjson. Every
 * getter first lets a Robust patch supply the result. The section getters dereference cacheBean
 * with !! and throw when it is null, and the paymentType getter also writes payee back into the
 * cache bean.
 */
package ctrip.android.pay.view.sdk.ordinarypay

import com.alibaba.fastjson.JSON
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.pay.business.auth.model.AccountInfo
import ctrip.android.pay.business.initpay.ICreatePayOrder
import ctrip.android.pay.business.initpay.model.InvoiceInfo
import ctrip.android.pay.business.initpay.model.MerchantInfo
import ctrip.android.pay.business.initpay.model.OrderInfo
import ctrip.android.pay.business.initpay.model.PayExtend
import ctrip.android.pay.business.initpay.model.PayOrderInfo
import ctrip.android.pay.business.initpay.model.PayRestrict
import ctrip.android.pay.business.initpay.model.PaymentType
import ctrip.android.pay.business.initpay.model.RequestHeader
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.sender.cachebean.PaymentCacheBean

/**
 * @Description: 用来转换OrdinaryPay的CacheBean为创建支付订单请求中的参数
 */
class CreatePayOrder(private val createPayOrder: ICreatePayOrder<PaymentCacheBean>) :
    ICreatePayOrder<Any> {

    override val requestHeader: RequestHeader
        get() {
            // Same Robust hook as in every getter here: a patch that reports isSupported returns
            // its own result and the body is skipped. The header itself passes through unchanged.
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23240, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as RequestHeader
            }
            return createPayOrder.requestHeader
        }

    override val paymentType: PaymentType
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23243, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PaymentType
            }

            val paymentType = createPayOrder.paymentType
            paymentType.payType = OrdinaryPayUtil.getPayType(createPayOrder.cacheBean!!)
            // payee is derived from subPayType, so a subPayType of 0 gives a payee of 1 and a
            // subPayType of 1 gives 2.
            paymentType.payee = createPayOrder.cacheBean!!.subPayType + 1
            // The derived payee is written back into the cache bean, so reading this property has
            // a side effect on shared payment state.
            createPayOrder.cacheBean?.payee = paymentType.payee
            paymentType.paySourceType = createPayOrder.cacheBean!!.pageTypeBusiness
            // Only an autoPay value of exactly 1 turns this on; 0 or any other value gives false.
            paymentType.autoPay = createPayOrder.cacheBean!!.autoPay == 1
            return paymentType
        }

    override val merchant: MerchantInfo
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23244, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as MerchantInfo
            }
            val merchantInfo = createPayOrder.merchant
            // Only recallUrl is replaced; every other merchant field keeps the value the wrapped
            // provider set.
            merchantInfo.recallUrl = createPayOrder.cacheBean!!.orderInfoModel.recallTypeForPay

            return merchantInfo
        }

    override val orderInfo: OrderInfo
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23242, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as OrderInfo
            }
            val orderInfo = createPayOrder.orderInfo
            orderInfo.externalNo =
                createPayOrder.cacheBean!!.orderInfoModel.externalNOForGroup
            orderInfo.exchangeRate = createPayOrder.cacheBean!!.exchange
            orderInfo.autoApplyBill =
                if (createPayOrder.cacheBean!!.orderInfoModel.isAutoApplyBill) "1" else "0"
            orderInfo.payDeadLine = createPayOrder.cacheBean!!.lastPayForTime
            orderInfo.orderAvailableTime = createPayOrder.cacheBean!!.availableTime
            return orderInfo
        }

    override val payRestrict: PayRestrict
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23245, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayRestrict
            }
            val payRestrict = createPayOrder.payRestrict
            // Without a restriction model, the pay way and sub pay way lists keep whatever the
            // wrapped provider put there.
            if (createPayOrder.cacheBean!!.payRestrictModel != null) {
                payRestrict.payWayTypes = createPayOrder.cacheBean!!.payRestrictModel.payTypeList
                payRestrict.subPayWayTypes =
                    createPayOrder.cacheBean!!.payRestrictModel.subTypeList
            }
            // Because of the safe calls, a null createPayOrderTemp sets the white list, black list
            // and card number segments to null, replacing any provider values.
            payRestrict.whitePayWays =
                createPayOrder.cacheBean!!.createPayOrderTemp?.whitePayWays
            payRestrict.blackPayWays =
                createPayOrder.cacheBean!!.createPayOrderTemp?.blackPayWays
            payRestrict.cardNumSegments =
                createPayOrder.cacheBean!!.createPayOrderTemp?.cardNumSegments
            return payRestrict
        }

    override val payExtend: PayExtend
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23246, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PayExtend
            }

            val payExtend = createPayOrder.payExtend

            val invoiceInfo = InvoiceInfo()
            invoiceInfo.needInvoice = createPayOrder.cacheBean!!.isNeedInvoice
            // The fee is taken from the priceValue of invoiceDeliveryFee and turned into a string
            // with formatF2Y, the same helper used for the other amounts below.
            invoiceInfo.invoiceDeliveryFee = PayAmountUtils.formatF2Y(
                createPayOrder.cacheBean!!.invoiceDeliveryFee.priceValue
            )
            invoiceInfo.includeInTotalPrice = createPayOrder.cacheBean!!.includeInTotalPrice

            // 发票信息
            payExtend.invoiceInfo = invoiceInfo
            // 出行人信息
            if (createPayOrder.cacheBean!!.createPayOrderTemp.travelerList != null &&
                !createPayOrder.cacheBean!!.createPayOrderTemp.travelerList.isEmpty()
            ) {
                // The traveler list replaces the provider's only when it is present and non-empty;
                // an empty list leaves the provider's value as it was.
                payExtend.travelerList = createPayOrder.cacheBean!!.createPayOrderTemp.travelerList
            }
            // 实名信息
            createPayOrder.cacheBean!!.myAccountInfo?.let {
                val accountInfo = AccountInfo()
                accountInfo.name = it.name
                accountInfo.idCardNumber = it.idNum
                accountInfo.idCardType = it.idType
                payExtend.myAccountinfo = accountInfo
            }
            // 活动key
            payExtend.activityKey = createPayOrder.cacheBean!!.activityKey

            payExtend.activityMaxCount = createPayOrder.cacheBean!!.maxActivityCount
            // A stageCount of -1 leaves loanPayStageCount untouched; any other value is sent as
            // text, so 3 becomes "3".
            if (createPayOrder.cacheBean!!.stageCount != -1) {
                payExtend.loanPayStageCount = createPayOrder.cacheBean!!.stageCount.toString()
            }
            payExtend.loanPayBusType = createPayOrder.cacheBean!!.qunarExtendInfo
            // 代收款银行
            payExtend.cashReceiverRanch = createPayOrder.cacheBean!!.cashOfReceiveBranch
            // 代收款场景
            payExtend.cashReceiveSite = createPayOrder.cacheBean!!.cashOfReceiveSite
            // 是否禁止抵用
            if (createPayOrder.cacheBean!!.payRestrictModel != null) {
                // Discounts are disabled only when restrictBit equals 1, and both fields are set
                // only if a restriction model exists.
                payExtend.disableDiscount =
                    createPayOrder.cacheBean!!.payRestrictModel.restrictBit == 1
                payExtend.supportedDiscountIds =
                    createPayOrder.cacheBean!!.payRestrictModel.discountIDList
            }
            // 商详标识
            payExtend.goodstag = createPayOrder.cacheBean!!.goodstag
            // 优惠券id
            payExtend.couponId = createPayOrder.cacheBean!!.couponID
            // 最晚担保时间
            payExtend.lastGuranteeDay =
                createPayOrder.cacheBean!!.createPayOrderTemp.lastGuranteeDay
            //是否担保支付,0不担保 1担保
            payExtend.isIntegralGurantee =
                if (createPayOrder.cacheBean!!.isIntegralGuarantee) "1" else "0"
            // 担保金额
            payExtend.integralGuranteeAmount = PayAmountUtils.formatF2Y(
                createPayOrder.cacheBean!!.integralGuaranteeAmount
            )
            // 收银台支付优先级
            payExtend.paySort = createPayOrder.cacheBean!!.paySort
            // 透传信息
            payExtend.attach = createPayOrder.cacheBean!!.attach
            // Like the other amounts in this getter, the participating discount amount is sent as
            // the formatted string from formatF2Y.
            payExtend.participateDiscAmount =
                PayAmountUtils.formatF2Y(createPayOrder.cacheBean!!.participateDiscAmount)
            return payExtend
        }

    override val cacheBean: PaymentCacheBean?
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23239, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as PaymentCacheBean?
            }
            // Returns the wrapped provider's cache bean, so both objects read and write the same
            // PaymentCacheBean.
            return createPayOrder.cacheBean
        }
    /**
     * Every read rebuilds the whole payload, and the section getters run again and re-apply the
     * cache bean values to the provider's objects.
     */
    val payOrderInfo: String
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 23241, arrayOf<Class<*>>())
            if (result.isSupported) {
                return result.result as String
            }

            // A null cache bean yields an empty string instead of reaching the section getters,
            // which would throw on their !! dereferences.
            return if (createPayOrder.cacheBean != null) {
                val info = PayOrderInfo()
                // The header is read straight from the wrapped provider rather than through this
                // class's requestHeader getter, so a patch on that getter does not apply here.
                info.header = createPayOrder.requestHeader
                // paymentType is evaluated first, so the payee written back to the cache bean is
                // already set when the remaining sections are built.
                info.paymentType = paymentType
                info.order = orderInfo
                info.payRestrict = payRestrict
                info.merchant = merchant
                info.payExtend = payExtend
                JSON.toJSONString(info)
            } else ""
        }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

}
