/*
 * Asks the server whether wallet or travel-ticket balance can pay for the order, and shows a
 * reminder dialog before the order is submitted. calculate() clears per-attempt state, builds a
 * CalculateAmountRequest from the PaymentCacheBean, and either submits right away or passes the
 * response to showDialog. On confirm, updateGiftCardData must run first: it fills travelTicketList
 * and walletMoneyOfUsed, which confirmDeduction and the full-pay callback then read. Cancel and
 * request failure call clear() and submit with the current selection. Every path ends in
 * iPaySubmitPresenter.submit(), except the full-pay confirm, which hands a WalletFullPayViewModel
 * to goGiftCardCallback.
 */
package ctrip.android.pay.view.viewholder

import android.view.View
import androidx.fragment.app.FragmentActivity
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.bankcard.presenter.IPaySubmitPresenter
import ctrip.android.pay.business.bankcard.presenter.PayCommonPresenter
import ctrip.android.pay.business.http.model.RouterInfo
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum
import ctrip.android.pay.business.view.PayWalletGuideDialogView
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PayWalletGuideDialogModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.util.AlertUtils
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.ViewUtil
import ctrip.android.pay.foundation.viewmodel.IntegralInfoModel
import ctrip.android.pay.http.model.CalculateAmountFullWalletGuideBody
import ctrip.android.pay.http.model.CalculateAmountRequest
import ctrip.android.pay.http.model.CalculateAmountResponse
import ctrip.android.pay.http.model.PayTypeDefine
import ctrip.android.pay.http.model.PaymentMethodInfo
import ctrip.android.pay.http.model.ThirdPayInfo
import ctrip.android.pay.http.model.WalletInfoModel
import ctrip.android.pay.http.service.PayCalculateHTTP
import ctrip.android.pay.http.service.PaySubmitHttp
import ctrip.android.pay.observer.UpdateSelectPayDataObservable
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.PayOrderSubmitModel
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.viewmodel.GiftCardModel
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.WalletFullPayViewModel
import kotlin.math.abs

/**
 * goGiftCardCallback defaults to a no-op, so a full-pay confirm without a supplied callback
 * neither submits nor navigates.
 */
class WalletReminderViewHolder(val cacheBean: PaymentCacheBean?, val giftCardModel: GiftCardModel?, activity: FragmentActivity?, val iPaySubmitPresenter: IPaySubmitPresenter?, val goGiftCardCallback: (WalletFullPayViewModel) -> Unit = { }) : PayCommonPresenter<FragmentActivity>(activity) {
    // Created once by showDialog and reused on later calls until clear() drops it.
    private var mDialogView: PayWalletGuideDialogView? = null
    // Cloned tickets with amounts from the server response; null until a confirm runs
    // updateGiftCardData.
    private var travelTicketList: ArrayList<TravelTicketPaymentModel>? = null
    // Converted payAmount of the wallet entry whose ticketType is 5; stays 0 if no such entry
    // matches.
    private var walletMoneyOfUsed: Long = 0

