/*
 * Sends the "usedCardSecond" request for a saved bank card and merges the card data it returns
 * into the caller's models. Both public entry points build a UsedCardSecondRequestType from a pay
 * token, a card id and a list of flags. They pass it to sendRequest with a private handler and the
 * caller's mainCallback. sendRequest gives the network client two callbacks. One reports every
 * outcome to mainCallback; the other runs the private handler only for head codes 100000, 11 and
 * 35. The private handlers change the passed-in route model, card list or PaymentCacheBean in
 * place.
 */
package ctrip.android.pay.http.service

import android.text.TextUtils
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.pay.bankcard.viewmodel.CardSecondRouteModel
import ctrip.android.pay.business.bankcard.utils.CardDataStorageUtil
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.http.model.BankCardInfo
import ctrip.android.pay.http.model.UsedCardSecondRequestType
import ctrip.android.pay.http.model.UsedCardSecondResponseType
import ctrip.android.pay.http.model.secondroute.CardInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.utils.CreditCardTransHTTPUtil
import ctrip.android.pay.view.viewmodel.BankCardItemModel
import ctrip.android.pay.view.viewmodel.DiscountCacheModel

/**
 * 二验信息查询服务
 */
object PayUsedCardSecondHTTP {
    /**
     * 通过BankCardItemModel直接获取二验信息
     */
    @JvmOverloads
    @JvmStatic
    fun sendUsedCardSecondRequest(
            cardSecondRouteModel: CardSecondRouteModel?,
            cardModel: BankCardItemModel,
            idCardType: String?,
            isSecondRoute: Boolean,
            isPoint: Boolean,
            mainCallback: PayHttpCallback<UsedCardSecondResponseType>?,
            isEDC: Boolean = false,
            discountCacheModel: DiscountCacheModel? = null,
            amount: String = "") {
        // Without a route model or its used-card list there is nowhere to write the result, so
        // nothing is sent and mainCallback is never called.
        if (cardSecondRouteModel == null || cardSecondRouteModel.bankListOfUsed == null) {
            return
        }
        val dataBody = UsedCardSecondRequestType()
        val billToken = cardSecondRouteModel.payOrderInfoViewModel?.payOrderCommModel?.payToken ?: ""
        dataBody.payToken = billToken
        // Stays "-1" unless the card has an installment detail; for example, a card with insNum 6
        // sends "6" and adds flag "3".
        dataBody.selectedInsNum = "-1"
        val cardInfo = CardInfo()
        cardInfo.idType = idCardType ?: ""
        cardInfo.cardInfoId = cardModel.bankCardInfo.cardInfoId
        // Flags accumulate in a fixed order, so a point query for an EDC card with installments
        // sends ["0", "1", "2", "3"].
        cardInfo.flag = mutableListOf("0")
        if (isPoint) {
            cardInfo.flag.add("1") // 积分标识
        }
        if (isEDC) {
            cardInfo.flag.add("2")
        }
        if (cardModel.cardInstallmentDetailModel != null) {
            cardInfo.flag.add("3")
            val selectedInsNum = cardModel.cardInstallmentDetailModel?.insNum?.toString()
            dataBody.selectedInsNum = selectedInsNum ?: "-1"
        }
        dataBody.cardInfo = cardInfo
        dataBody.paymentInfoEncryption = ""
        dataBody.paymentWayToken = cardModel.bankCardInfo?.paymentWayToken
        // The default empty amount leaves the request field at its initial value.
        if (!TextUtils.isEmpty(amount)) {
            dataBody.amount = amount
        }
        val usedCardSecondInternalCallback = object : PayHttpCallback<UsedCardSecondResponseType> {
            override fun onSucceed(response: UsedCardSecondResponseType?) {
                //更新第一验证和验证点信息
                val indexes: Int = cardSecondRouteModel.bankListOfUsed?.indexOf(cardModel)
                        ?: -1
                // indexOf relies on BankCardItemModel equality; -1 also covers a list that has
                // become null since the request was sent.
                if (indexes != -1) {
                    // Rebuilds the card item from the old model plus card info whose id types are
                    // merged by getNewBankCardInfo.
                    val newBankCardInfoModel = CreditCardTransHTTPUtil.getBankCardItemModel(cardModel, getNewBankCardInfo(response, cardModel.bankCardInfo))
                    // code 为 11 时不更新分期
                    if (response?.head?.code != 11) {
                        // For codes 100000 and 35, the installment choice made before the request
                        // is carried onto the rebuilt item.
                        newBankCardInfoModel.cardInstallmentDetailModel = cardModel.cardInstallmentDetailModel
                    }
                    val existingCardModel = cardSecondRouteModel.bankListOfUsed!![indexes]
                    // 使用existingCardModel的origCardInfoId
                    if (existingCardModel.origCardInfoId.isNullOrBlank()) {
                        newBankCardInfoModel.origCardInfoId = existingCardModel.bankCardInfo?.cardInfoId
                    } else {
                        newBankCardInfoModel.origCardInfoId = existingCardModel.origCardInfoId
                    }
                    // For a non-point request, the user's point query info and switch state are
                    // copied over so they are not lost.
                    if (!isPoint) {
                        newBankCardInfoModel.pointInfo.pointQueryInfo = cardModel.pointInfo.pointQueryInfo
                        newBankCardInfoModel.pointInfo.switchChecked = cardModel.pointInfo.switchChecked
                    }
                    if (isSecondRoute) {//二验路由
                        // Replaces the list entry in place; the list size is unchanged.
                        cardSecondRouteModel.bankListOfUsed!![indexes] = newBankCardInfoModel
                    } else {
                        // Outside second-route mode the list keeps its old entry. The old entry's
                        // origCardInfoId is reset to its own id, and the rebuilt item becomes the
                        // selected credit card.
                        existingCardModel.origCardInfoId = existingCardModel.bankCardInfo?.cardInfoId
                        cardSecondRouteModel.cardViewPageModel?.selectCreditCard =
                                newBankCardInfoModel
                    }
                } else {
                    // A card missing from the list is only added for point queries that return at
                    // least one card.
                    if (isPoint && !CommonUtil.isListEmpty(response?.creditCardList)) {//验证点
                        val newCardModel = BankCardItemModel()
                        // If creditCardList is not an ArrayList, the safe cast yields null and
                        // bankCardInfo ends up null.
                        newCardModel.bankCardInfo = (response?.creditCardList as? ArrayList<BankCardInfo>)?.get(0)
                        if (cardModel.origCardInfoId.isNullOrBlank()) {
                            newCardModel.origCardInfoId = cardModel.bankCardInfo?.cardInfoId
                        } else {
                            newCardModel.origCardInfoId = cardModel.origCardInfoId
                        }
                        // An equal entry is replaced; otherwise the new card is inserted at the
                        // front of the list.
                        val indexs = cardSecondRouteModel.bankListOfUsed!!.indexOf(newCardModel)
                        if (indexs >= 0) {
                            cardSecondRouteModel.bankListOfUsed!![indexs] = newCardModel
                        } else {
                            cardSecondRouteModel.bankListOfUsed!!.add(0, newCardModel)
                        }
                    }
                }
            }

            // Failures are not handled here; mainCallback still receives them through sendRequest.
            override fun onFailed(error: CTHTTPError<*>?) {

            }
        }
        sendRequest(dataBody, usedCardSecondInternalCallback, mainCallback)
    }

