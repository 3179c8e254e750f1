/*
 * Runs an amount calculation for the selected travel tickets and wallet, then asks the user
 * whether to accept the result. sendRequest resets the cached results and posts the request. On
 * success, parseResponseAmount fills a cloned ticket list and walletMoneyOfUsed, and showDialog
 * builds the prompt from the guide infos. Confirm writes the cached results into
 * giftCardViewPageModel before submitting; cancel deselects tickets and resets the amounts.
 * travelMap, travelTicketList and walletMoneyOfUsed are shared between these steps, so they are
 * only meaningful after a successful response.
 */
package ctrip.android.pay.view.viewholder

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel
import ctrip.android.pay.http.model.CalculateAmountFullWalletGuide
import ctrip.android.pay.http.model.CalculateAmountGuideInfo
import ctrip.android.pay.http.model.CalculateAmountResponse
import ctrip.android.pay.http.service.PayCalculateHTTP
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.GiftCardModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.PayIntegralDialogModel
import ctrip.android.pay.widget.PayIntegralDialogView
import ctrip.foundation.FoundationContextHolder

/**
 * If giftCardModel or its giftCardViewPageModel is null, sendRequest only runs callback and sends
 * nothing.
 */
class CalculateHolder(
    private val giftCardModel: GiftCardModel?,
    private val paySubmitPresenter: IPaySubmitPresenter? = null,
    context: FragmentActivity? = null,
    private val callback: () -> Unit = {},
    val cacheBean: PaymentCacheBean? = null
) :
    PayCommonPresenter<FragmentActivity>(context) {


    // Keyed by paymentWayToken, with a null token stored under the empty string. Values are the
    // same objects held in travelTicketList, so a price set through the map shows up in that list.
    private val travelMap = LinkedHashMap<String, TravelTicketPaymentModel>()
    // Holds a clone of the page model's ticket list, so confirmDeduction can swap it in as a
    // whole. ArrayList.clone copies only the list, so the ticket objects are shared.
    private var travelTicketList: ArrayList<TravelTicketPaymentModel>? = null
    // Set from the wallet entry whose ticketType is 5. It stays 0 when no such entry comes back.
    private var walletMoneyOfUsed: Long = 0L
    fun sendRequest() {
        giftCardModel ?: return callback()

        giftCardModel.giftCardViewPageModel ?: return callback()

        clear()

        // Read as seconds and passed to the request as waitTime * 1000 milliseconds, so a text
        // value of 5 gives 5000.
        val waitTime = PayAmountUtils.string2Int(cacheBean?.getStringFromTextList("31000101-convert-to-wallet-timeout"))

        PayCalculateHTTP.sendRequest(
            cacheBean,
            object : PayHttpCallback<CalculateAmountResponse> {
                override fun onSucceed(responseModel: CalculateAmountResponse?) {
                    if (responseModel == null) {
                        return
                    }
                    // Any head code other than 100000 ends handling silently, with no toast and no
                    // dialog.
                    if (responseModel.head?.code != 100000) {
                        return
                    }
                    parseResponseAmount(responseModel)
                    val adjustmentAmountList = calculateAdjustmentAmountList(responseModel.calculateAmountGuideInfos)
                    // Null means the page model has no tickets; an empty list means the guide
                    // infos held no amounts. In both cases no dialog is shown.
                    if (adjustmentAmountList.isNullOrEmpty()) {
                        return
                    }
                    showDialog(adjustmentAmountList, responseModel.calculateAmountGuideInfos)

                }

                override fun onFailed(error: CTHTTPError<*>?) {
                    // A toast appears only when the exception carries a non-empty message.
                    if (!TextUtils.isEmpty(error?.exception?.message)) {
                        CommonUtil.showToast(error?.exception?.message)
                    }
                }
            }, waitTime * 1000L
        )
        // Runs as soon as the request is dispatched, not when it returns.
        callback()

        UpdateSelectPayDataObservable.setEvent("TRIP_POINT_OPEN")
        val payInfoModel = UpdateSelectPayDataObservable.currentPayInfoModel

        if (payInfoModel != null) {
            // The bit is OR-ed onto the current model's selectPayType. When no current model
            // exists, updateSelectPayData still receives null.
            payInfoModel.selectPayType = payInfoModel.selectPayType or 0x00200000
        }


        UpdateSelectPayDataObservable.updateSelectPayData(payInfoModel)


    }

    // Confirm publishes a fresh model with a fixed selectPayType. Cancel edits the current model
    // (or a new one), drops the TRAVEL type and adds the same bit that sendRequest sets.
    private fun updateSelectPayData(isConfirm: Boolean) {
        callback()
        var tempPayInfoModel: PayInfoModel =
            if (isConfirm) {
                PayInfoModel().apply {
                    selectPayType = 0x00200001
                }
            } else {
                (UpdateSelectPayDataObservable.currentPayInfoModel ?: PayInfoModel())
                    .apply {
                        if (PaymentType.containPayType(this.selectPayType, PaymentType.TRAVEL)) {
                            // Decrements selectPayType by one when it contains PaymentType.TRAVEL.
                            this.selectPayType--
                        }

                        this.selectPayType = this.selectPayType or 0x00200000

                    }
            }


        UpdateSelectPayDataObservable.setEvent("TRIP_POINT_OPEN")
        UpdateSelectPayDataObservable.updateSelectPayData(tempPayInfoModel)

    }

    private fun showDialog(
        adjustmentAmountList: List<IntegralInfoModel>?,
        calculateAmountGuideInfos: List<CalculateAmountGuideInfo>?
    ) {
        // first() cannot fail on an empty list here: this is reached only with a non-empty
        // adjustment list, and that list is built from these same infos.
        val guideInfo = calculateAmountGuideInfos?.first()?.calculateAmountFullWalletGuide
        if (!isAttached || guideInfo == null) {
            return callback()
        }
        val contentView = PayIntegralDialogView(attached!!)
        // Uses the first button marked isDefault for the positive text and the first unmarked one
        // for cancel. A missing button gives empty text.
        val positiveText =
            guideInfo.buttons?.firstOrNull { it.isDefault }?.text ?: ""

        val cancelText =
            guideInfo.buttons?.firstOrNull { !it.isDefault }?.text ?: ""
        contentView.setContent(getDialogModel(adjustmentAmountList, guideInfo))

        AlertUtils.showCustomDialog(
            attached, "", contentView,
            ViewUtil.dp2px(
                FoundationContextHolder.context,
                24
            ), positiveText, cancelText, {
                // The deduction must be written into the page model before the pay data is updated
                // and submit runs, so the submission sees the new amounts.
                confirmDeduction()

                updateSelectPayData(true)

                paySubmitPresenter?.submit()

                PayLogUtil.logTrace(
                    "c_pay_ctrippoint_wallet_choose_continue_click",
                    PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
                )


            }, {

                // Deselects the tickets and zeroes the amounts before publishing the cancel
                // selection.
                clearGiftCardData()
                updateSelectPayData(false)
                PayLogUtil.logTrace(
                    "c_pay_ctrippoint_wallet_choose_giveup_click",
                    PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
                )

            }, guideInfo.title, false
        )


        PayLogUtil.logTrace(
            "c_pay_ctrippoint_wallet_choose_show",
            PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel)
        )

    }


    // Does nothing without a cached ticket list. Example: orderAmount 10000, point deduction 2000
    // and delivery 500 give travel money 7500, and stillNeedToPay = 10000 - 7500 - 500 = 2000.
    private fun confirmDeduction() {

        if (CommonUtil.isListEmpty(travelTicketList)) {
            return
        }
        giftCardModel ?: return

        giftCardModel.giftCardViewPageModel ?: return

        giftCardModel.giftCardViewPageModel!!.travelTicketList = travelTicketList!!

        giftCardModel.giftCardViewPageModel!!.walletMoneyOfUsedWithoutServiceFee = walletMoneyOfUsed

        giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee =
            giftCardModel.orderAmount -
                    giftCardModel.ctripPointDeductionAmount.priceValue - getDeliveryCost()


        giftCardModel.giftCardViewPageModel!!.stillNeedToPay.priceValue =
            giftCardModel.orderAmount -
                    giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee -
                    getDeliveryCost()


    }

    private fun getDeliveryCost(): Long {
        // giftCardModel!! holds because confirmDeduction, the only caller, has already returned
        // when giftCardModel is null.
        return if (giftCardModel!!.isHasDeliveryCost()) {
            giftCardModel.invoiceDeliveryFee.priceValue
        } else {
            0L
        }
    }

    // Rebuilds travelMap from a fresh clone of the page model's tickets, then applies each wallet
    // entry from the response.
    private fun parseResponseAmount(response: CalculateAmountResponse?) {
        travelMap.clear()
        travelTicketList = giftCardModel?.giftCardViewPageModel?.travelTicketList?.clone() as? ArrayList<TravelTicketPaymentModel>
        travelTicketList?.forEach {
            travelMap[it.mPayWayViewModel?.paymentWayToken ?: ""] = it
        }


        response?.paymentMethodInfo?.walletInfos?.forEach {
            if (it != null && it.ticketType != null && it.ticketType == 5) {
                // If several entries have ticketType 5, the last one processed sets the value.
                walletMoneyOfUsed = PayAmountUtils.formatY2F(it.payAmount)
            } else if (it?.routerInfo != null) {
                // Entries whose token matches no cached ticket are ignored.
                if (travelMap.containsKey(it.routerInfo.paymentWayToken ?: "")) {
                    travelMap[it.routerInfo.paymentWayToken ?: ""]?.usePaymentPrice?.priceValue = PayAmountUtils.formatY2F(it.payAmount)
                }
            }


        }

    }

    // travelMap is not reset here; parseResponseAmount clears it before refilling.
    private fun clear() {
        travelTicketList = null
        walletMoneyOfUsed = 0L
    }

    // Only selected tickets are touched: each is marked unselected and cancelPay is called on it.
    private fun clearGiftCardData() {
        if (giftCardModel?.giftCardViewPageModel?.travelTicketList != null) {
            for (temp in giftCardModel.giftCardViewPageModel!!.travelTicketList) {
                if (temp.mIsSelected) {
                    temp.mIsSelected = false
                    temp.cancelPay()
                }
            }
        }

        // Resets the amount due to the full orderAmount, with no delivery cost subtracted.
        giftCardModel?.giftCardViewPageModel?.stillNeedToPay?.priceValue = giftCardModel?.orderAmount
        giftCardModel?.giftCardViewPageModel?.walletMoneyOfUsedWithoutServiceFee = 0L
        giftCardModel?.giftCardViewPageModel?.travelMoneyOfUsedWithoutServiceFee = 0L
    }

    // Returns null when the page model has no tickets; otherwise returns one entry per amountInfo
    // across all guide infos.
    private fun calculateAdjustmentAmountList(calculateAmountGuideInfos: List<CalculateAmountGuideInfo>): List<IntegralInfoModel>? {
        if (CommonUtil.isListEmpty(giftCardModel?.giftCardViewPageModel?.travelTicketList?.clone() as? ArrayList<*>)) {
            return null
        }
        val walletList = ArrayList<IntegralInfoModel>()

        calculateAmountGuideInfos?.forEach {
            it?.calculateAmountFullWalletGuide?.body?.amountInfos?.forEach { guideAmountInfo ->
                walletList.add(getIntegralInfoModel(PayAmountUtils.formatY2F(guideAmountInfo.amountValue), guideAmountInfo.amountName))
            }
        }

        return walletList
    }

    // The total comes from totalAmountInfo through formatY2F; missing tip or title text becomes an
    // empty string.
    private fun getDialogModel(
        list: List<IntegralInfoModel>?,
        guideInfo: CalculateAmountFullWalletGuide
    ): PayIntegralDialogModel {
        return PayIntegralDialogModel(
            list,
            PayAmountUtils.formatY2F(guideInfo.body?.totalAmountInfo?.amountValue),
            guideInfo.body?.fullWalletTip ?: "",
            guideInfo.body?.bodyTitle ?: ""
        )
    }

    // A null amount becomes 0 and a null name becomes an empty string.
    private fun getIntegralInfoModel(amount: Long?, name: String? = ""): IntegralInfoModel {
        return IntegralInfoModel().apply {
            this.amount = amount ?: 0L
            this.name = name ?: ""
        }
    }


}
