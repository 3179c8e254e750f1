/*
 * Works out whether the point deduction plus travel money already cover an order and, if so,
 * splits what is left across the selected travel tickets and asks the user to confirm. showView is
 * the entry point: in HTTP mode with full coverage it hands off to CalculateHolder, otherwise it
 * resets the staged fields and runs calculate, which may show a confirm dialog. Confirming writes
 * the staged tickets and amounts into giftCardModel.giftCardViewPageModel and submits; giving up
 * deselects every ticket and zeroes the used amounts. Each finished path runs callback, and all
 * but one publish a PayInfoModel through UpdateSelectPayDataObservable under the event
 * "TRIP_POINT_OPEN".
 */
package ctrip.android.pay.view.viewholder

import android.content.Context
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.R
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.GiftCardModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayIntegralDialogModel
import ctrip.android.pay.widget.PayIntegralDialogView
import ctrip.foundation.FoundationContextHolder

/**
 * The attached activity passed to the base presenter is used to host the dialog; without it
 * showDialog falls back to callback alone.
 */
class FullPayViewHolder(
    private val giftCardModel: GiftCardModel?,
    private val paySubmitPresenter: IPaySubmitPresenter? = null,
    fragmentActivity: FragmentActivity? = null,
    private val callback: () -> Unit = {},
    val cacheBean: PaymentCacheBean? = null
) : PayCommonPresenter<FragmentActivity?>(fragmentActivity) {

    // Staged results: filled by calculateAdjustmentAmountList and written back into the page model
    // only by confirmDeduction, so clear must reset them before each run.
    private var travelTicketList: ArrayList<TravelTicketPaymentModel>? = null
    // Holds the usePaymentPrice of the last W-type ticket that got a dialog entry, or 0 if none
    // did.
    private var walletMoneyOfUsed = 0L
    // When true, the invoice delivery fee is left out of the amount the tickets must cover and
    // shown as a separate tip.
    private var hasDeductionDeliveryCost = false

    // Compares points plus the non-wallet travel money against the order minus delivery fee; e.g.
    // order 1000, delivery 20, points 300, travel 800, wallet 100 gives 300 + 700 = 1000 >= 980,
    // so true.
    private fun ctripPointAndGiftCardFullPay(isOpenCtripPoint: Boolean = true): Boolean {
        if (isOpenCtripPoint) {
            return (giftCardModel!!.ctripPointDeductionAmount.priceValue + this.getGiftCardAmount()) >= getProductAmount()
        } else {
            return this.getGiftCardAmount() >= getProductAmount()
        }
    }

    // Travel money with the wallet share taken out; both page-model amounts exclude the service
    // fee.
    private fun getGiftCardAmount(): Long {
        return giftCardModel!!.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee - giftCardModel.giftCardViewPageModel!!.walletMoneyOfUsedWithoutServiceFee
    }

    // Unlike the gift card check, this one measures the whole travel money against the full
    // orderAmount, delivery fee included.
    private fun ctripPointAndWalletFullPay(isOpenCtripPoint: Boolean = true): Boolean {
        if (isOpenCtripPoint) {
            return (giftCardModel!!.ctripPointDeductionAmount.priceValue + giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee) >= giftCardModel.orderAmount
        } else {
            return giftCardModel!!.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee >= giftCardModel.orderAmount
        }
    }

    // A null flag is treated as false, so only the travel amounts without points are checked.
    fun isFullPay(isOpenCtripPoint: Boolean?): Boolean {
        return this.ctripPointAndGiftCardFullPay(isOpenCtripPoint ?: false) || ctripPointAndWalletFullPay(isOpenCtripPoint ?: false)
    }

    fun showView() {
        // The no-argument calls default to including the point deduction.
        if (CtripPayInit.isHTTP && (ctripPointAndGiftCardFullPay() || ctripPointAndWalletFullPay())) {
            // Returns straight after the hand-off, so neither the staged fields nor callback are
            // touched on this path.
            CalculateHolder(giftCardModel, paySubmitPresenter, attached, callback, cacheBean).sendRequest()
            return
        }
        clear()
        if (giftCardModel != null && giftCardModel.giftCardViewPageModel != null) {
            // the deduction dialog takes over when it is shown
            if (giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee > 0 && calculate()) {
                return
            }
            callback()
            UpdateSelectPayDataObservable.event = "TRIP_POINT_OPEN"
            var currentPayInfoModel = UpdateSelectPayDataObservable.currentPayInfoModel
            if (currentPayInfoModel != null) {
                // 0x200000 is 2097152, the same bit that updateSelectPayData sets on its give-up
                // path.
                currentPayInfoModel.selectPayType = currentPayInfoModel.selectPayType or 0x200000
            }
            UpdateSelectPayDataObservable.updateSelectPayData(currentPayInfoModel)
            PayLogUtil.payLogDevTrace("o_pay_ctrippoint_open_send")
        } else {
            callback()
        }
    }

    private fun clear() {
        travelTicketList = null
        walletMoneyOfUsed = 0L
        hasDeductionDeliveryCost = false
    }

    private fun calculate(): Boolean {
        if (giftCardModel == null || giftCardModel.giftCardViewPageModel == null) {
            return false
        }

        hasDeductionDeliveryCost = false

        // Kept in a local so the delivery-fee rule below reuses the same answer instead of
        // computing it again.
        var ctripPointAndGiftCardFullPay = ctripPointAndGiftCardFullPay()
        if (ctripPointAndGiftCardFullPay || ctripPointAndWalletFullPay()) {
            if (giftCardModel.isHasDeliveryCost()) {
                // The delivery fee is held out when the gift card route already covers the goods,
                // or when the wallet share is smaller than the fee.
                if (ctripPointAndGiftCardFullPay || (giftCardModel.giftCardViewPageModel!!.walletMoneyOfUsedWithoutServiceFee < giftCardModel.invoiceDeliveryFee.priceValue)) {
                    hasDeductionDeliveryCost = true
                }
            }

            var adjustmentAmountList = this.calculateAdjustmentAmountList()
            if (adjustmentAmountList != null) {
                showDialog(adjustmentAmountList)
                return true
            }
        }

        return false
    }

    private fun calculateAdjustmentAmountList(): List<IntegralInfoModel>? {
        var sortedTravelTicketList = giftCardModel?.giftCardViewPageModel?.travelTicketList?.let {
            ArrayList(it)
        }

        if (CommonUtil.isListEmpty(sortedTravelTicketList)) {
            return null
        }

        var integralInfoModelList = mutableListOf<IntegralInfoModel>()
        // ArrayList(it) copies only the list, so the ticket objects are shared with the page model
        // and the changes made below reach it before any confirmation.
        travelTicketList = sortedTravelTicketList as ArrayList<TravelTicketPaymentModel>
        // Sorting after the assignment also orders travelTicketList, because both names refer to
        // the same list.
        sortedTravelTicketList.sortBy { ticketModel -> ticketModel.sortId }
        // Amount the tickets must cover, consumed in sortId order; e.g. 700 against tickets able
        // to give 500 and 400 uses 500 and then 200, and a third selected ticket finds 0 and is
        // deselected.
        var actualAmount = this.getActualAmount()

        sortedTravelTicketList.forEach { ticketModel ->
            var adjustmentAmount = calculateAdjustmentAmount(ticketModel, actualAmount)
            if (adjustmentAmount != null) {
                integralInfoModelList.add(adjustmentAmount.first)
                actualAmount = adjustmentAmount.second
                if (ticketModel.ticketType == TravelTicketTypeEnum.W) {
                    // A later W ticket overwrites an earlier one, so only the last one counts.
                    walletMoneyOfUsed = ticketModel.usePaymentPrice.priceValue
                }
            }
        }

        if (CommonUtil.isListEmpty(integralInfoModelList)) {
            return null
        }

        // The point deduction row always goes first, ahead of the ticket rows.
        integralInfoModelList.add(0, this.getIntegralInfoModel(giftCardModel?.ctripPointDeductionAmount?.priceValue, this.getCtripPointName()))
        return integralInfoModelList
    }

    // Returns null for a missing or unselected ticket, which leaves the remaining amount unchanged
    // for the next ticket.
    private fun calculateAdjustmentAmount(ticketModel: TravelTicketPaymentModel?, actualAmount: Long): Pair<IntegralInfoModel, Long>? {
        if (ticketModel == null || !ticketModel.mIsSelected) {
            return null
        }

        // Nothing is left to cover, so the ticket is deselected and its payment cancelled but
        // still listed with amount 0.
        if (actualAmount == 0L) {
            ticketModel.mIsSelected = false
            ticketModel.cancelPay()
            return Pair(this.getIntegralInfoModel(0L, ticketModel.fullPayDialogName), actualAmount)
        }

        // Stays 0 when this ticket can cover the whole remainder.
        var newActualAmount: Long = 0L
        if ((ticketModel.availableAmount.priceValue - actualAmount) >= 0) {
            ticketModel.usePaymentPrice.priceValue = actualAmount
        } else {
            ticketModel.usePaymentPrice.priceValue = ticketModel.availableAmount.priceValue
            newActualAmount = actualAmount - ticketModel.usePaymentPrice.priceValue
        }
        return Pair(this.getIntegralInfoModel(ticketModel.usePaymentPrice.priceValue, ticketModel.fullPayDialogName), newActualAmount)
    }

    private fun getProductAmount(): Long {
        // Order amount less the delivery fee, or the full order amount when there is no delivery
        // cost.
        return giftCardModel!!.orderAmount - this.getDeliveryCost()
    }

    private fun getActualAmount(): Long {
        // With the fee held out the tickets cover only goods minus points; e.g. 1000 - 20 - 300 =
        // 680 instead of 700.
        if (hasDeductionDeliveryCost) {
            return this.getProductAmount() - giftCardModel!!.ctripPointDeductionAmount.priceValue
        } else {
            return giftCardModel!!.orderAmount - giftCardModel.ctripPointDeductionAmount.priceValue
        }
    }

    // A null amount becomes 0 and a null name becomes an empty string.
    private fun getIntegralInfoModel(amount: Long?, name: String? = ""): IntegralInfoModel {
        var infoModel = IntegralInfoModel()
        infoModel.amount = amount ?: 0L
        infoModel.name = name ?: ""
        return infoModel
    }

    private fun getDeliveryCost(): Long {
        if (giftCardModel!!.isHasDeliveryCost()) {
            return giftCardModel.invoiceDeliveryFee.priceValue
        } else {
            return 0L
        }
    }

    private fun getDialogModel(integralInfoModelList: List<IntegralInfoModel>): PayIntegralDialogModel {
        return PayIntegralDialogModel(integralInfoModelList, this.getDeductedTotalAmount(), this.getDeliveryCostText())
    }

    // Total shown in the dialog, chosen with the same delivery-fee rule as getActualAmount.
    private fun getDeductedTotalAmount(): Long {
        var deductedTotalAmount: Long
        if (hasDeductionDeliveryCost) {
            deductedTotalAmount = this.getProductAmount()
        } else {
            deductedTotalAmount = giftCardModel!!.orderAmount
        }
        return deductedTotalAmount
    }

    private fun getDeliveryCostText(): String {
        var deliveryCostText = ""
        // The tip names the point brand and the delivery fee as an RMB string, and is left empty
        // when the fee is not held out.
        if (hasDeductionDeliveryCost) {
            deliveryCostText = String.format(PayResourcesUtil.getString(R.string.payV2_deduction_fullPay_tip), this.getCtripPointName(), PayAmountUtils.toDecimalStringWithRMB(this.getDeliveryCost()))
        }
        return deliveryCostText
    }

    private fun showDialog(integralInfoModelList: List<IntegralInfoModel>) {
        // calculate still returns true here, so showView stops without publishing any pay data.
        if (!isAttached) {
            callback()
            return
        }

        var dialogView = PayIntegralDialogView(attached as Context)
        dialogView.setContent(getDialogModel(integralInfoModelList))
        AlertUtils.showCustomDialog(attached, "", dialogView, ViewUtil.dp2px(FoundationContextHolder.context, 24), PayResourcesUtil.getString(R.string.payV2_deduction_confirm), PayResourcesUtil.getString(R.string.payV2_deduction_unselect_wallet), {
            // The page model is updated before the selection is published and before the presenter
            // submits.
            confirmDeduction()
            updateSelectPayData(true)
            paySubmitPresenter?.submit()

            cacheBean?.orderInfoModel?.payOrderCommModel.let { PayLogUtil.logTrace("c_pay_ctrippoint_wallet_choose_continue_click", PayLogUtil.getTraceExt(it)) }
        }, {
            clearGiftCardData()
            updateSelectPayData(false)

            cacheBean?.orderInfoModel?.payOrderCommModel.let { PayLogUtil.logTrace("c_pay_ctrippoint_wallet_choose_giveup_click", PayLogUtil.getTraceExt(it)) }
        }, this.getTitle(), false)

        cacheBean?.orderInfoModel?.payOrderCommModel.let { PayLogUtil.logTrace("c_pay_ctrippoint_wallet_choose_show", PayLogUtil.getTraceExt(it)) }
    }

    private fun confirmDeduction() {
        if (CommonUtil.isListEmpty(travelTicketList) || giftCardModel == null || giftCardModel.giftCardViewPageModel == null) {
            return
        }

        giftCardModel.giftCardViewPageModel!!.travelTicketList = travelTicketList!!
        giftCardModel.giftCardViewPageModel!!.walletMoneyOfUsedWithoutServiceFee = walletMoneyOfUsed
        // Always subtracts the delivery cost, whatever hasDeductionDeliveryCost is; e.g. 1000 -
        // 300 - 20 = 680.
        giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee = giftCardModel.orderAmount - giftCardModel.ctripPointDeductionAmount.priceValue - this.getDeliveryCost()

        // Algebraically this equals the point deduction amount; with the numbers above, 1000 - 680
        // - 20 = 300.
        giftCardModel.giftCardViewPageModel!!.stillNeedToPay.priceValue = giftCardModel.orderAmount - giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee - this.getDeliveryCost()
    }

    private fun clearGiftCardData() {
        // Only tickets that are selected are deselected and have their payments cancelled.
        if (giftCardModel != null && giftCardModel.giftCardViewPageModel != null && giftCardModel.giftCardViewPageModel!!.travelTicketList != null) {
            for (ticketModel in giftCardModel.giftCardViewPageModel!!.travelTicketList) {
                if (ticketModel.mIsSelected) {
                    ticketModel.mIsSelected = false
                    ticketModel.cancelPay()
                }
            }
        }
        // With every ticket dropped, the whole order amount is due again.
        giftCardModel?.giftCardViewPageModel?.stillNeedToPay?.priceValue = giftCardModel?.orderAmount
        giftCardModel?.giftCardViewPageModel?.walletMoneyOfUsedWithoutServiceFee = 0
        giftCardModel?.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee = 0
    }

    private fun updateSelectPayData(isConfirm: Boolean) {
        callback()

        var payInfoModel: PayInfoModel
        if (isConfirm) {
            payInfoModel = PayInfoModel().apply {
                // 2097153 is 2097152 plus 1, replacing any earlier selection instead of adding to
                // it.
                selectPayType = 2097153
            }
        } else {
            // On giving up, the current selection is reused, or a new PayInfoModel is made when
            // none exists.
            payInfoModel = UpdateSelectPayDataObservable.currentPayInfoModel ?: PayInfoModel()
            if (PaymentType.containPayType(payInfoModel.selectPayType, PaymentType.TRAVEL)) {
                // Subtracts 1 only when containPayType reports TRAVEL, then sets the 2097152 bit.
                payInfoModel.selectPayType -= 1
            }
            payInfoModel.selectPayType = payInfoModel.selectPayType or 2097152
        }

        UpdateSelectPayDataObservable.event = "TRIP_POINT_OPEN"
        UpdateSelectPayDataObservable.updateSelectPayData(payInfoModel)
        PayLogUtil.payLogDevTrace("o_pay_ctrippoint_open_send")
    }

    private fun getCtripPointName(): String? {
        // A blank brand name falls back to the resource string, while a null one is returned as it
        // is.
        if (giftCardModel != null && giftCardModel.ctripPointBrandName != null && giftCardModel.ctripPointBrandName.isBlank()) {
            return PayResourcesUtil.getString(R.string.payV2_ctrip_point_name)
        }
        return giftCardModel!!.ctripPointBrandName
    }

    private fun getTitle(): String {
        // Title text is the format string filled with the point brand name.
        return java.lang.String.format(PayResourcesUtil.getString(R.string.payV2_deduction_title), this.getCtripPointName())
    }

}