    fun calculate() {
        // Resets state from any earlier attempt before the flag and submit model are rebuilt.
        clear()
        cacheBean?.let {
            it.showWalletUseReminder = false
            it.orderSubmitPaymentModel = PayUtil.getOrderSubmitPaymentModel(it)
        }
        val request = CalculateAmountRequest()
        request.payToken = cacheBean?.orderInfoModel?.payOrderCommModel?.payToken ?: ""
        request.payTypes = PaySubmitHttp.buildPayTypes(cacheBean, cacheBean?.orderSubmitPaymentModel)
        // The request always carries pay type "1", even when the current selection does not
        // include it.
        if (!request.payTypes.contains("1")) request.payTypes.add("1")
        request.paymentMethodInfo = buildPaymentMethodInfo(cacheBean, cacheBean?.orderSubmitPaymentModel, request.payTypes)
        PayCalculateHTTP.walletUseReminderRequest(request, object : PayHttpCallback<CalculateAmountResponse> {
            override fun onSucceed(response: CalculateAmountResponse?) {
                // A missing response or paymentMethodInfo skips the reminder and submits as if no
                // dialog applied.
                if (response == null || response.paymentMethodInfo == null) {
                    iPaySubmitPresenter?.submit()
                } else {
                    showDialog(response)
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                clear()
                iPaySubmitPresenter?.submit()
            }
        }, 2 * 1000L)
    }

    // Returns null unless all three inputs are present; the request then goes out without payment
    // method info.
    private fun buildPaymentMethodInfo(paymentCacheBean: PaymentCacheBean?, orderSubmitModel: PayOrderSubmitModel?, payTypes: List<String>?): PaymentMethodInfo? {
        if (paymentCacheBean != null && orderSubmitModel != null && payTypes != null) {
            val info = PaymentMethodInfo()
            info.walletInfos = buildSubmitWallet(paymentCacheBean, orderSubmitModel)
            info.thirdPayInfos = buildThirdInfo(paymentCacheBean, payTypes, orderSubmitModel)
            return info
        }
        return null
    }

    // Puts at most one W-type ticket first, then every other available ticket with a positive
    // original amount. Each entry carries only its router token and way id.
    private fun buildSubmitWallet(paymentCacheBean: PaymentCacheBean?, orderSubmitModel: OrderSubmitPaymentModel?): MutableList<WalletInfoModel> {
        val wallets = mutableListOf<WalletInfoModel>()
        if (paymentCacheBean != null && orderSubmitModel != null) {
            // Only the first matching W ticket is sent, even if the list holds several.
            val walletTicket = paymentCacheBean.giftCardViewPageModel?.travelTicketList?.firstOrNull { ticket ->
                ticket.ticketType == TravelTicketTypeEnum.W && ticket.mIsAvailable && ticket.mOriginAmount.priceValue > 0
            }
            walletTicket?.let {
                val wallet = WalletInfoModel()
                val info = RouterInfo()
                info.paymentWayToken = it.mPayWayViewModel?.paymentWayToken ?: ""
                info.routerWayId = it.mPayWayViewModel?.routerWayId ?: ""
                wallet.routerInfo = info
                wallets.add(wallet)
            }
            val accredit = paymentCacheBean.giftCardViewPageModel?.travelTicketList?.filter { ticket ->
                ticket.ticketType != TravelTicketTypeEnum.W && ticket.mIsAvailable && ticket.mOriginAmount.priceValue > 0
            }
            accredit?.forEach { ticket ->
                if (ticket.ticketType != TravelTicketTypeEnum.W) {
                    val wallet = WalletInfoModel()
                    val info = RouterInfo()
                    info.paymentWayToken = ticket.mPayWayViewModel?.paymentWayToken ?: ""
                    info.routerWayId = ticket.mPayWayViewModel?.routerWayId ?: ""
                    wallet.routerInfo = info
                    wallets.add(wallet)
                }
            }
        }
        return wallets
    }

    // Returns null when the third-party pay type is absent from payTypes. It returns an empty list
    // when that type is present but no third-party pay way is selected.
    private fun buildThirdInfo(paymentCacheBean: PaymentCacheBean?, payTypes: List<String>?, orderSubmitModel: OrderSubmitPaymentModel?): MutableList<ThirdPayInfo>? {
        if (payTypes?.contains(PayTypeDefine.getThird().toString()) == true && orderSubmitModel != null) {
            val thirdInfos = mutableListOf<ThirdPayInfo>()
            paymentCacheBean?.selectThirdPayViewModel?.infoModel?.let {
                val thirdInfo = ThirdPayInfo()
                val info = RouterInfo()
                info.routerWayId = it.routerWayId ?: ""
                info.paymentWayToken = it.paymentWayToken ?: ""
                thirdInfo.routerInfo = info
                thirdInfo.extend = PaySubmitHttp.buildThirdExtend(paymentCacheBean, paymentCacheBean.selectThirdPayViewModel)
                thirdInfos.add(thirdInfo)
                // A missing selectPayType is treated as 0, so the union-pay trace is not logged.
                if (PaymentType.containPayType(paymentCacheBean.selectPayInfo?.selectPayType ?: 0, PaymentType.UNION_PAY)) {
                    PayLogUtil.payLogDevTrace("o_pay_mobileBank_pay", it.brandId ?: "")
                }
            }
            return thirdInfos
        }
        return null
    }

    private fun showDialog(response: CalculateAmountResponse?) {
        // With no attached activity this returns without submitting or showing anything.
        if (response == null || attached == null) return
        val guideInfo = response.calculateAmountGuideInfos?.firstOrNull()
        val type = guideInfo?.calculateAmountGuideType
        val title = guideInfo?.calculateAmountFullWalletGuide?.title ?: ""
        val deductInfoModel = guideInfo?.calculateAmountFullWalletGuide?.body
        val deductList = deductInfoModel?.amountInfos?.map {
            IntegralInfoModel().also { model ->
                model.name = it.amountName
                // Deduction rows are stored negated. For example, if formatY2F returns 500, the
                // row amount is -500.
                model.amount = -PayAmountUtils.formatY2F(it.amountValue)
            }
        }?.toCollection(ArrayList())
        val amountList = ArrayList<IntegralInfoModel>()
        // Full-pay guides (type 2) show only deduction rows; other types add the wallet-total and
        // still-to-pay rows when present.
        if (!isWalletFullPay(type)) {
            deductInfoModel?.walletTotalAmountInfo?.let {
                amountList.add(IntegralInfoModel().also { model ->
                    model.name = it.amountName ?: ""
                    model.amount = PayAmountUtils.formatY2F(it.amountValue)
                })
            }
            deductInfoModel?.stillPayAmountInfo?.let {
                amountList.add(IntegralInfoModel().also { model ->
                    model.name = it.amountName ?: ""
                    model.amount = PayAmountUtils.formatY2F(it.amountValue)
                })
            }
        }
        // With nothing to show, the dialog is skipped and the order is submitted directly.
        if (CommonUtil.isListEmpty(deductList) && CommonUtil.isListEmpty(amountList)) {
            iPaySubmitPresenter?.submit()
            return
        }
        val model = PayWalletGuideDialogModel(title, deductInfoModel?.remark1, deductInfoModel?.remark2, deductList, amountList)
        if (mDialogView == null) mDialogView = PayWalletGuideDialogView(attached!!)
        mDialogView?.setContent(model)
        // The first button marked isDefault labels confirm and the first one not marked labels
        // cancel. A missing button gets an empty label.
        val confirmBtn = guideInfo?.calculateAmountFullWalletGuide?.buttons?.firstOrNull {
            it.isDefault
        }
        val cancelBtn = guideInfo?.calculateAmountFullWalletGuide?.buttons?.firstOrNull {
            !it.isDefault
        }
        PayLogUtil.logTrace("c_pay_wallet_balancealert", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
        val dialog = AlertUtils.showCustomDialog(attached, "", mDialogView, ViewUtil.dp2px(attached, 24), confirmBtn?.text ?: "", cancelBtn?.text ?: "", {
            // Must run before the branches below, because they read the travelTicketList and
            // walletMoneyOfUsed it sets.
            updateGiftCardData(response)
            if (!isWalletFullPay(type)) {
                confirmDeduction(response, deductInfoModel)
                updateSelectPayData(true, type)
            }
            if (isWalletFullPay(type)) {
                val walletFullPay = WalletFullPayViewModel()
                walletFullPay.travelTicketList = travelTicketList
                walletFullPay.travelMoneyOfUsedWithoutServiceFee = getTravelMoney(response.paymentMethodInfo?.walletInfos)
                walletFullPay.walletMoneyOfUsedWithoutServiceFee = walletMoneyOfUsed
                walletFullPay.stillNeedToPayValue = PayAmountUtils.formatY2F(deductInfoModel?.stillPayAmountInfo?.amountValue ?: "")
                // In full-pay mode no submit happens here; control passes to the callback.
                goGiftCardCallback.invoke(walletFullPay)
            } else {
                iPaySubmitPresenter?.submit()
            }
            PayLogUtil.logTrace("c_pay_wallet_balancealert_use", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
        }, {
            // Cancel drops the computed state and restores the current pay selection before
            // submitting.
            clear()
            updateSelectPayData(false, type)
            iPaySubmitPresenter?.submit()
            PayLogUtil.logTrace("c_pay_wallet_balancealert_giveup", PayLogUtil.getTraceExt(cacheBean?.orderInfoModel?.payOrderCommModel))
        }, "", false, 0, ViewUtil.dp2px(attached, 12), -1)
        // The close icon only dismisses the dialog. It neither submits nor resets state.
        mDialogView?.setOnCloseListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog?.dismiss()
            }
        })
    }

