/*
 * Computes how much of an order's amount is covered by selected travel tickets, a stored wallet
 * model and point deduction, using Long price values read from the PaymentCacheBean. The wallet
 * model is object-level state set through setWalletPaymentModel. The wallet getters return 0 until
 * that model is set, available and selected. Ticket sums walk
 * giftCardViewPageModel.travelTicketList, and several methods change selection flags on those
 * tickets, so the order of calls changes later totals. Point deduction text is converted through
 * PayAmountUtils.formatY2F and counted alongside ticket amounts.
 */
package ctrip.android.pay.view.utils

import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.GiftCardModel
import ctrip.android.pay.view.viewmodel.TravelTicketModelWrapper
import ctrip.business.handle.PriceType

import java.util.ArrayList

object GiftCardUtil {
    private var walletPaymentModel: TravelTicketPaymentModel? = null  // 账户余额（钱包）的支付模型

    /**
     * Despite returning the match, this flips mIsSelected on the first ticket of the given type,
     * so two calls restore the original state; it returns null if no ticket has that type.
     */
    fun findTravelTicketPaymentModelByType(type: TravelTicketTypeEnum, cacheBean: PaymentCacheBean): TravelTicketPaymentModel? {
        cacheBean.giftCardViewPageModel.travelTicketList.forEach {
            if (it.ticketType == type) {
                it.mIsSelected = !it.mIsSelected
                return it
            }
        }
        return null
    }

    fun getWalletPaymentModel(): TravelTicketPaymentModel? {
        return walletPaymentModel
    }

    fun setWalletPaymentModel(walletPaymentModel: TravelTicketPaymentModel?) {
        GiftCardUtil.walletPaymentModel = walletPaymentModel
    }

    /**
     * 根据主模型构建礼品卡展示用的模型
     */
    fun getGiftCardModel(paymentCacheBean: PaymentCacheBean?): GiftCardModel? {
        var giftCardModel: GiftCardModel? = null
        // Null input gives null; otherwise invoice and order fields are copied, and the converted
        // point deduction is wrapped in a PriceType, with an empty brand name when none is
        // present.
        if (paymentCacheBean != null) {
            giftCardModel = GiftCardModel()
            giftCardModel.isNeedInvoice = paymentCacheBean.isNeedInvoice
            giftCardModel.invoiceDeliveryFee = paymentCacheBean.invoiceDeliveryFee
            giftCardModel.orderAmount = paymentCacheBean.orderInfoModel.mainOrderAmount.priceValue
            giftCardModel.giftCardViewPageModel = paymentCacheBean.giftCardViewPageModel
            val point =
                PriceType(
                    PayAmountUtils.formatY2F(paymentCacheBean.payTripPointInfo?.infoModelV2?.deductionAmount)
                )
            giftCardModel.ctripPointDeductionAmount = point
            giftCardModel.ctripPointBrandName = (
                paymentCacheBean.payTripPointInfo?.infoModelV2?.name ?: ""
            )
        }
        return giftCardModel
    }
    /**
     * 账户余额选中情况下，使用账户余额的金额
     * @return 使用了多少账户余额
     */
    fun getWalletMoneyOfUsed(): Long {
        var selectedMoney = 0L
        // The wallet counts only while it is both available and selected; otherwise 0 is returned.
        walletPaymentModel?.takeIf { it.mIsAvailable && it.mIsSelected }?.let {
            selectedMoney = it.usePaymentPrice.priceValue
        }
        return selectedMoney
    }

    /**
     * 账户余额选中情况下，账户余额的可用金额
     * @return 账户余额可用多少
     */
    fun getWalletAvailableBalance(): Long {
        var availableBalance = 0L
        walletPaymentModel?.takeIf { it.mIsAvailable && it.mIsSelected }?.let {
            availableBalance = it.availableAmount.priceValue
        }
        return availableBalance
    }

