/*
 * Builds the submit requests sent when a fast payment is confirmed. It reads everything from a
 * FastPayCacheBean and, optionally, from a BankCardPageModel holding card details typed on a page.
 * Two public builders produce the legacy BindPaySubmitRequest and the UnifiedBindPaySubmitRequest.
 * Both share private helpers that each fill one sub-model: card, wallet, third-party pay,
 * passport, risk code, coordinates, staged finance and discount. Building also writes back to the
 * cache bean: fastPayResult is reset to -1 and currentBrandId is set. Callers should read those
 * fields after building, not before.
 */
package ctrip.android.pay.fastpay.sdk.parser

import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sender.service.BindPayBankCardInformationModel
import ctrip.android.pay.fastpay.sender.service.BindPaySubmitRequest
import ctrip.android.pay.fastpay.sender.service.BindPayWalletInformationModel
import ctrip.android.pay.fastpay.sender.service.SubmitThirdPayInformationModel
import ctrip.android.pay.fastpay.sender.service.UnifiedBindPaySubmitRequest
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.enumModel.BasicPayTypeEnum
import ctrip.android.pay.foundation.server.model.BasicCoordinateModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWaySubInformationModel
import ctrip.android.pay.foundation.server.model.PassportInformationModel
import ctrip.android.pay.foundation.server.model.SDiscountSubInformationModel
import ctrip.android.pay.foundation.server.model.ThirdPayInformationModel
import ctrip.android.pay.foundation.util.PayLocationUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.business.handle.PriceType
import ctrip.foundation.util.StringUtil

/**
 * Holds no state of its own. All input comes from the arguments, PayLocationUtil's cached
 * coordinate and CtripPayInit, so both builders can be called repeatedly on the same cache bean.
 */