    private fun getTravelMoney(amountInfosList: MutableList<WalletInfoModel>?): Long {
        // Sums the formatY2F value of each wallet entry's payAmount. For example, values 1000 and
        // 550 give 1550, and a null list gives 0.
        return amountInfosList?.fold(0L) { acc, info -> acc + PayAmountUtils.formatY2F(info.payAmount) }
                ?: 0L
    }

    private fun isWalletFullPay(calculateAmountGuideType: Int?): Boolean {
        // Type 2 selects the full-pay branch; null or any other value does not.
        return calculateAmountGuideType == 2
    }

    private fun confirmDeduction(confirmInfo: CalculateAmountResponse?, deductInfoModel: CalculateAmountFullWalletGuideBody?) {
        // Writes back only when a cloned ticket list exists and the gift card page model is
        // present; otherwise the page model keeps its values.
        if (!CommonUtil.isListEmpty(travelTicketList) && giftCardModel?.giftCardViewPageModel != null) {
            giftCardModel.giftCardViewPageModel!!.travelTicketList = travelTicketList!!
            giftCardModel.giftCardViewPageModel!!.walletMoneyOfUsedWithoutServiceFee = walletMoneyOfUsed
            giftCardModel.giftCardViewPageModel!!.travelMoneyOfUsedWithoutServiceFee = getTravelMoney(confirmInfo?.paymentMethodInfo?.walletInfos)
            // A missing still-to-pay amount passes an empty string to formatY2F.
            giftCardModel.giftCardViewPageModel!!.stillNeedToPay.priceValue = PayAmountUtils.formatY2F(deductInfoModel?.stillPayAmountInfo?.amountValue ?: "")
        }
    }