    /**
     * Takes the first returned card and sets its allIdTypeList to the old card's
     * availableIdTypeList followed by the new card's own list. Duplicates are kept, so old ["1"]
     * and new ["1","2"] give ["1","1","2"]. A null response or an empty card list yields a blank
     * BankCardInfo.
     */
    private fun getNewBankCardInfo(response: UsedCardSecondResponseType?, oldCardInfo: BankCardInfo?): BankCardInfo {
        if (response == null) {
            return BankCardInfo()
        }
        val allIdTypeList: ArrayList<String> = ArrayList<String>()
        if (!CommonUtil.isListEmpty(oldCardInfo?.availableIdTypeList)) {
            allIdTypeList.addAll(oldCardInfo!!.availableIdTypeList)
        }
        val newCardInfo = response.creditCardList?.firstOrNull()
        if (newCardInfo != null && !CommonUtil.isListEmpty(newCardInfo.allIdTypeList)) {
            allIdTypeList.addAll(newCardInfo.allIdTypeList)
        }
        newCardInfo?.allIdTypeList = allIdTypeList
        return newCardInfo ?: BankCardInfo()
    }

    /**
     * Returns a new list without the entries whose cardNoRefId equals the given id. It returns
     * null for an empty list or a null id, which tells the caller to keep its current list.
     */
    private fun removeDuplicate(bankListOfUsed: ArrayList<BankCardItemModel>?, mCardNoRefID: String?): ArrayList<BankCardItemModel>? {
        var bankListValue: ArrayList<BankCardItemModel>? = null
        if (CommonUtil.isListEmpty(bankListOfUsed) || mCardNoRefID == null) {
            return null
        } else {
            bankListValue = ArrayList()
            for (result in bankListOfUsed!!) {
                if (result.bankCardInfo.cardNoRefId != mCardNoRefID) {
                    bankListValue.add(result)
                }
            }
            return bankListValue
        }
    }