object FastPayDataHandler {
    /**
     * Fills the legacy request with payer, order and sub-model data. pageModel may be null, and
     * then the card model carries only the stored selected-card fields. Platform 2 and scene 1 are
     * fixed values sent with every request from this builder.
     */
    fun buildBindPaySubmitRequest(cacheBean: FastPayCacheBean, pageModel: BankCardPageModel?): BindPaySubmitRequest {
        val submitRequest = BindPaySubmitRequest()
        // Clears any earlier result on the shared cache bean before a new submit, so a stale value
        // does not outlive the request being built.
        cacheBean.fastPayResult = -1
        submitRequest.serviceVersion = RequestUtils.getServiceVersion()
        submitRequest.forStatistics = getForStatistics(cacheBean)
        submitRequest.platform = 2
        // Works on a local copy of the flags, so cacheBean.payExtend itself is never changed. For
        // example, a payExtend of 0x01 with fingerprint available is sent as 0x11 while the bean
        // keeps 0x01.
        var payExtend = cacheBean.payExtend
        // flag fingerprint support when the user has opened it and the device supports it
        if (cacheBean.accountInfoModel.hasOpenFingerPay && cacheBean.accountInfoModel.isNativeSupportFinger) {
            payExtend = payExtend or 0x10
        }
        submitRequest.bindPayReqPayInfoModel.payee = cacheBean.payee
        submitRequest.bindPayReqPayInfoModel.requestID = cacheBean.orderInfoModel.payOrderCommModel.requestId
        submitRequest.bindPayReqPayInfoModel.payType = cacheBean.useEType
        submitRequest.bindPayReqPayInfoModel.payExtend = payExtend
        submitRequest.bindPayReqPayInfoModel.payEType = FastPayUtils.getPayEType(cacheBean)
        submitRequest.bindPayReqPayInfoModel.isPointSupported = cacheBean.basicLisResInfo.isPointSupported
        submitRequest.bindPayReqPayInfoModel.seqID = cacheBean.seqId
        submitRequest.orderInfoModel.businessEType = cacheBean.busType
        submitRequest.orderInfoModel.currency = cacheBean.orderInfoModel.mainCurrency
        submitRequest.orderInfoModel.orderAmount = cacheBean.orderInfoModel.mainOrderAmount
        submitRequest.orderInfoModel.orderDesc = cacheBean.orderInfoModel.orderDesc
        submitRequest.orderInfoModel.orderID = cacheBean.orderInfoModel.payOrderCommModel.orderId
        submitRequest.orderInfoModel.recallType = cacheBean.orderInfoModel.recallTypeForPay
        submitRequest.orderInfoModel.externalNo = cacheBean.orderInfoModel.externalNOForGroup
        submitRequest.orderInfoModel.subOrderType = cacheBean.orderInfoModel.subOrderType
        submitRequest.orderInfoModel.autoApplyBill = cacheBean.orderInfoModel.isAutoApplyBill
        submitRequest.orderInfoModel.paymentNotify = cacheBean.paymentNotifyUrl
        // The helper builders are called for every request even when their payment method is not
        // selected. In that case they return empty models, not null, so the sub-model fields are
        // always set.
        submitRequest.bankCardInfoModel = buildCardModel(cacheBean, pageModel)
        submitRequest.walletInfoModel = buildWalletInfoModel(cacheBean)
        submitRequest.submitThirdPayModel = buildThirdModel(cacheBean)
        submitRequest.passPortModel = buildPasswordModel(cacheBean)
        submitRequest.paySign = cacheBean.paySign
        submitRequest.riskVerifyCode = getVerifyCode(cacheBean)
        submitRequest.coordinateItemList = buildCoordinateItemList()
        submitRequest.fncExPayWayInfoList = buildFncModelList(cacheBean)
        submitRequest.scene = 1
        submitRequest.sDiscountInfoModel = buildDiscountModel(cacheBean)
        submitRequest.discountIDList = cacheBean.discountIDList
        submitRequest.insuranceInfoList = PayBusinessUtil.parseInsuranceInfo(cacheBean.insuranceInfos)
        submitRequest.bizParam = cacheBean.bizParam
        submitRequest.vChainToken = cacheBean.vChainToken
        submitRequest.passwordAuthDataModel = cacheBean.password
        return submitRequest
    }
    /**
     * Builds the unified variant from the same helpers. It sends payToken and cashierShow, and it
     * omits the order-description fields, platform and scene that the legacy builder sets.
     */
    fun buildUnifiedBindPaySubmitRequest(cacheBean: FastPayCacheBean, pageModel: BankCardPageModel?): UnifiedBindPaySubmitRequest {
        val submitRequest = UnifiedBindPaySubmitRequest()
        cacheBean.fastPayResult = -1
        submitRequest.forStatistics = getForStatistics(cacheBean)
        submitRequest.requestId = cacheBean.orderInfoModel.payOrderCommModel.requestId
        submitRequest.orderId = cacheBean.orderInfoModel.payOrderCommModel.orderId
        submitRequest.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        submitRequest.payEType = FastPayUtils.getPayEType(cacheBean)
        // Uses the same fingerprint flag rule as the legacy builder. If the rule changes, update
        // both builders so the two requests stay consistent.
        var payExtend = cacheBean.payExtend
        if (cacheBean.accountInfoModel.hasOpenFingerPay && cacheBean.accountInfoModel.isNativeSupportFinger) {
            payExtend = payExtend or 0x10
        }
        submitRequest.payExtend = payExtend
        submitRequest.seqID = cacheBean.seqId
        submitRequest.bankCardInfoModel = buildCardModel(cacheBean, pageModel)
        submitRequest.walletInfoModel = buildWalletInfoModel(cacheBean)
        submitRequest.submitThirdPayModel = buildThirdModel(cacheBean)
        submitRequest.passPortModel = buildPasswordModel(cacheBean)
        submitRequest.riskVerifyCode = getVerifyCode(cacheBean)
        submitRequest.coordinateItemList = buildCoordinateItemList()
        submitRequest.fncExPayWayInfoList = buildFncModelList(cacheBean)
        submitRequest.sDiscountInfoModel = buildDiscountModel(cacheBean)
        submitRequest.vChainToken = cacheBean.vChainToken
        submitRequest.passwordAuthDataModel = cacheBean.password
        // Sent as 1 when the fast-pay view is shown and 0 otherwise.
        submitRequest.cashierShow = if (cacheBean.isShowFastPayView) 1 else 0
        return submitRequest
    }
    /**
     * Always returns a two-character string starting with "|". If fingerprint pay is not opened,
     * the result is "|6". If it is opened, the result is "|5" when the user chose fingerprint and
     * the device supports it, and "|4" in every other case. The device check alone does not decide
     * it: opened but not chosen gives "|4".
     */
    private fun getForStatistics(cacheBean: FastPayCacheBean): String {
        var forStatistics = ""
        if (cacheBean.accountInfoModel.hasOpenFingerPay) {
            if (cacheBean.willUseFingerPay && cacheBean.accountInfoModel.isNativeSupportFinger) {
                forStatistics += "|" + "5"
            } else {
                forStatistics += "|" + "4"
            }
        } else {
            forStatistics += "|" + "6"
        }
        return forStatistics
    }
    private fun getVerifyCode(cacheBean: FastPayCacheBean): String {
        var verifyCode = ""
        // With no risk info, a null map or an empty map, the method returns "". The caller sends
        // that as riskVerifyCode.
        if (cacheBean.riskCtrlInfo != null && cacheBean.riskCtrlInfo.riskTypeInfoMap != null && cacheBean.riskCtrlInfo.riskTypeInfoMap.size > 0) {
            // Picks one input code from the risk entries that passed and have a non-empty code. A
            // Credit entry counts only when its bound card is the currently selected card, and it
            // ends the search. Any other type sets the code but keeps looping, so a later entry
            // can overwrite it. Example: a passed non-Credit entry with "111" followed by a
            // matching Credit entry with "222" gives "222". A Credit entry for a different card is
            // skipped, and "111" stays.
            for ((key, value) in cacheBean.riskCtrlInfo.riskTypeInfoMap) {
                val subtypeInfo = cacheBean.riskCtrlInfo.riskTypeInfoMap[key]
                if (subtypeInfo != null && subtypeInfo.riskCtrlPassed && !StringUtil.emptyOrNull(subtypeInfo.verifyCodeFromInput)) {
                    // Credit entries without a bindCardInformationModel fall through. They match
                    // neither branch, because the else-if requires a non-Credit key.
                    if (key == BasicPayTypeEnum.Credit && subtypeInfo.bindCardInformationModel != null && PaymentDBUtil.is2CardTheSameCard(cacheBean.selectedPayInfo.selectedCard, subtypeInfo.bindCardInformationModel)) {
                        verifyCode = subtypeInfo.verifyCodeFromInput
                        break
                    } else if (key != BasicPayTypeEnum.Credit) {
                        verifyCode = subtypeInfo.verifyCodeFromInput
                    }
                }
            }
        }
        return verifyCode
    }
    /**
     * Returns an empty discount model when no discount was requested. It copies the requested
     * discount's fields one by one, so the request never shares the cache's model object.
     */
    private fun buildDiscountModel(cacheBean: FastPayCacheBean): SDiscountSubInformationModel {
        val sDiscountSubInformationModel = SDiscountSubInformationModel()
        val model = cacheBean.requestDiscountModel
        if (model != null) {
            sDiscountSubInformationModel.discountKey = model.discountKey
            sDiscountSubInformationModel.discountAmount = model.discountAmount
            sDiscountSubInformationModel.extend = model.extend
            sDiscountSubInformationModel.discountTitle = model.discountTitle
            sDiscountSubInformationModel.discountType = model.discountType
            sDiscountSubInformationModel.methodId = model.methodId
            sDiscountSubInformationModel.discountLimitAmount = model.discountLimitAmount
        }
        return sDiscountSubInformationModel
    }
    private fun buildPasswordModel(cacheBean: FastPayCacheBean): PassportInformationModel {
        val passportInformationModel = PassportInformationModel()
        // The request gets whatever touchPayInfo.clone() returns, cast to TouchPayInfoModel. If
        // clone returns any other type, the cast throws ClassCastException and the build fails.
        passportInformationModel.touchPayInfoModel = cacheBean.touchPayInfo.clone() as ctrip.android.pay.foundation.server.model.TouchPayInfoModel
        passportInformationModel.faceRegToken = cacheBean.faceAuthToken
        return passportInformationModel
    }
    /**
     * Returns an empty list when no coordinate is cached, and otherwise a list with exactly one
     * entry. No location lookup is started here.
     */
    private fun buildCoordinateItemList(): ArrayList<BasicCoordinateModel?> {
        val coordinateItemList = ArrayList<BasicCoordinateModel?>()
        val cached = PayLocationUtil.getCachedCoordinate()
        if (cached != null) {
            val coordinateModel = BasicCoordinateModel()
            // Stores latitude and longitude as strings, using the number's default toString form,
            // for example "31.2304".
            coordinateModel.latitude = cached.latitude.toString() + ""
            coordinateModel.longitude = cached.longitude.toString() + ""
            coordinateItemList.add(coordinateModel)
        }
        return coordinateItemList
    }
    /**
     * Returns an empty list unless the selected pay type is exactly 1024. This is an equality
     * test, not a bit test, so 1024 combined with other flags, such as 1026, also yields an empty
     * list.
     */
    private fun buildFncModelList(cacheBean: FastPayCacheBean): ArrayList<FinanceExtendPayWaySubInformationModel?> {
        val modelArrayList = ArrayList<FinanceExtendPayWaySubInformationModel?>()
        // 1024: staged (take-spend) payment
        if (cacheBean.selectedPayInfo.selectPayType == 1024) {
            val model = FinanceExtendPayWaySubInformationModel()
            // For type 1024, the take-spend info, its stage page model, canUsedBalance,
            // mainOrderAmount and the selected stage's stageFee must all be non-null. Otherwise a
            // `!!` throws NullPointerException, and neither request can be built.
            val takeSpendStageViewPageModel = cacheBean.takeSpandInfoModel!!.takeSpendStageViewPageModel
            model.brandId = takeSpendStageViewPageModel!!.brandId
            model.brandType = takeSpendStageViewPageModel.brandType
            model.channelId = takeSpendStageViewPageModel.channelId
            model.paymentWayID = takeSpendStageViewPageModel.paymentWayID
            // New PriceType instances are made from the price values, so the request does not hold
            // the cache's PriceType objects.
            model.canUsedBalance = PriceType(takeSpendStageViewPageModel.canUsedBalance!!.priceValue)
            model.payCurrency = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.payCurrency
            // The staged amount is always the full main order amount, not a split share.
            model.payAmount = PriceType(cacheBean.orderInfoModel.mainOrderAmount!!.priceValue)
            model.stageKey = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageKey
            model.stageCount = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageCount
            model.stageFee = PriceType(cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageFee!!.priceValue)
            model.repaymentCurrency = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.repaymentCurrency
            model.stageRepaymentAmount = cacheBean.takeSpandInfoModel.takeSpendStageViewPageModel.selectStageInfoModel.stageRepaymentAmount
            model.status = cacheBean.financeExtendPayWayInformationModel.status
            model.couponInfoList = cacheBean.takeSpandInfoModel.stageInfoModel.coupons
            model.realSource = cacheBean.financeExtendPayWayInformationModel.realSource
            model.cid = cacheBean.takeSpandInfoModel.stageInfoModel.cid
            model.contracUserName = cacheBean.takeSpandInfoModel.stageInfoModel.contracUserName
            model.contractIdentityCode = cacheBean.takeSpandInfoModel.stageInfoModel.contractIdentityCode
            model.contractMobile = cacheBean.takeSpandInfoModel.stageInfoModel.contractMobile
            model.pid = cacheBean.takeSpandInfoModel.stageInfoModel.pID
            model.verifySerialNo = cacheBean.takeSpandInfoModel.stageInfoModel.verifySerialNo
            model.supportCycleDeduct = cacheBean.financeExtendPayWayInformationModel.supportCycleDeduct
            modelArrayList.add(model)
        }
        return modelArrayList
    }
    /**
     * Fills third-party pay data only when the WeChat or Alipay bit is set in selectPayType.
     * Otherwise it returns an empty model. Either way it records the resulting brandId on the
     * cache bean.
     */
    private fun buildThirdModel(cacheBean: FastPayCacheBean?): SubmitThirdPayInformationModel {
        val submitThirdPayInformationModel = SubmitThirdPayInformationModel()
        val selectPayInfo = cacheBean!!.selectedPayInfo
        var thirdPayInformationModel: ThirdPayInformationModel? = null
        // 0x100: WeChat, 0x80: Alipay
        if (selectPayInfo.selectPayType and 0x100 == 256) {
            thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(cacheBean, "WechatQuick")
        } else if (selectPayInfo.selectPayType and 0x80 == 128) {
            thirdPayInformationModel = FastPayOperateUtil.getThirdPayModel(cacheBean, "AlipayQuick")
        }
        // getThirdPayModel may find no model for the brand. The submit model then stays empty,
        // even though a third-party bit was set.
        if (thirdPayInformationModel != null) {
            submitThirdPayInformationModel.paymentWayID = thirdPayInformationModel.paymentWayID
            submitThirdPayInformationModel.brandId = thirdPayInformationModel.brandId
            submitThirdPayInformationModel.brandType = thirdPayInformationModel.brandType
            submitThirdPayInformationModel.channelId = thirdPayInformationModel.channelId
            submitThirdPayInformationModel.amount = cacheBean.selectedPayInfo.thirdPayAmount
            submitThirdPayInformationModel.collectionId = thirdPayInformationModel.collectionId
            submitThirdPayInformationModel.status = thirdPayInformationModel.status
            // Checks bit 0x20 of the channel status. When it is set, cancel and return URLs are
            // sent. When it is clear, only the app scheme is sent, so the two groups are never
            // sent together.
            if (submitThirdPayInformationModel.status and 0x20 == 32) {
                submitThirdPayInformationModel.cancelUrl = CtripPayInit.cancelUrl
                submitThirdPayInformationModel.returnUrl = CtripPayInit.returnUrl
            } else {
                submitThirdPayInformationModel.scheme = CtripPayInit.aliScheme
            }
            // cmdCode is copied only for these two brand IDs, compared ignoring case, and only
            // when the cache holds a non-empty value.
            if ("WechatQuick".equals(thirdPayInformationModel.brandId, ignoreCase = true) || "AlipayQuick".equals(thirdPayInformationModel.brandId, ignoreCase = true)) {
                if (!StringUtil.emptyOrNull(cacheBean.cmdCode)) submitThirdPayInformationModel.cmdCode = cacheBean.cmdCode
            }
            // The WeChat app id is placed in extend for both brands, Alipay included.
            submitThirdPayInformationModel.extend = PayWechatUtil.getWechatAppid()
            submitThirdPayInformationModel.supportCycleDeduct = thirdPayInformationModel.supportCycleDeduct
        }
        // This runs even when no third-party model was found. currentBrandId then takes whatever
        // brandId an empty SubmitThirdPayInformationModel holds, which replaces any earlier value.
        cacheBean.currentBrandId = submitThirdPayInformationModel.brandId
        return submitThirdPayInformationModel
    }
    /**
     * The cache bean must be non-null, or the `!!` throws. Amount, status, pay type and details
     * are copied only when the wallet is selected, or selected as the only method.
     */
    private fun buildWalletInfoModel(cacheBean: FastPayCacheBean?): BindPayWalletInformationModel {
        val bindPayWalletInformationModel = BindPayWalletInformationModel()
        if (cacheBean!!.walletData != null && (cacheBean.walletData.isSelectedWallet || cacheBean.walletData.isOnlySelectWallet)) {
            bindPayWalletInformationModel.walletAmount = cacheBean.walletInformationModel.walletAmount
            bindPayWalletInformationModel.walletStatus = cacheBean.walletInformationModel.walletStatus
            bindPayWalletInformationModel.walletPayType = cacheBean.walletInformationModel.walletPayType
            bindPayWalletInformationModel.walletDetailsList = cacheBean.walletInformationModel.walletDetailsList
        }
        // supportCycleDeduct is copied whether or not the wallet is selected. This requires
        // walletInformationModel to be present even when the wallet is unused.
        bindPayWalletInformationModel.supportCycleDeduct = cacheBean.walletInformationModel.supportCycleDeduct
        return bindPayWalletInformationModel
    }
    /**
     * Fills card data only when bit 2 of selectPayType is set. For example, 0x102 qualifies, and
     * 0x100 returns an empty card model. Stored-card fields always come from the selected card.
     * Page input is added only when bankCard is non-null.
     */
    private fun buildCardModel(cacheBean: FastPayCacheBean?, bankCard: BankCardPageModel?): BindPayBankCardInformationModel {
        val bindPayBankCardInformationModel = BindPayBankCardInformationModel()
        val selectPayInfo = cacheBean!!.selectedPayInfo
        if (selectPayInfo.selectPayType and 2 == 2) { //绑卡
            bindPayBankCardInformationModel.bindCardID = selectPayInfo.selectedCard.bindCardID
            bindPayBankCardInformationModel.cardAmount = cacheBean.selectedPayInfo.cardAmount
            bindPayBankCardInformationModel.limitAmout = selectPayInfo.selectedCard.limitAmount
            bindPayBankCardInformationModel.brandID = cacheBean.selectedPayInfo.selectedCard.brandID
            bindPayBankCardInformationModel.cardStatus = cacheBean.selectedPayInfo.wrapSelectedCardModel.cardStatus
            bindPayBankCardInformationModel.brandType = cacheBean.selectedPayInfo.selectedCard.brandType
            bindPayBankCardInformationModel.channelID = cacheBean.selectedPayInfo.selectedCard.channelID
            bindPayBankCardInformationModel.paymentWayID = cacheBean.selectedPayInfo.selectedCard.paymentWayID
            bindPayBankCardInformationModel.cardBitmap = cacheBean.selectedPayInfo.selectedCard.cardBitmap
            bindPayBankCardInformationModel.cardType = cacheBean.selectedPayInfo.selectedCard.cardType
            bindPayBankCardInformationModel.sCardInfoId = cacheBean.selectedPayInfo.selectedCard.sCardInfoId
            bindPayBankCardInformationModel.cardNumber = cacheBean.selectedPayInfo.selectedCard.cardNumber
            bindPayBankCardInformationModel.collectionId = cacheBean.selectedPayInfo.selectedCard.collectionId
            bindPayBankCardInformationModel.cardNoRefID = cacheBean.selectedPayInfo.selectedCard.cardNoRefID
            // The values typed on the page (CVV, expiry date, holder, ID, phone, reference ID and
            // SMS code) are copied as given. No check is made here that they are non-empty.
            if (bankCard != null) {
                bindPayBankCardInformationModel.cVV2 = bankCard.cvv
                bindPayBankCardInformationModel.expireDate = bankCard.getExpireDate()
                bindPayBankCardInformationModel.cardHolder = bankCard.cardHolder
                val customerIDCardOperateItemModel = bankCard.idCardChildModel
                // Both ID card fields are left unset when the page has no ID card child model.
                if (customerIDCardOperateItemModel != null) {
                    bindPayBankCardInformationModel.iDCardType = customerIDCardOperateItemModel.iDCardType
                    bindPayBankCardInformationModel.iDCardNumber = customerIDCardOperateItemModel.iDCardNo
                }
                bindPayBankCardInformationModel.mobilephone = bankCard.phoneNO
                bindPayBankCardInformationModel.referenceID = bankCard.referenceID
                bindPayBankCardInformationModel.verifyCode = bankCard.verifyCode
            }
            // Set only inside the card branch. Non-card payments leave this field at the model's
            // default.
            bindPayBankCardInformationModel.supportCycleDeduct = cacheBean.selectedPayInfo.selectedCard.supportCycleDeduct
        }
        return bindPayBankCardInformationModel
    }
}
