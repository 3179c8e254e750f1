/*
 * Sends a second-route request for one already used bank card and returns the outcome to a
 * ResultCallback. requestSecondRoute reads the card and the route model from a ParamsBuilder and
 * keeps the card and the used-card list in fields. It then sends the request with serviceCallback
 * as its listener. On success, the callback uses those stored fields to find the matching card in
 * the list. The companion builds the route model from a PaymentCacheBean. A null bean there leads
 * requestSecondRoute to return without sending anything.
 */
package ctrip.android.pay.presenter

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.common.CommonPresenter
import ctrip.android.pay.foundation.callback.Result
import ctrip.android.pay.foundation.callback.ResultCallback
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.http.model.UsedCardSecondResponseType
import ctrip.android.pay.http.service.PayUsedCardSecondHTTP
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.iview.IUsedCardView
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.DiscountCacheModel

import java.util.ArrayList

import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class UsedCardSecondRoutePresenter @JvmOverloads constructor(private var resultCallback: ResultCallback<BankCardItemModel?, Void>? = null) : CommonPresenter<IUsedCardView?>() {
    private var cardInfo: BankCardItemModel? = null
    private var bankListOfUsed: ArrayList<BankCardItemModel>? = null

    /**
     * Maps the HTTP outcome to Result codes. Success is 0, failure with statusCode 2 is -2, and
     * any other failure is -1. Nothing happens when resultCallback is null.
     */
    private val serviceCallback = object : PayHttpCallback<UsedCardSecondResponseType> {
        override fun onSucceed(t: UsedCardSecondResponseType?) {
            resultCallback?.let {
                // The message comes from the response head. The model is the list entry equal to
                // the sent card, or null if none matches.
                it.onResult(Result(0, t?.head?.message, getUpdatedCardModel()))
            }
        }

        override fun onFailed(error: CTHTTPError<*>?) {
            resultCallback?.let {
                // A null error fails this test and takes the -1 branch with a null message. The -2
                // branch falls back to an empty message instead.
                if (error?.statusCode == 2) {
                    it.onResult(Result(-2, error.exception?.message ?: ""))
                } else {
                    it.onResult(Result(-1, error?.exception?.message))
                }
            }
        }
    }

    /**
     * Holds display options with these defaults: the cover is shown, the other flags are off, and
     * the process text is empty.
     */
    class SendBuilder {
        private var cancellable = false
        private var showErrorInfo = false
        private var showCover = true
        private var jumpFirst = false
        private var processText = ""

        fun setCancellable(cancellable: Boolean): SendBuilder {
            this.cancellable = cancellable
            return this
        }

        fun setShowErrorInfo(showErrorInfo: Boolean): SendBuilder {
            this.showErrorInfo = showErrorInfo
            return this
        }

        fun setShowCover(showCover: Boolean): SendBuilder {
            this.showCover = showCover
            return this
        }

        fun setJumpFirst(jumpFirst: Boolean): SendBuilder {
            this.jumpFirst = jumpFirst
            return this
        }

        fun setProcessText(processText: String): SendBuilder {
            this.processText = processText
            return this
        }

        fun isCancellable(): Boolean {
            return cancellable
        }

        fun isShowErrorInfo(): Boolean {
            return showErrorInfo
        }

        fun isShowCover(): Boolean {
            return showCover
        }

        fun isJumpFirst(): Boolean {
            return jumpFirst
        }

        fun getProcessText(): String {
            return processText
        }
    }

    @JvmOverloads
    fun requestSecondRoute(params: ParamsBuilder, send: SendBuilder = SendBuilder(), amount: String = "") {
        // The fields are overwritten before the null check. An early return therefore still
        // replaces the previous card and list, but sends nothing and fires no callback.
        cardInfo = params.getCardInfo()
        val secondRouteModel = params.getCardSecoundRouteModel()
        bankListOfUsed = secondRouteModel?.getBankListOfUsed()
        if (secondRouteModel == null || cardInfo == null) return
        // cardInfo is non-null here because of the check above. The amount is passed through
        // unchanged, and it is empty by default.
        PayUsedCardSecondHTTP.sendUsedCardSecondRequest(
            secondRouteModel,
            cardInfo!!,
            params.getIdCardType(),
            params.isSecondRoute(),
            params.isPoint(),
            serviceCallback,
            false,
            params.getDiscountCacheModel(),
            amount
        )
    }

    /**
     * Scans the list with ==, which uses equals, and returns the first matching element. For
     * example, if the second of three entries equals cardInfo, the list's own instance is
     * returned, not cardInfo.
     */
    private fun getUpdatedCardModel(): BankCardItemModel? {
        bankListOfUsed?.let {
            it.forEach { model ->
                if (model == cardInfo) {
                    return model
                }
            }
        }
        return null
    }

    /**
     * Default values: secondRoute is true, isPoint is false, and idCardType is an empty string.
     */
    class ParamsBuilder {
        private var discountCacheModel: DiscountCacheModel? = null
        private var cardInfo: BankCardItemModel? = null
        private var cardSecondRouteModel: CardSecondRouteModel? = null
        private var isPoint = false
        private var secondRoute = true
        private var idCardType: String? = ""

        fun setCardInfo(cardInfo: BankCardItemModel?): ParamsBuilder {
            this.cardInfo = cardInfo
            return this
        }

        fun setCardSecondRouteModel(secondRouteModel: CardSecondRouteModel?): ParamsBuilder {
            cardSecondRouteModel = secondRouteModel
            return this
        }

        fun setPoint(point: Boolean): ParamsBuilder {
            isPoint = point
            return this
        }

        fun setSecondRoute(secondRoute: Boolean): ParamsBuilder {
            this.secondRoute = secondRoute
            return this
        }

        fun setDiscountCacheModel(discountCacheModel: DiscountCacheModel?): ParamsBuilder {
            this.discountCacheModel = discountCacheModel
            return this
        }

        /**
         * This setter returns Unit, so it cannot be chained like the others and must be called as
         * a separate statement.
         */
        fun setIdCardType(idType: String) {
            this.idCardType = idType
        }

        fun getCardInfo(): BankCardItemModel? {
            return cardInfo
        }

        fun getCardSecoundRouteModel(): CardSecondRouteModel? {
            return cardSecondRouteModel
        }

        fun getIdCardType(): String? {
            return idCardType
        }

        fun getDiscountCacheModel(): DiscountCacheModel? {
            return discountCacheModel
        }

        fun isPoint(): Boolean {
            return isPoint
        }

        fun isSecondRoute(): Boolean {
            return secondRoute
        }
    }

    companion object {
        @JvmStatic
        fun getCardSecondRouteModel(cacheBean: PaymentCacheBean?): CardSecondRouteModel? {
            if (cacheBean != null) {
                val cardSecondRouteModel = CardSecondRouteModel()
                cardSecondRouteModel.setPayOrderInfoViewModel(cacheBean.orderInfoModel)
                cardSecondRouteModel.setCardViewPageModel(cacheBean.cardViewPageModel)
                cardSecondRouteModel.setBankListOfUsed(cacheBean.bankListOfUsed)
                return cardSecondRouteModel
            }
            return null
        }
    }
}