    /**
     * 除账户余额外所有已选票券使用的金额，再加上积分抵扣的金额
     * @return 使用了多少票券
     */
    fun getTotalMoneyOfUsedExceptWallet(cacheBean: PaymentCacheBean): Long {
        // Points are added to the ticket sum here, so this total is the non-type-W coverage that
        // calculateStillNeedPay compares against the amount due.
        var totalSelectedMoney = 0L
        cacheBean.giftCardViewPageModel.travelTicketList.forEach {
            if (it.mIsAvailable && it.mIsSelected && it.ticketType != TravelTicketTypeEnum.W) {
                totalSelectedMoney += it.usePaymentPrice.priceValue
            }
        }
        return totalSelectedMoney + getCtripPointUsedAmount(cacheBean)
    }

    /**
     * 所有已选票券使用的金额
     * @param cacheBean 主模型
     * @return 使用了多少票券
     */
    fun getTotalMoneyOfUsed(cacheBean: PaymentCacheBean): Long {
        var totalSelectedMoney = 0L
        cacheBean.giftCardViewPageModel.travelTicketList.forEach {
            if (it.mIsAvailable && it.mIsSelected) {
                totalSelectedMoney += it.usePaymentPrice.priceValue
            }
        }
        return totalSelectedMoney
    }

    /**
     * @description 是否使用了票券
     */
    fun isUseTicket(cacheBean: PaymentCacheBean): Boolean {
        var isUseTicket = false
        cacheBean.giftCardViewPageModel.travelTicketList.forEach {
            // Unlike the sums, this ignores mIsAvailable, so any selected ticket makes the result
            // true; an empty list gives false.
            isUseTicket = isUseTicket or it.mIsSelected
        }

        return isUseTicket
    }

    fun isUsedWallet(): Boolean {
        // This checks selection only, not availability, unlike getWalletMoneyOfUsed.
        return walletPaymentModel != null && walletPaymentModel!!.mIsSelected
    }

    /**
     * 订单总金额；剩余应付金额不超过发票收件费且需要发票时，去除收件费
     * @param includingDeliveryFee 是否考虑发票收件费
     * @return 计算过后的金额
     */
    fun getOrderTotalAmount(includingDeliveryFee: Boolean = true, cacheBean: PaymentCacheBean): Long {
        var calAmount = cacheBean.orderInfoModel.mainOrderAmount.priceValue
        if (includingDeliveryFee && cacheBean.invoiceDeliveryFee.priceValue > 0) {
            // This is the amount still due after tickets and points. For example, order 10000, fee
            // 500, tickets 9600 and points 0 leave 400, which is at most 500, so with an invoice
            // required the fee is dropped and 9500 is returned.
            val totalUsed = calAmount - getTotalMoneyOfUsed(cacheBean) - getCtripPointUsedAmount(cacheBean)
            if (totalUsed <= cacheBean.invoiceDeliveryFee.priceValue && cacheBean.isNeedInvoice) {
                calAmount = cacheBean.orderInfoModel.mainOrderAmount.priceValue - cacheBean.invoiceDeliveryFee.priceValue
            }
        }
        return calAmount
    }

    /**
     * 返回积分的金额
     */
    fun getCtripPointUsedAmount(cacheBean: PaymentCacheBean?): Long {
        // A null cache bean, points turned off, or a null or empty deduction string all give 0.
        if (cacheBean?.payTripPointInfo?.tripPointOpen == true && cacheBean.payTripPointInfo?.infoModelV2?.deductionAmount?.isNotEmpty() == true) {
            return PayAmountUtils.formatY2F(cacheBean.payTripPointInfo?.infoModelV2?.deductionAmount
                ?: "")
        }
        return 0
    }