    /**
     * 发送二验路由请求
     */
    fun sendRequest(dataBody: UsedCardSecondRequestType?, subSuccessCallback: PayHttpCallback<UsedCardSecondResponseType>?, mainCallback: PayHttpCallback<UsedCardSecondResponseType>?) {
        //子线程回调，接口成功时处理
        val internalSuccessCallback = object : PayHttpCallback<UsedCardSecondResponseType> {
            override fun onSucceed(response: UsedCardSecondResponseType?) {
                // Only these three head codes count as success; any other response, including a
                // null one, skips the private handler.
                if (response?.head?.code == 100000 || response?.head?.code == 11 || response?.head?.code == 35) {
                    //成功后设置不需要存储
                    CardDataStorageUtil.isNeedStoreData = false
                    subSuccessCallback?.onSucceed(response)
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
            }
        }

        //主线程回调，将结果转交给mainCallback
        val internalFailureCallback = object : PayHttpCallback<UsedCardSecondResponseType> {
            override fun onSucceed(response: UsedCardSecondResponseType?) {
                // A missing head or response gives status code -1 and a null message in the
                // created error.
                if (response?.head?.code != 100000 && response?.head?.code != 11 && response?.head?.code != 35) {
                    var error = CTHTTPError<Any>()
                    error.statusCode = response?.head?.code ?: -1
                    error.exception = CTHTTPException(response?.head?.code ?: -1, response?.head?.message, null)
                    mainCallback?.onFailed(error)
                } else {
                    mainCallback?.onSucceed(response)
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                mainCallback?.onFailed(error)
            }
        }

        val request = PayRequest.Builder().setBodyData(dataBody)
                .serviceCode("usedCardSecond")
                .responseClass(UsedCardSecondResponseType::class.java)
                .build()

        // The forwarding callback is passed before the code-filtered one; both are built per call
        // and capture the given callbacks.
        PayNetworkClient.sendRequest(request, internalFailureCallback, internalSuccessCallback)
    }

    /**
     * 通过cardInfoId直接拿二验信息给PaymentCacheBean
     */
    fun sendUsedCardSecondRequestByCardInfoId(
            cacheBean: PaymentCacheBean?,
            mainCallback: PayHttpCallback<UsedCardSecondResponseType>) {
        // Requires a selected card whose bind-card data reports itself valid; otherwise nothing is
        // sent and mainCallback is not called.
        if (cacheBean == null || cacheBean.selectPayInfo.selectCardModel == null || cacheBean.selectPayInfo.selectCardModel.serverResponsedBindCardDataModel == null || !cacheBean.selectPayInfo.selectCardModel.serverResponsedBindCardDataModel.isValid()) {
            return
        }
        val dataBody = UsedCardSecondRequestType()
        val billToken = cacheBean.orderInfoModel?.payOrderCommModel?.payToken
        dataBody.payToken = billToken
        val cardInfo = CardInfo()
        cardInfo.cardInfoId = cacheBean.selectPayInfo?.selectCardModel?.serverResponsedBindCardDataModel?.cardInfoId
        cardInfo.idType = ""
        // Unlike the other entry point, the flag list starts empty, without "0".
        cardInfo.flag = ArrayList()
        if (cacheBean.selectPayInfo.selectCardModel != null && cacheBean.selectPayInfo.selectCardModel.serverResponsedBindCardDataModel != null && cacheBean.selectPayInfo.selectCardModel.serverResponsedBindCardDataModel.isSupportPoint) {
            cardInfo.flag.add("1") // 积分标识
        }
        // errorCode == 65 且支持分期时补充flag
        if (cacheBean.errorCode == 65) {
            // Flag "4" is added only when the cache's errorCode is 65 and the wallet bind card
            // supports installments.
            if (cacheBean.selectPayInfo?.selectCardModel?.walletBindCardModel != null && cacheBean.selectPayInfo.selectCardModel.walletBindCardModel.supportInstallment) {
                cardInfo.flag.add("4")
            }
        }
        dataBody.cardInfo = cardInfo
        dataBody.paymentInfoEncryption = ""
        // Sent as an empty string here, not the "-1" used by sendUsedCardSecondRequest.
        dataBody.selectedInsNum = ""

        //接口成功回调
        val secondRouteInternalCallback = object : PayHttpCallback<UsedCardSecondResponseType> {
            override fun onSucceed(response: UsedCardSecondResponseType?) {
                // With no returned cards there is nothing to merge or de-duplicate.
                if (CommonUtil.isListEmpty(response?.creditCardList)) {
                    return
                }
                CreditCardTransHTTPUtil.getBankCardItemModel(cacheBean.cardViewPageModel.selectCreditCard, getNewBankCardInfo(response, response?.creditCardList?.get(0)))
                // Removes from the used-card list the entries that share the returned card's
                // cardNoRefId. The cache list is replaced only when removeDuplicate returns a
                // list.
                val usedCard = removeDuplicate(cacheBean.bankListOfUsed, response?.creditCardList?.get(0)?.cardNoRefId)
                if (usedCard != null) {
                    cacheBean.bankListOfUsed = usedCard
                }
            }

            override fun onFailed(error: CTHTTPError<*>?) {

            }

        }

        sendRequest(dataBody, secondRouteInternalCallback, mainCallback)
    }
}
