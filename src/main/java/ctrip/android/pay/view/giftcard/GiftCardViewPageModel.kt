/*
 * Holds gift card page state: wallet display data, travel and wallet totals, and the travel ticket
 * list. calculateUseTravelTicketPrice rounds the price due and applies or withdraws one ticket. It
 * then marks the other unselected tickets selectable or not, depending on whether anything is left
 * to pay. travelTicketList must be assigned before that call. Setters and methods consult the
 * static changeQuickRedirect and skip their body when PatchProxy reports the call as handled.
 */
package ctrip.android.pay.view.giftcard

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.utils.PriceUtil
import ctrip.android.pay.foundation.http.model.DisplayPayway
import ctrip.android.pay.view.utils.GiftCardUtil
import ctrip.business.ViewModel
import ctrip.business.handle.PriceType

class GiftCardViewPageModel: ViewModel() {
    var isGiftCardIntegralAvailable = false
    var walletDisplayInfo: DisplayPayway? = null
    /**
     * This flag is passed to PriceUtil.formatPriceByDecimalDemand when
     * calculateUseTravelTicketPrice rounds the price due.
     */
    var isNeedPrecisedToJiao = true

    var travelMoneyOfUsedWithoutServiceFee: Long = 0

    var walletMoneyOfUsedWithoutServiceFee: Long = 0

    var travelMoneyOfTotal: PriceType = PriceType()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 22907, arrayOf(PriceType::class.java)).isSupported) {
                return
            }
            field = value
        }

    var walletMoneyOfTotal: PriceType = PriceType()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 22908, arrayOf(PriceType::class.java)).isSupported) {
                return
            }
            field = value
        }

    val stillNeedToPay: PriceType = PriceType()

    var travelTicketList: ArrayList<TravelTicketPaymentModel> = ArrayList()
        set(value) {
            if (PatchProxy.proxy(arrayOf(value), this, changeQuickRedirect, false, 22909, arrayOf(ArrayList::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Locks every available, unselected ticket so that no further ticket can be picked once the
     * price is covered; null entries, selected tickets and unavailable tickets are left as they
     * are.
     */
    private fun makeVoucherDisable(list: ArrayList<TravelTicketPaymentModel?>) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 22912, arrayOf(ArrayList::class.java)).isSupported) {
            return
        }
        for (paymentModel in list) {
            if (paymentModel == null) {
                continue
            } else {
                if (!paymentModel.mIsSelected && paymentModel.mIsAvailable) {
                    paymentModel.mIsSelectable = false
                    continue
                } else {
                    continue
                }
            }
        }
    }

    /**
     * Mirrors makeVoucherDisable: it makes available, unselected tickets selectable again while
     * money is still due.
     */
    private fun makeVoucherEnable(list: ArrayList<TravelTicketPaymentModel?>) {
        if (PatchProxy.proxy(arrayOf(list), this, changeQuickRedirect, false, 22911, arrayOf(ArrayList::class.java)).isSupported) {
            return
        }
        for (paymentModel in list) {
            if (paymentModel == null) {
                continue
            } else {
                if (!paymentModel.mIsSelected && paymentModel.mIsAvailable) {
                    paymentModel.mIsSelectable = true
                    continue
                } else {
                    continue
                }
            }
        }
    }

    /**
     * Returns the model the caller should treat as the one just used: usedModel itself if it is
     * selected, otherwise the model picked by GiftCardUtil. With an empty list, nothing is rounded
     * or toggled and usedModel comes back unchanged.
     */
    @Suppress("UNCHECKED_CAST")
    fun calculateUseTravelTicketPrice(totalPayPrice: Long, usedModel: TravelTicketPaymentModel?): TravelTicketPaymentModel? {
        var onUsedModel = usedModel
        var totalPayPrice = totalPayPrice
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(totalPayPrice, onUsedModel), this, changeQuickRedirect, false, 22910, arrayOf(Long::class.javaPrimitiveType!!, TravelTicketPaymentModel::class.java))
        if (result.isSupported) {
            return result.result as TravelTicketPaymentModel?
        }
        if (travelTicketList.isNotEmpty()) {
            totalPayPrice = PriceUtil.formatPriceByDecimalDemand(totalPayPrice, isNeedPrecisedToJiao)
            // A selected ticket pays from the rounded amount, and payCommon's result becomes the
            // amount left. For example, if payCommon turns 100 into 0, the other tickets are then
            // locked. A deselected ticket is cancelled and GiftCardUtil chooses the payment
            // instead. A null model or a non-positive amount skips both branches but still runs
            // the toggle below.
            if (totalPayPrice > 0 && onUsedModel != null && onUsedModel.mIsSelected) {
                totalPayPrice = onUsedModel.payCommon(totalPayPrice)
            } else if (totalPayPrice > 0 && onUsedModel != null && !onUsedModel.mIsSelected) {
                onUsedModel.cancelPay()
                val payment = GiftCardUtil.payFromSelelctedPaymentModel(travelTicketList, totalPayPrice, onUsedModel)
                totalPayPrice = payment.stillNeedPay
                onUsedModel = payment.model
            }
            // Only an exact zero locks the other tickets; any positive or negative remainder
            // leaves them selectable.
            if (totalPayPrice == 0L) {
                makeVoucherDisable(travelTicketList as ArrayList<TravelTicketPaymentModel?>)
            } else {
                makeVoucherEnable(travelTicketList as ArrayList<TravelTicketPaymentModel?>)
            }
        }
        return onUsedModel
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