    /**
     * 返回还需要支付的金额
     * @param paymentModel 已使用的卡券模型
     * @param isNeedExcludeDeliveryFee 是否排除收件费
     * @param cacheBean 主模型
     * @param tempStillNeedPay 当前需要支付的金额
     */
    fun calculateStillNeedPay(paymentModel: TravelTicketPaymentModel?, isNeedExcludeDeliveryFee: Boolean = false, cacheBean: PaymentCacheBean, tempStillNeedPay: Long): Long {
        val usedAmount = if (isNeedExcludeDeliveryFee && paymentModel != null) {
            //除账户余额外卡券及积分使用的金额
            val totalMoneyOfUsed = getTotalMoneyOfUsedExceptWallet(cacheBean)
            //除账户余额外的抵扣已覆盖需要支付的金额时，不再使用账户余额
            if (totalMoneyOfUsed >= tempStillNeedPay && totalMoneyOfUsed > 0) {
                cacheBean.giftCardViewPageModel.travelTicketList.forEach {
                    //找到账户余额，取消选中
                    if (it.ticketType == TravelTicketTypeEnum.W) {
                        it.mIsSelected = false
                    }
                }
            }
            //已使用金额中去除传入模型已支付的部分
            getTotalMoneyOfUsed(cacheBean) - paymentModel.usePaymentPaidPrice.priceValue
        } else {
            getTotalMoneyOfUsed(cacheBean)
        }
        // Points are subtracted on top of usedAmount, and the result can be negative when coverage
        // exceeds tempStillNeedPay; continuing the example, 1000 - 800 - 300 with nothing already
        // paid gives -100.
        return tempStillNeedPay - usedAmount - getCtripPointUsedAmount(cacheBean)
    }

    /**
     * 判断返回是否需要包含工单收件费
     *
     * @param stillNeedToPay    还需要支付的金额
     * @param cacheBean         主模型
     * @param orderTotalAmount  订单总金额
     */
    fun isNeedIncludeDeliveryFee(stillNeedToPay: Long, cacheBean: PaymentCacheBean, orderTotalAmount: Long): Boolean {
        //保留角，或订单总金额为整元时，才考虑收件费
        val isPayAllMainOrderUseOtherCoupons = cacheBean.isNeedPrecisedToJiao || orderTotalAmount % 100 == 0L
        // && binds tighter than ||, so the equality case also needs the fee to exceed the wallet's
        // available balance. For example, fee 500, wallet used 200 and still 300 sum to 500, which
        // gives true only if the available balance is under 500.
        if (cacheBean.invoiceDeliveryFee.priceValue > 0
            && isPayAllMainOrderUseOtherCoupons
            && (getWalletMoneyOfUsed() + stillNeedToPay < cacheBean.invoiceDeliveryFee.priceValue
                    //账户余额使用的金额加上要支付的金额不足收件费，或恰好等于收件费且账户余额可用金额小于收件费
                    || getWalletMoneyOfUsed() + stillNeedToPay == cacheBean.invoiceDeliveryFee.priceValue
                    && cacheBean.invoiceDeliveryFee.priceValue > getWalletAvailableBalance())) {
            return true
        }
        return false
    }

    /**
     * 从已选中且仍有剩余可抵扣金额的卡券中支付；没有这样的卡券时，返回传入的模型和还需支付的金额
     * @param stillNeedToPay 还需要支付的金额
     */
    fun payFromSelelctedPaymentModel(travelTicketList: ArrayList<TravelTicketPaymentModel>, stillNeedToPay: Long, model: TravelTicketPaymentModel): TravelTicketModelWrapper {
        travelTicketList.forEach { ticketModel ->
            if (ticketModel != null && ticketModel.mIsSelected && (ticketModel.availableAmount.priceValue
                    - ticketModel.usePaymentPaidPrice.priceValue > 0)) {
                // The first selected ticket with unpaid availability is returned, and payCommon
                // receives stillNeedToPay plus what that ticket has already paid; the passed-in
                // model comes back only when no such ticket exists.
                return TravelTicketModelWrapper(ticketModel, ticketModel.payCommon(stillNeedToPay + ticketModel.usePaymentPaidPrice.priceValue))
            }
        }
        return TravelTicketModelWrapper(model, stillNeedToPay)
    }

}