    private fun updateGiftCardData(response: CalculateAmountResponse?) {
        val aduitMap = mutableMapOf<String, TravelTicketPaymentModel>()
        // The tickets are cloned, so the page model's own list stays unchanged until
        // confirmDeduction copies this list back. If the cast gives null, nothing below updates.
        travelTicketList = giftCardModel?.giftCardViewPageModel?.travelTicketList?.map { it.clone() } as? ArrayList<TravelTicketPaymentModel>
        travelTicketList?.forEach {
            // Tickets are keyed by paymentWayToken, with a null token keyed as "". When tokens
            // repeat, the later ticket replaces the earlier one.
            aduitMap[it.mPayWayViewModel?.paymentWayToken ?: ""] = it
        }
        response?.paymentMethodInfo?.walletInfos?.forEach {
            if (it?.routerInfo != null && aduitMap.containsKey(it.routerInfo.paymentWayToken ?: "")) {
                val item = aduitMap[it.routerInfo.paymentWayToken ?: ""]
                // A ticket is marked selected only when the server assigned it a non-zero amount,
                // positive or negative.
                item?.mIsSelected = abs(PayAmountUtils.formatY2F(it.payAmount)) > 0
                if (it.ticketType == 5) {
                    // If several type-5 entries match, the last one sets walletMoneyOfUsed.
                    walletMoneyOfUsed = PayAmountUtils.formatY2F(it.payAmount)
                }
                item?.usePaymentPrice?.priceValue = PayAmountUtils.formatY2F(it.payAmount)
            }
        }
    }

    private fun updateSelectPayData(isConfirm: Boolean, calculateAmountGuideType: Int?) {
        // Confirm builds a fresh model, and cancel reuses the current model or falls back to an
        // empty one.
        val tempPayInfoModel: PayInfoModel = if (isConfirm) {
            val tempPay = PayInfoModel()
            if (isWalletFullPay(calculateAmountGuideType)) {
                tempPay.selectPayType = 1
            } else {
                // ORs bit 1 into the current type. For example, a current 4 becomes 5, and a
                // current 1 stays 1.
                tempPay.selectPayType = 1 or ((UpdateSelectPayDataObservable.currentPayInfoModel?.selectPayType
                        ?: 0))
            }
            tempPay
        } else {
            UpdateSelectPayDataObservable.currentPayInfoModel ?: PayInfoModel()
        }
        // The event name is set before the update is published, so the update goes out under this
        // event.
        UpdateSelectPayDataObservable.setEvent("WALLET_USED_REMINDER_MIXED_TRAVEL")
        UpdateSelectPayDataObservable.updateSelectPayData(tempPayInfoModel)
    }

    // Resets per-attempt state. Dropping mDialogView makes the next showDialog create a new view.
    private fun clear() {
        cacheBean?.orderSubmitPaymentModel = null
        walletMoneyOfUsed = 0
        travelTicketList = null
        mDialogView = null
    }
}
