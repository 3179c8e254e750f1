/*
 * Presenter that applies a trip-point deduction to the amount still to pay in a shared
 * PaymentCacheBean and drives the switch row's views. The init block caches the deduction amount.
 * updataViewData writes the switch state into the cache, calls setAmount to adjust stillNeedToPay,
 * and rebuilds the take-spend info from the adjusted value. On a close that is not the first init,
 * it also removes the trip-point pay type from the observable's current model and publishes it.
 * setMainTitle, setAmountText and showCloseAlert put the deduction into text, and the alert's
 * give-up button hands control back to iView.
 */
package ctrip.android.pay.installment.presenter

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.utils.PayTakeSendUtilV2
import ctrip.android.pay.view.iview.IPayCtripView

class PayCtripPointPresenter(val cacheBean: PaymentCacheBean?, val fragmentActivity: FragmentActivity?, val iView: IPayCtripView) {

    /**
     * Deduction as returned by PayAmountUtils.formatY2F. It is read once at construction, so later
     * changes to the cache's info model are not picked up.
     */
    private var deductionAmount = 0L
    /**
     * Becomes true once a deduction has actually been applied. Only then does closing the switch
     * recompute the amount.
     */
    private var isOpenTripPoint = false

    companion object {
        /**
         * Each method passes this shared redirect to PatchProxy.proxy together with its own id.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    init {
        deductionAmount = PayAmountUtils.formatY2F(cacheBean?.payTripPointInfo?.infoModelV2?.deductionAmount)
    }

    private fun tripPointCloseStillAmount(): Long {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20143, arrayOf())
        // If the proxy reports the call as supported, its result is returned instead of running
        // the computation below.
        if (result.isSupported) return result.result as Long
        // Rebuilds the still-to-pay amount without the deduction, floored at zero. For example,
        // 10000 - 3000 gives 7000, while 2000 - 3000 gives 0. The !! operators throw if cacheBean
        // or orderInfoModel is null.
        val temp = cacheBean!!.orderInfoModel!!.mainOrderAmount.priceValue -
                (cacheBean.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee ?: 0L)
        return if (temp > 0) temp else 0L
    }

    fun updataViewData(isFirstInit: Boolean = false, switchChecked: Boolean, tvAmount: TextView?, tvTitle: TextView?) {
        if (PatchProxy.proxy(arrayOf(isFirstInit, switchChecked, tvAmount, tvTitle), this, changeQuickRedirect, false, 20138, arrayOf(Boolean::class.java, Boolean::class.java, TextView::class.java, TextView::class.java)).isSupported) return
        if (cacheBean == null) return
        // This must be written before setAmount, which reads tripPointOpen to decide whether to
        // deduct or restore.
        cacheBean.payTripPointInfo?.tripPointOpen = switchChecked
        setAmount()
        // Built after setAmount so that it uses the adjusted stillNeedToPay.
        cacheBean.takeSpendViewModel.info = PayTakeSendUtilV2.buildTakeSpendViewModel(
                cacheBean.giftCardViewPageModel.stillNeedToPay.priceValue,
                cacheBean.orderInfoModel.mainOrderAmount.priceValue,
                cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel)
        if (switchChecked) {
            tvAmount?.visibility = View.VISIBLE
            tvTitle?.visibility = View.GONE
            setAmountText(tvAmount)
        } else {
            tvAmount?.visibility = View.GONE
            tvTitle?.visibility = View.VISIBLE
            // During the first init, the close state is only shown, with no event and no pay-data
            // update.
            if (!isFirstInit) {
                UpdateSelectPayDataObservable.setEvent("TRIP_POINT_CLOSE")
                val model = UpdateSelectPayDataObservable.currentPayInfoModel
                // The flag is subtracted only when containPayType confirms TRIP_POINT is present,
                // so a repeated close does not subtract twice.
                if (PaymentType.containPayType(model?.selectPayType ?: 0, PaymentType.TRIP_POINT) && model != null) {
                    model.selectPayType -= 0x200000
                }
                UpdateSelectPayDataObservable.updateSelectPayData(model)
            }
        }
    }

    fun setAmount() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20142, arrayOf()).isSupported) return
        // A missing cache chain is treated as an amount of 0.
        var amount = cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue ?: 0L
        if (cacheBean?.payTripPointInfo?.tripPointOpen == true) {
            // With nothing left to pay, it returns before isOpenTripPoint is set, so a later close
            // leaves the amount untouched.
            if (amount == 0L) {
                return
            }
            isOpenTripPoint = true
            // For example, 5000 with a deduction of 1200 gives 3800, while 800 with a deduction of
            // 1200 gives 0.
            amount = if (amount > deductionAmount) amount - deductionAmount else 0L
        } else if (isOpenTripPoint) {
            // The amount is recomputed from the order amount rather than by adding the deduction
            // back. This way a deduction that was clamped to 0 is still undone correctly.
            amount = tripPointCloseStillAmount()
        }
        cacheBean?.giftCardViewPageModel?.stillNeedToPay?.priceValue = amount
    }

    fun setAmountText(tvAmount: TextView?) {
        if (PatchProxy.proxy(arrayOf(tvAmount), this, changeQuickRedirect, false, 20140, arrayOf(TextView::class.java)).isSupported) return
        tvAmount?.text = "-" + PayResourcesUtil.getString(R.string.pay_rmb) + PayAmountUtils.toDecimalString(deductionAmount)
    }

    fun setMainTitle(tvMainTitle: TextView?) {
        if (PatchProxy.proxy(arrayOf(tvMainTitle), this, changeQuickRedirect, false, 20141, arrayOf(TextView::class.java)).isSupported) return
        // Server text is tried first. If it is null or empty, the bundled string resource is used
        // instead.
        var mainTitle = cacheBean?.getStringFromTextList("31000101-T-TripPoint-Deduction")
        if (mainTitle.isNullOrEmpty()) {
            mainTitle = PayResourcesUtil.getString(R.string.payV2_trip_point_amount)
        }
        // The {0} placeholder takes the bare decimal amount, without the currency symbol that the
        // alert adds.
        if (mainTitle.contains("{0}")) {
            tvMainTitle?.text = mainTitle.replace("{0}", PayAmountUtils.toDecimalString(deductionAmount))
        } else {
            tvMainTitle?.text = mainTitle
        }
    }

    fun showCloseAlert() {
        if (PatchProxy.proxy(arrayOf(), this, changeQuickRedirect, false, 20144, arrayOf()).isSupported) return
        PayLogUtil.logTrace("c_pay_ctrippoint_detainment_show", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
        var title = cacheBean?.getStringFromTextList("31100101-TripPoint-RetainMsg")
        if (title.isNullOrEmpty()) {
            title = PayResourcesUtil.getString(R.string.payV2_trip_point_amount_close)
        }
        if (title.contains("{0}")) {
            title = title.replace("{0}", PayResourcesUtil.getString(R.string.pay_rmb) + PayAmountUtils.toDecimalString(deductionAmount))
        }
        // Shows a two-button alert. Giving up calls iView.giveUpDeduction and logs the click,
        // while continuing only logs the click.
        AlertUtils.showExcute(fragmentActivity, title,
                PayResourcesUtil.getString(R.string.payV2_trip_point_give_up_deduction),
                PayResourcesUtil.getString(R.string.payV2_trip_point_continue_deduction),
                {
                    if (PatchProxy.proxy(arrayOf<Any>(this), null, changeQuickRedirect, true, 20145, arrayOf(PayCtripPointPresenter::class.java)).isSupported) return@showExcute
                    iView.giveUpDeduction()
                    PayLogUtil.logTrace("c_pay_ctrippoint_detainment_giveup_click", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
                },
                {
                    if (PatchProxy.proxy(arrayOf<Any>(this), null, changeQuickRedirect, true, 20146, arrayOf(PayCtripPointPresenter::class.java)).isSupported) return@showExcute
                    PayLogUtil.logTrace("c_pay_ctrippoint_detainment_continue_click", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
                }, false, "")
    }
}
