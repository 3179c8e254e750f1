/*
 * Sends the "paymentListSearch" request for an order and turns the response into state on a
 * PaymentCacheBean. sendRequest builds the body from the bean (pay token, mark info, coordinates)
 * and gives the network client both the caller's callback and subCallback. subCallback handles
 * non-success head codes, copies order fields through parseOrderInfo, then calls
 * handleIncrementDB. That method loads the text list through DBDowngradeHandle and only then runs
 * parseData, whose parsers run in a fixed order because later ones read fields that earlier ones
 * set. Besides the bean, the code writes process-wide state: PayAppSceneUtil.payToken,
 * PayABTest.abTestInfo, CtripPayInit.isHTTP, CtripPayInit.isFrontPay and an optional second bean
 * kept in PayDataStore.
 */
package ctrip.android.pay.http.service

import android.content.Context
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.db.CTStorage
import ctrip.android.basebusiness.env.Env
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.CardUtil
import ctrip.android.pay.business.db.PaymentDatabaseHandler
import ctrip.android.pay.business.http.model.MarkInfo
import ctrip.android.pay.business.increment.DBDowngradeHandle
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.sms.SMSRule
import ctrip.android.pay.business.travelticket.TravelTicketPaymentModel
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum
import ctrip.android.pay.business.travelticket.WalletPaymentViewModel
import ctrip.android.pay.business.utils.PayABTest
import ctrip.android.pay.business.utils.PayAppSceneUtil
import ctrip.android.pay.business.utils.PayCheckUtil
import ctrip.android.pay.business.utils.PayCommonBussinessUtil
import ctrip.android.pay.business.viewmodel.ABTestInfo
import ctrip.android.pay.business.viewmodel.AlertWindowInfo
import ctrip.android.pay.foundation.data.PayDataStore
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayHttpServerHelper
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.AuthenticationUserInformationModel
import ctrip.android.pay.foundation.server.model.CardInstallmentModel
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLocationUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PaySPUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.foundation.viewmodel.TextItemModel
import ctrip.android.pay.http.model.AuthenticationUserInfo
import ctrip.android.pay.http.model.BankCardInfo
import ctrip.android.pay.http.model.CreditDeduction
import ctrip.android.pay.http.model.DigitalCurrency
import ctrip.android.pay.http.model.DisplayInfo
import ctrip.android.pay.http.model.FrontCashierInfo
import ctrip.android.pay.http.model.OrderInfo
import ctrip.android.pay.http.model.OwnPayDisplayInfo
import ctrip.android.pay.http.model.PayCatalogInfo
import ctrip.android.pay.http.model.PaymentListSearchRequest
import ctrip.android.pay.http.model.PaymentListSearchResponse
import ctrip.android.pay.http.model.ThirdPartyInfo
import ctrip.android.pay.http.model.WalletInfo
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.third.IPayUnionThird
import ctrip.android.pay.third.PayThirdFactory
import ctrip.android.pay.utils.PayTakeSendUtilV2
import ctrip.android.pay.utils.PayWriteLogError
import ctrip.android.pay.view.sdk.ordinarypay.OrdinaryPayUtil
import ctrip.android.pay.view.sdk.ordinarypay.PayInfoParser
import ctrip.android.pay.view.utils.CreditCardTransHTTPUtil
import ctrip.android.pay.view.utils.DiscountUtils
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.utils.ThirdPayManager
import ctrip.android.pay.view.viewmodel.PayInfoModel
import ctrip.android.pay.view.viewmodel.thirdpay.DigitalCurrencyPayViewModel
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayExtendModel
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ctrip.business.handle.PriceType
import ctrip.foundation.FoundationLibConfig
import ctrip.foundation.util.StringUtil
import org.json.JSONObject

/**
 * 普通支付发请求类：31100102
 */
object PayListSearchHttp {

    /**
     * Builds a fresh bean for the front-cashier copy and carries over only the caller, the order's
     * common model, the pay result model and the request id. Every other field keeps the
     * PaymentCacheBean defaults until loadPayFrontCacheBean parses the response into it.
     */
    private fun getPaymentFrontCacheBean(paymentCacheBean: PaymentCacheBean): PaymentCacheBean {

        val bean = PaymentCacheBean()
        bean.caller = paymentCacheBean.caller

        bean.orderInfoModel?.payOrderCommModel =
                paymentCacheBean.orderInfoModel?.payOrderCommModel

        bean.payResultModel = paymentCacheBean.payResultModel

        // The elvis fallback stores a missing source requestId as an empty string instead of null.
        bean.orderInfoModel.payOrderCommModel.requestId =
                paymentCacheBean.orderInfoModel?.payOrderCommModel?.requestId ?: ""

        return bean
    }

    /**
     * Collects the userFrom codes and otherTags sent in the request's markInfo, and asks
     * OrdinaryPayUtil for the supported pay infos for the given stage count. The context argument
     * is not read.
     */
    private fun getMarkInfo(stageCount: Int?, context: Context?): MarkInfo {
        val info = MarkInfo()

        val userFrom = mutableListOf<String>()
        if (PayWechatUtil.hasWeChatMark()) {
            userFrom.add("10")
        }

        // "48" is added at most once. For example, with accessibility mode on and the
        // test-environment "old_payment" switch also on, this branch adds it, and the next check
        // finds it already present and skips.
        if (FoundationLibConfig.getBaseInfoProvider().agingAccessibleMode ||
            FoundationLibConfig.getBaseInfoProvider().voiceOverEnabled
        ) {
            userFrom.add("48")
        }

        if (Env.isTestEnv() && PaySPUtil.getInfoInPaySP("old_payment", false) == true
            && !userFrom.contains("48")
        ) {
            userFrom.add("48")
        }

        // isFrontPay is a one-shot flag that is cleared here. Only the first request built after
        // it was set carries the "3" tag; later requests send no otherTags.
        if (CtripPayInit.isFrontPay) {
            val list = mutableListOf<String>()
            list.add("3")
            info.otherTags = list
            CtripPayInit.isFrontPay = false
        }

        info.userFrom = userFrom
        info.supportPayInfos = OrdinaryPayUtil.getSupportPayInfos(stageCount)

        return info
    }

    /**
     * Returns null when there is no bean, which leaves the request body empty. The pay token is
     * also written to PayAppSceneUtil.payToken, so building the body changes global state. A
     * missing token becomes an empty string in both places.
     */
    private fun getPaymentListSearchRequest(
        paymentCacheBean: PaymentCacheBean?,
        context: Context?
    ): PaymentListSearchRequest? {
        paymentCacheBean ?: return null

        val request = PaymentListSearchRequest()
        PayAppSceneUtil.payToken = paymentCacheBean.orderInfoModel?.payOrderCommModel?.payToken ?: ""
        request.payToken = paymentCacheBean.orderInfoModel?.payOrderCommModel?.payToken ?: ""
        request.markInfo = getMarkInfo(paymentCacheBean.stageCount, context)
        request.coordinateList = PayLocationUtil.getCoordinateList()

        return request
    }

    /**
     * Builds the internal callback passed to PayNetworkClient alongside the caller's own callback.
     * startTime is captured when this object is created inside sendRequest, so both time-cost
     * traces measure from the moment the request is sent.
     */
    private fun subCallback(paymentCacheBean: PaymentCacheBean?): PayHttpCallback<PaymentListSearchResponse> {
        return object : PayHttpCallback<PaymentListSearchResponse> {

            val startTime = System.currentTimeMillis()
            /**
             * A null bean or null response ends the callback silently. The success time-cost trace
             * is logged for every non-null response, including ones with a failing head code,
             * because it runs before the code check.
             */
            override fun onSucceed(response: PaymentListSearchResponse?) {
                paymentCacheBean ?: return

                response ?: return

                PayUbtLogUtil.payLogTraceTimeCost(
                    "o_pay_timecost_31100102_succeed",
                    "" + paymentCacheBean.orderInfoModel.payOrderCommModel.orderId,
                    "" + paymentCacheBean.orderInfoModel.payOrderCommModel.requestId,
                    "" + paymentCacheBean.busType,
                    "" + (System.currentTimeMillis() - startTime)
                )
                // Any head code other than 100000 ends processing here, so no order or list data
                // is parsed. Code 4 sets isCRNPay and code 6 sets isDegradePay; every other
                // failing code sets both flags to false.
                if (response.head.code != 100000) {
                    paymentCacheBean.isCRNPay = response.head.code == 4
                    paymentCacheBean.isDegradePay = response.head.code == 6
                    if (paymentCacheBean.isDegradePay) {
                        // In the degrade case the fallback link is the value of the extend entry
                        // keyed "paylink", or empty if that entry is absent. fromNative=1 and then
                        // the talneLioId trace parameter are appended to it.
                        val payLink =
                            response.extend?.firstOrNull { it.key == "paylink" }?.value ?: ""
                        paymentCacheBean.payLink =
                            PayCheckUtil.urlAppendParam(payLink, "fromNative=1")
                        val tracePv = "talneLioId=" + PayHttpServerHelper.talneLioId
                        paymentCacheBean.payLink =
                            PayCheckUtil.urlAppendParam(paymentCacheBean.payLink, tracePv)

                        // When the finished link carries fromNativeData=1 and the raw response
                        // bytes are present, two entries are written to "rn_payment_middle_plat"
                        // storage. The raw body goes under the pay token, with orderValidity as
                        // the last argument (0 when missing). The elapsed request time goes under
                        // "<payToken>-31100102", with 30000 as the last argument.
                        val isExistFromNativeData =
                            PayCheckUtil.getQueryParameter(
                                paymentCacheBean.payLink,
                                "fromNativeData"
                            ) == "1"
                        if (isExistFromNativeData && response.originData != null) {
                            val payToken = paymentCacheBean.orderInfoModel?.payOrderCommModel?.payToken
                            val orderValidity =
                                (response.orderInfo?.orderValidity)?.toLong() ?: 0L
                            PayLogUtil.payLogDevTrace(
                                "o_pay_save_order_info_fromNativeData",
                                "payToken:$payToken,orderValidity:$orderValidity"
                            )
                            CTStorage.getInstance().set(
                                "rn_payment_middle_plat",
                                payToken, String(response.originData ?: ByteArray(0)),
                                orderValidity
                            )
                            CTStorage.getInstance().set(
                                "rn_payment_middle_plat",
                                "$payToken-31100102",
                                (System.currentTimeMillis() - startTime).toString(), 30000
                            )
                        }
                    }
                    return
                }
                // parseOrderInfo returns true when the order cannot be used: the bean or orderInfo
                // is missing, or the order parser rejects it. The head code is then rewritten to
                // -2, so later readers of this response object see a failure code, and
                // handleIncrementDB is never reached.
                if (parseOrderInfo(paymentCacheBean, response.orderInfo)) {
                    response.head?.code = -2
                    return
                }
                handleIncrementDB(response, paymentCacheBean)
            }

            /**
             * Failures are logged in two classes by elapsed time. At 10000 ms or more the failure
             * is reported as a timeout at level P2; anything shorter is a network error at level
             * P1. For example, a failure after 12000 ms logs "o_pay_102_request_timeout", and one
             * after 800 ms logs "o_pay_102_request_fail". A null error gives an empty code.
             */
            override fun onFailed(error: CTHTTPError<*>?) {
                paymentCacheBean ?: return
                PayUbtLogUtil.payLogTraceTimeCost(
                    "o_pay_timecost_31100102_failed",
                    "" + paymentCacheBean.orderInfoModel.payOrderCommModel.orderId,
                    "" + paymentCacheBean.orderInfoModel.payOrderCommModel.requestId,
                    "" + paymentCacheBean.busType,
                    "" + (System.currentTimeMillis() - startTime)
                )
                val timeCost = System.currentTimeMillis() - startTime
                if (timeCost >= 10000) {
                    val errorMessage = PayWriteLogError.PAY_102_NETWORK_TIMEOUT.errorMessage +
                            '=' + error?.exception?.errorCode
                    PayLogUtil.logDevTraceWithWarn(
                        "o_pay_102_request_timeout",
                        errorMessage, "P2", hashMapOf(
                            "serverCode" to "31100102", "code" to (error?.exception?.errorCode ?: ""),
                            "startTime" to startTime, "timeCost" to "${timeCost}ms"
                        )
                    )
                    return
                }else {
                    val errorMessage = PayWriteLogError.PAY_102_NETWORK_ERROR.errorMessage +
                            '=' + error?.exception?.errorCode
                    PayLogUtil.logDevTraceWithWarn(
                        "o_pay_102_request_fail",
                        errorMessage,"P1", hashMapOf(
                            "serverCode" to "31100102","code" to (error?.exception?.errorCode ?: ""),
                            "startTime" to startTime,"timeCost" to "${timeCost}ms"
                        )
                    )
                }
            }
        }
    }

    /**
     * Copies top-level order fields onto the bean and returns true to mean "stop", false when the
     * fields were copied. orderAmount goes through PayAmountUtils.formatY2F before being wrapped
     * in PriceType. Missing submitTimeOut and orderValidity default to 0. isRapidCashier is true
     * only when payMode is exactly "LOAN_PAY_FAST".
     */
    private fun parseOrderInfo(
        paymentCacheBean: PaymentCacheBean?,
        orderInfo: OrderInfo?
    ): Boolean {
        paymentCacheBean ?: return true
        orderInfo ?: return true
        // The order parser runs first, and when it returns true none of the fields below are
        // written.
        if (PayInfoParser.payOrderInfoParser(
                paymentCacheBean,
                orderInfo.payOrderInfo
            )
        ) {
            return true
        }
        paymentCacheBean.useEType = orderInfo.payType.toInt()
        paymentCacheBean.orderInfoModel.mainOrderAmount =
            PriceType(PayAmountUtils.formatY2F(orderInfo.orderAmount))
        paymentCacheBean.orderInfoModel.mainCurrency = orderInfo.orderCurrency
        paymentCacheBean.orderInfoModel.orderTitle = orderInfo.orderTitle
        paymentCacheBean.orderInfoModel.orderDesc = orderInfo.orderSubTitle
        paymentCacheBean.timeout = orderInfo.submitTimeOut ?: 0
        paymentCacheBean.orderValidity = orderInfo.orderValidity ?: 0
        paymentCacheBean.isRapidCashier = orderInfo.payMode == "LOAN_PAY_FAST"
        return false
    }

    /**
     * Runs after a successful, usable response. It upgrades the payment database, converts the
     * response's extend list into the bean's extend map and passes the "dataVersion" value (empty
     * if missing) to DBDowngradeHandle. All response parsing happens inside the callback that
     * textsHandle triggers, not in this method body.
     */
    fun handleIncrementDB(
        response: PaymentListSearchResponse?,
        paymentCacheBean: PaymentCacheBean?
    ) {
        response ?: return
        paymentCacheBean ?: return
        val paymentDatabaseHandler = PaymentDatabaseHandler.getInstance()
        paymentDatabaseHandler.upgradeDatabase(
            CtripPayInit
                .application
        )
        paymentCacheBean.extend =
            PayCommonBussinessUtil.keyValueItemListToMap(response.extend)
        DBDowngradeHandle(
            paymentCacheBean.extend?.get("dataVersion") ?: "",
            object : IncrementDataCallback {
                override fun callback(datasList: ArrayList<TextItemModel>?) {
                    // An empty or null text list stops here. Nothing from the response is parsed
                    // into the bean and no front-cashier copy is built; only a trace is logged.
                    if (CommonUtil.isListEmpty(datasList)) {
                        PayLogUtil.payLogDevTrace("o_pay_ordinary_datasList_empty")
                        return
                    } else {
                        // textList must be set before parseData, because parseText and the
                        // alertWindowInfo step in parseDisplayInfo read their strings from it.
                        datasList?.let {
                            paymentCacheBean.textList = it
                        }
                    }
                    parseData(paymentCacheBean, response)
                    loadPayFrontCacheBean(datasList, paymentCacheBean, response)
                }
            }).textsHandle()
    }

    /**
     * Does nothing unless PayABTest.isHitDisountBankNameB is on. It builds a second bean from the
     * main one, repeats the order and response parsing on it and stores it in PayDataStore under
     * "PAY_FRONT_FRAGMENT_CACHE_BEAN". The result of parseOrderInfo is not checked here, so the
     * copy is stored whatever that call returns.
     */
    internal fun loadPayFrontCacheBean(
        datasList: ArrayList<TextItemModel>?,
        paymentCacheBean: PaymentCacheBean,
        response: PaymentListSearchResponse
    ) {
        if (PayABTest.isHitDisountBankNameB) {
            val paymentFrontCacheBean = getPaymentFrontCacheBean(paymentCacheBean)
            parseOrderInfo(paymentFrontCacheBean, response.orderInfo)
            // The copy gets its own extend map converted from the response, because
            // getPaymentFrontCacheBean does not carry the main bean's map over.
            paymentFrontCacheBean.extend =
                PayCommonBussinessUtil.keyValueItemListToMap(response.extend)
            if (!datasList.isNullOrEmpty()) {
                paymentFrontCacheBean.textList = datasList
            }
            parseData(paymentFrontCacheBean, response)
            PayDataStore.putValue(
                "PAY_FRONT_FRAGMENT_CACHE_BEAN",
                paymentFrontCacheBean
            )
        }
    }

    /**
     * Fills the bean in a fixed order that later steps depend on. parseExtend reads the extend map
     * set in handleIncrementDB. parseText zeroes supportPayType before buildPayTakeSpend and
     * parseOwnPayDisplayInfo OR bits into it. parsePayCatalogInfo fills bankListOfUsed before
     * setPayRestrict scans it. parseMerchantAttributes sets isNeedPrecisedToJiao before
     * parseWalletData passes it to the wallet models. buildPayTakeSpend reads the mainOrderAmount
     * set earlier by parseOrderInfo.
     */
    internal fun parseData(paymentCacheBean: PaymentCacheBean, response: PaymentListSearchResponse) {
        parseExtend(paymentCacheBean, response.merchantAttributes)
        parseText(paymentCacheBean)
        parseFrontCashierInfo(paymentCacheBean, response.frontCashierInfo)
        parsePayCatalogInfo(paymentCacheBean, response.payCatalogInfo)
        setPayRestrict(paymentCacheBean, response.payCatalogInfo)
        parseDiscount(paymentCacheBean,response)
        parseDisplayInfo(paymentCacheBean, response.displayInfo)
        parseMerchantAttributes(paymentCacheBean, response.merchantAttributes)
        parseWalletData(paymentCacheBean, response.payCatalogInfo?.walletInfo)
        parseTripPointInfo(paymentCacheBean, response.payCatalogInfo?.creditDeduction)
        parseCardInstallment(paymentCacheBean,response.displayInfo)
        parseAuthenticationUser(paymentCacheBean,response.authenticationUserInfo)
        parseUserInfo(paymentCacheBean,response.userInfoAttributes)
    }

    private fun parseDiscount(cacheBean: PaymentCacheBean, response: PaymentListSearchResponse) {
        DiscountUtils.initDiscount(cacheBean, response)
    }

    /**
     * Reads only the extend map's "abTest" entry. A non-empty value is parsed as ABTestInfo JSON,
     * stored on the bean and published to PayABTest.abTestInfo. A parse failure is logged and
     * leaves both previous values in place. initDebugABInfo runs in every case, after the parse.
     * The merchantAttributes argument is not read.
     */
    private fun parseExtend(paymentCacheBean: PaymentCacheBean, merchantAttributes: MutableList<String>?) {
        try {
            if (!StringUtil.emptyOrNull(paymentCacheBean.extend?.get("abTest"))) {
                paymentCacheBean.abTestInfo = JSON.parseObject(
                    paymentCacheBean.extend?.get("abTest"),
                    ABTestInfo::class.java
                )
                PayABTest.abTestInfo = paymentCacheBean.abTestInfo
            }
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_abTestInfo_parse_error")
            e.printStackTrace()
        }
        PayABTest.initDebugABInfo()
    }

    /**
     * Before reading any text, it asks PayThirdFactory for the "UnionPayTask" and cancels that
     * task's init-info session if the result implements IPayUnionThird. The rest reads text-list
     * entries and tip entries by their fixed keys into bean fields.
     */
    private fun parseText(cardCacheBean: PaymentCacheBean) {
        val taskName = "UnionPayTask"
        val unionPayTask: IPayUnionThird? =
            PayThirdFactory.createPayThirdTask(taskName) as? IPayUnionThird
        unionPayTask?.cancelInitInfoSession()
        cardCacheBean.phoneRegularExpression = cardCacheBean.getStringFromTextList("31000101-33")
        cardCacheBean.thirdPayRepeatSubmitContent =
            cardCacheBean.getStringFromTextList("31000101-32")
        // An empty repeat-submit text from the list falls back to the bundled
        // payV2_third_resubmit_tip string.
        if (TextUtils.isEmpty(cardCacheBean.thirdPayRepeatSubmitContent)) {
            cardCacheBean.thirdPayRepeatSubmitContent =
                PayResourcesUtil.getString(R.string.payV2_third_resubmit_tip)
        }
        // Both verify-code rules are built by SMSRule from the raw text-list strings keyed
        // "31000101-30" and "31000101-31".
        cardCacheBean.creditVerifyCodeRule =
            SMSRule.getSmsRule(cardCacheBean.getStringFromTextList("31000101-30"))
        cardCacheBean.ristControlVerifyCodeRule =
            SMSRule.getSmsRule(cardCacheBean.getStringFromTextList("31000101-31"))
        // supportPayType is zeroed on every parse, so bits from an earlier response do not
        // survive. buildPayTakeSpend and parseOwnPayDisplayInfo OR their bits in afterwards.
        cardCacheBean.supportPayType = 0
        cardCacheBean.creditCardActivityTitle = cardCacheBean.getTextFromTips("24")
        cardCacheBean.creditCardActivityContent = cardCacheBean.getTextFromTips("25")
        cardCacheBean.debitCardActivityTitle = cardCacheBean.getTextFromTips("26")
        cardCacheBean.debitCardActivityContent = cardCacheBean.getTextFromTips("27")
        cardCacheBean.baiduWalletDisplayContent = cardCacheBean.getTextFromTips("40")
        cardCacheBean.takeSpendViewModel.takeSpendActivityContent =
            cardCacheBean.getTextFromTips("41")
        cardCacheBean.takeSpendViewModel.takeSpendActivityTitle =
            cardCacheBean.getTextFromTips("42")
    }

    /**
     * Applies only when the response has a policy and a non-empty status list; otherwise the
     * bean's front-cashier and risk-verify fields keep their earlier values.
     */
    private fun parseFrontCashierInfo(
        paymentCacheBean: PaymentCacheBean,
        frontCashierInfo: FrontCashierInfo?
    ) {
        if (frontCashierInfo != null && frontCashierInfo.policy != null && !CommonUtil.isListEmpty(
                frontCashierInfo.status
            )
        ) {
            // When the "frontHomeFragment" pay preference is true, the status list added is ["1"]
            // in place of the server's list.
            if (PaySPUtil.getInfoInPaySP("frontHomeFragment", false) == true) {
                paymentCacheBean.addFrontCashierStatus(arrayListOf("1"))
            } else {
                paymentCacheBean.addFrontCashierStatus(frontCashierInfo.status)
            }
            paymentCacheBean.riskVerifyViewModel?.riskShowPhoneNumber =
                frontCashierInfo.phoneNum
            paymentCacheBean.riskVerifyViewModel?.sendPhoneAreaCode =
                frontCashierInfo.phoneCountryCode
            paymentCacheBean.riskVerifyViewModel?.showPhoneNo = frontCashierInfo.showPhoneNo
            paymentCacheBean.validatePolicy = frontCashierInfo.policy.toInt()
            paymentCacheBean.showRetain = frontCashierInfo.showRetain
        }
    }

    /**
     * Builds the bean's pay-method models from the catalog. If bankCardList is not an ArrayList,
     * the safe cast passes null to CreditCardTransHTTPUtil.
     */
    private fun parsePayCatalogInfo(cacheBean: PaymentCacheBean?, payCatalogInfo: PayCatalogInfo?) {
        cacheBean ?: return
        cacheBean.bankListOfUsed = CreditCardTransHTTPUtil.getBankCardItemModels(payCatalogInfo?.bankCardList as? ArrayList<BankCardInfo>)
        buildPayTakeSpend(cacheBean, payCatalogInfo)
        buildThirdPayInfo(cacheBean, payCatalogInfo?.thirdPartyList)
        // Each cash entry is cloned before it is stored. An entry whose brandId equals
        // "LargeRemittance", ignoring case, becomes largeRemittanceModel, named from
        // payV2_large_remittance_type_name when the server name is blank. Every other entry is
        // written to cashInfoModel, so with several such entries the last one wins.
        payCatalogInfo?.cashInfoList?.apply {
            if (!isNullOrEmpty()) {
                payCatalogInfo.cashInfoList?.forEach {
                    if (it.brandId.equals("LargeRemittance", true)) {
                        cacheBean.largeRemittanceModel = it.clone() as ctrip.android.pay.http.model.CashInfo
                        if (cacheBean.largeRemittanceModel.name.isNullOrBlank()) {
                            cacheBean.largeRemittanceModel.name =
                                PayResourcesUtil.getString(R.string.payV2_large_remittance_type_name)
                        }
                    } else {
                        cacheBean.cashInfoModel = it.clone() as ctrip.android.pay.http.model.CashInfo
                    }
                }
            }
        }
        // Only the first guarantee entry is kept, as a clone.
        payCatalogInfo?.guaranteeInfoList?.apply {
            if (!isNullOrEmpty()) {
                cacheBean.guaranteeInfoModel = payCatalogInfo.guaranteeInfoList?.get(0)?.clone()
            }
        }
        buildDigitalCurrency(cacheBean, payCatalogInfo?.digitalCurrency)
    }

    /**
     * Does nothing unless the brand list has entries. Each brand becomes a
     * DigitalCurrencyPayViewModel appended to digitalCurrencyModel, which is not cleared first.
     */
    private fun buildDigitalCurrency(
        cacheBean: PaymentCacheBean,
        digitalCurrency: DigitalCurrency?
    ) {
        if (digitalCurrency != null && !digitalCurrency.brandList.isNullOrEmpty()) {
            cacheBean.digitalCurrencyViewModel.digitalCurrencyInformationModel =
                digitalCurrency
            digitalCurrency.brandList?.forEachIndexed { index, infoModel ->
                val viewModel = DigitalCurrencyPayViewModel()
                viewModel.name = infoModel.name
                // A thirdExtend string that fails to parse is swallowed, leaving extendModel at
                // its default.
                if (!TextUtils.isEmpty(infoModel.thirdExtend)) {
                    try {
                        viewModel.extendModel = JSON.parseObject(
                            infoModel.thirdExtend,
                            ThirdPayExtendModel::class.java
                        )
                    } catch (e: Throwable) {
                    }
                }
                viewModel.brandId = infoModel.brandId
                // For example, status ["1","3"] with switchTxt "x" gives isMaintain true and
                // maintainText "x". Status ["1"] gives false and an empty text even if switchTxt
                // is set. A null status counts as not in maintenance.
                val isMaintain = infoModel.status?.contains("3") ?: false
                viewModel.isMaintain = isMaintain
                val maintainText =
                    if (isMaintain && (infoModel.switchTxt?.isNotBlank() == true)) {
                        infoModel.switchTxt
                    } else {
                        ""
                    }
                viewModel.maintainText = maintainText
                viewModel.tag = 0x28
                viewModel.infoModel = infoModel.clone() as ThirdPartyInfo
                cacheBean.digitalCurrencyModel.add(viewModel)
            }
        }
    }

    /**
     * Uses only the first finance-extend pay way. An empty or missing list returns before any
     * take-spend field is touched.
     */
    private fun buildPayTakeSpend(mCacheBean: PaymentCacheBean, payCatalogInfo: PayCatalogInfo?) {
        if (payCatalogInfo?.financeExtendPayWayInfoList.isNullOrEmpty()) {
            return
        }
        mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel =
            payCatalogInfo?.financeExtendPayWayInfoList!![0]
        // The view info is computed from the gift-card page's still-to-pay amount and the order
        // amount that parseOrderInfo parsed.
        mCacheBean.takeSpendViewModel.info = PayTakeSendUtilV2.buildTakeSpendViewModel(
            mCacheBean.giftCardViewPageModel.stillNeedToPay.priceValue,
            mCacheBean.orderInfoModel.mainOrderAmount.priceValue,
            mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel
        )
        // A status containing "3" turns the switch state on, and its switchTxt (or "" when empty)
        // becomes takeSpendSwitchText. A status containing "11" sets canActivate. A null status
        // sets both to false.
        mCacheBean.isTakeSpendSwitch = (mCacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.status?.contains(
            "3"
        ) ?: false)
        if (mCacheBean.isTakeSpendSwitch) {
            mCacheBean.takeSpendSwitchText =
                if (TextUtils.isEmpty(mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.switchTxt)) "" else mCacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.switchTxt
        }
        mCacheBean.takeSpendMarketDisPlay =
            payCatalogInfo.financeExtendPayWayInfoList!![0].marketDisplay
        mCacheBean.takeSpendViewModel.canActivate =
            mCacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.status?.contains(
                "11"
            ) ?: false
        mCacheBean.stageInfoModel.realSource =
            payCatalogInfo.financeExtendPayWayInfoList!![0].realSource
        mCacheBean.stageInfoModel.fullName =
            mCacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.name
        mCacheBean.stageInfoModel.shortName =
            mCacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.pureName
        mCacheBean.stageInfoModel.logo =
            mCacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.logo
        // When shown, bit 0x200 is ORed into supportPayType. Since parseText zeroed the value
        // first, adding bit 2 later in parseOwnPayDisplayInfo gives 0x202, that is 514.
        if (mCacheBean.takeSpendViewModel.isTakeSpendShow) {
            mCacheBean.supportPayType = mCacheBean.supportPayType or 0x200
        }
    }

    /**
     * Rebuilds cardInstallmentList from scratch: it is cleared, then the installment rules of
     * every display pay way are converted by PayCardStageUtils and appended in order. A missing
     * tip becomes "" and a missing status becomes -1.
     */
    private fun parseCardInstallment(paymentCacheBean: PaymentCacheBean?, displayInfo: DisplayInfo?) {
        paymentCacheBean?.cardInstallmentList?.clear()
        displayInfo?.ownPayDisplayInfo?.displayPayways?.forEach { displayPayway ->
            paymentCacheBean?.cardInstallmentList?.let {
                val ruleList = displayPayway?.cardInstallmentRuleList
                val installmentList = mutableListOf<CardInstallmentModel>()
                displayPayway?.let {
                    ruleList?.forEach {rule->
                        installmentList.add(PayCardStageUtils.transformCardInstallmentRule(rule))
                    }
                }
                it.addAll(installmentList)
            }
        }
        paymentCacheBean?.selectedInstallmentTip =  displayInfo?.selectedInstallmentTip ?: ""
        paymentCacheBean?.selectedInstallmentStatus = displayInfo?.selectedInstallmentStatus?:-1
    }

    /**
     * Returns early when there is no display info, leaving every display-derived field on the bean
     * as it was.
     */
    private fun parseDisplayInfo(paymentCacheBean: PaymentCacheBean, displayInfo: DisplayInfo?) {
        displayInfo ?: return
        paymentCacheBean.ctripQuickPayAgreementTitle = displayInfo.quickPayAgreementTitle
        // tips is replaced by a map built from the response's key/value tip list.
        paymentCacheBean.tips =
            PayCommonBussinessUtil.keyValueItemListToMap(displayInfo.tips)
        paymentCacheBean.thirdPaySupportBottomDiscount = displayInfo.thirdPayBottomDiscount
        paymentCacheBean.selectPaytypeOfTripPointModel = displayInfo.selectPayTypeOfTripPoint
        val ownPayDisplayInfo = displayInfo.ownPayDisplayInfo
        // Missing finance-extend display values are stored as empty strings.
        paymentCacheBean.loanPayTitle = ownPayDisplayInfo?.financeExtendDisplay?.title ?: ""
        paymentCacheBean.loanPaymentStyle = ownPayDisplayInfo?.financeExtendDisplay?.loanTitleStyle ?: ""
        paymentCacheBean.stageInfoModel?.fundTitle = ownPayDisplayInfo?.financeExtendDisplay?.fundTitle ?: ""
        parseOwnPayDisplayInfo(paymentCacheBean, ownPayDisplayInfo)
        ThirdPayManager.buildThirdDisplayInfo(paymentCacheBean, displayInfo.thirdPartyDisplayInfoList)
        paymentCacheBean.bankPaymentDisplay = displayInfo.bankPaymentDisplay ?: ""
        paymentCacheBean.bankPaymentTip = displayInfo.bankPaymentTip ?: ""
        paymentCacheBean.showWalletUseReminder = ownPayDisplayInfo?.showWalletUseReminder ?: false
        paymentCacheBean.ratainInfo = displayInfo.ratainInfo
        // alertWindowInfo is a JSON string. Its dataKey names the text-list entry that holds the
        // window definition, and its type is copied onto the parsed result. If the string or that
        // entry fails to parse, the previous alertWindowInfo is kept.
        displayInfo.alertWindowInfo?.run {
            try {
                val objAlert = JSONObject(this)
                val tip = objAlert.optString("type","")
                val dataKey = objAlert.optString("dataKey","")
                val alertWindowInfo = JSON.parseObject(paymentCacheBean.getStringFromTextList(dataKey), AlertWindowInfo::class.java)
                alertWindowInfo.type = tip
                paymentCacheBean.alertWindowInfo = alertWindowInfo
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Turns numeric attribute strings into bit flags: each value n above 0 adds 1 shl (n - 1). For
     * ["1","3"] the flag is 1 + 4 = 5, and for ["0","2"] it is 2. Because bits are added rather
     * than ORed, a repeated entry counts again, so ["3","3"] gives 8. An entry that is not an
     * integer makes toInt throw. An empty or null list returns before the flag is reset.
     */
    private fun parseUserInfo(paymentCacheBean: PaymentCacheBean?, userInfoSaveAtt: MutableList<String>?) {
        if(CommonUtil.isListEmpty(userInfoSaveAtt)){
            return
        }
        paymentCacheBean?.userInfoSaveFlag = 0
        userInfoSaveAtt?.forEach {
            it?.let {
                if(it.toInt()>0) {
                    val result = (1 shl (it.toInt() - 1))
                    paymentCacheBean?.userInfoSaveFlag = paymentCacheBean?.userInfoSaveFlag!!.plus(result)
                }
            }
        }
        // hasOpenFingerPay is true only when the raw list contains the string "10", independent of
        // the bit sum above.
        paymentCacheBean?.payUserVerifyInfoModel?.payAccountInfoModel?.hasOpenFingerPay = userInfoSaveAtt?.contains("10") ?: false
    }

    /**
     * supportPaySelf is true when at least one display pay way has category "BankCard". A
     * non-empty bankListOfUsed ORs bit 2 into supportPayType.
     */
    private fun parseOwnPayDisplayInfo(
        cacheBean: PaymentCacheBean?,
        ownPayDisplayInfo: OwnPayDisplayInfo?
    ) {
        cacheBean ?: return
        val filter = ownPayDisplayInfo?.displayPayways?.filter {
            it.category == "BankCard"
        } ?: listOf()
        cacheBean.supportPaySelf = !CommonUtil.isListEmpty(filter.toMutableList())
        if (cacheBean.bankListOfUsed.size > 0) {
            cacheBean.supportPayType = cacheBean.supportPayType or 2
        }

        cacheBean.showLittleRedDot = ownPayDisplayInfo?.showLittleRedDot ?: false

        // A selected entry of a handled category sets defaultPayInfo; with several such selected
        // entries, the last one wins. Separately, every entry of a known category also updates its
        // own model below, whether selected or not.
        ownPayDisplayInfo?.displayPayways?.forEach {
            if (it.isSelected) {
                when (it.category) {
                    "BankCard" -> {
                        val payInfoModel =
                            PayInfoModel(2, CardUtil.getUesrCard(cacheBean, it.cardInfoId), it.brandId)
                        // 1: saved card, 7: new card with installment rules, 6: other new card
                        payInfoModel.clickPayType = if (!it.cardInfoId.isNullOrBlank()) {
                            1
                        } else if (!CommonUtil.isListEmpty(it.cardInstallmentRuleList)) {
                            7
                        } else {
                            6
                        }
                        cacheBean.defaultPayInfo = payInfoModel
                    }
                    "Appoint" -> {
                        // An Appoint selection has no card and always uses clickPayType 4; a
                        // CreditPay selection leaves clickPayType at its default.
                        val payInfoModel =
                            PayInfoModel(262144, null, it.brandId)
                        payInfoModel.clickPayType = 4
                        cacheBean.defaultPayInfo = payInfoModel
                    }
                    "CreditPay" -> {
                        cacheBean.defaultPayInfo =
                            PayInfoModel(512, null, it.brandId)
                    }
                }
            }
            when (it.category) {
                "BankCard" -> {
                    // The card is looked up by cardInfoId and added to bankListOfOwn whether or
                    // not a card was found; displayPayway is set only when one was.
                    val uesrCard = CardUtil.getUesrCard(cacheBean, it.cardInfoId)
                    uesrCard?.displayPayway = it
                    cacheBean.bankListOfOwn.add(uesrCard)
                }
                "CreditPay" -> {
                    // CreditPay entries copy the tag key and value into a new TagShowModel and
                    // fill the take-spend tip, cash balance and fund description.
                    cacheBean.takeSpendViewModel.tagShowModel = TagShowModel().apply {
                        text = it.tagShowInfo?.key
                        url = it.tagShowInfo?.value
                    }
                    cacheBean.takeSpendViewModel.selectedTip = it.selectedTip
                    cacheBean.takeSpendViewModel.cashBalance = it.cashBalance
                    cacheBean.stageInfoModel.fundDescInfo = it.caption
                }
                "CtripWallet" -> {
                    cacheBean.giftCardViewPageModel?.walletDisplayInfo = it
                }
                "CreditDeduction" -> {
                    cacheBean.payTripPointInfo?.tagShowModel = TagShowModel().apply {
                        text = it.tagShowInfo?.key
                        url = it.tagShowInfo?.value
                    }
                }
                "Appoint" -> {
                    // Appoint entries add the looked-up card the same way as BankCard entries.
                    // They also store the entry as buSelectedDiscountModel and set
                    // isCouponSelectedNewCard.
                    val uesrCard = CardUtil.getUesrCard(cacheBean, it.cardInfoId)
                    uesrCard?.displayPayway = it
                    cacheBean.bankListOfOwn.add(uesrCard)
                    cacheBean.buSelectedDiscountModel = it
                    cacheBean.isCouponSelectedNewCard = true
                }
            }
        }
    }

    /**
     * Maps merchant attribute codes to flags: "1" sets isNeedPrecisedToJiao on both the gift-card
     * page model and the bean, and "2", "4", "5", "10", "11" and "12" set the flags below. A null
     * list sets every flag to false.
     */
    private fun parseMerchantAttributes(cacheBean: PaymentCacheBean?, attr: List<String>?) {
        cacheBean ?: return
        cacheBean.giftCardViewPageModel?.isNeedPrecisedToJiao = attr?.contains("1") ?: false
        cacheBean.isNeedPrecisedToJiao = attr?.contains("1") ?: false
        cacheBean.merchantSupport = attr?.contains("2") ?: false
        cacheBean.isCreditCardMore = attr?.contains("4") ?: false
        cacheBean.isDebitCardMore = attr?.contains("5") ?: false
        cacheBean.isCouponSelected = attr?.contains("10") ?: false
        cacheBean.isSupportWalletBindCard = attr?.contains("11") ?: false
        cacheBean.isNotSupportNewBindCard = attr?.contains("12") ?: false
    }

    /**
     * Replaces authenticationUser with a new model only when both arguments are present. A missing
     * name or id number becomes "", and a missing idType becomes 0.
     */
    private fun parseAuthenticationUser(paymentCacheBean: PaymentCacheBean?,authenUserInfoDTO:AuthenticationUserInfo?){
        authenUserInfoDTO ?: return
        paymentCacheBean ?: return
        paymentCacheBean.authenticationUser = AuthenticationUserInformationModel()
        paymentCacheBean.authenticationUser.authenticationName = authenUserInfoDTO.name ?: ""
        paymentCacheBean.authenticationUser.idType = authenUserInfoDTO.idType ?: 0
        paymentCacheBean.authenticationUser.idNum = authenUserInfoDTO.idNum ?: ""
    }

    /**
     * Processes only wallets whose list has entries. Entries of type 1 or 2 become
     * TravelTicketPaymentModel and type 5 becomes WalletPaymentViewModel; any other type is
     * skipped. travelTicketList is replaced with the new list.
     */
    private fun parseWalletData(cacheBean: PaymentCacheBean?, wallet: WalletInfo?) {
        wallet ?: return
        if (wallet.ctripPayInfoList.isNullOrEmpty()) {
            return
        }
        cacheBean?.run {
            val list = ArrayList<TravelTicketPaymentModel>()
            // walletMoneyOfTotal starts at 0 and takes the available amount of an available type-5
            // entry; if several are available, the last one wins.
            giftCardViewPageModel?.walletMoneyOfTotal?.priceValue = 0
            wallet.ctripPayInfoList?.forEach {
                if (it?.type == 1 || it?.type == 2) {
                    val model = TravelTicketPaymentModel()
                    model.setUpWithModelV2(it, cacheBean.isNeedPrecisedToJiao)
                    list.add(model)
                } else if (it?.type == 5) {
                    val walletModel = WalletPaymentViewModel()
                    walletModel.setUpWithProtoModelV2(it, cacheBean.isNeedPrecisedToJiao)
                    list.add(walletModel)
                    if (walletModel.mIsAvailable) {
                        giftCardViewPageModel?.walletMoneyOfTotal =
                            PriceType(walletModel.getAvailableAmount().priceValue)
                    }
                }
            }
            giftCardViewPageModel?.travelTicketList = list
        }
        // Runs only when the wallet list is non-empty, since the early returns above skip it.
        reCalcTicketTotalAmount(cacheBean)
    }

    /**
     * Zeroes travelMoneyOfTotal, then adds the available amount of every available ticket whose
     * type is X or Y. For example, an available X of 100, an available Y of 250 and an unavailable
     * X of 50 give 350.
     */
    private fun reCalcTicketTotalAmount(cacheBean: PaymentCacheBean?) {
        cacheBean ?: return
        cacheBean.giftCardViewPageModel.travelMoneyOfTotal.priceValue = 0L
        for (model in cacheBean.giftCardViewPageModel.travelTicketList) {
            if (model.mIsAvailable) {
                if (model.ticketType == TravelTicketTypeEnum.X || model.ticketType == TravelTicketTypeEnum.Y) {
                    cacheBean.giftCardViewPageModel.travelMoneyOfTotal.priceValue += model.availableAmount.priceValue
                }
            }
        }
    }

    /**
     * 支持积分抵扣现金
     */
    private fun parseTripPointInfo(cacheBean: PaymentCacheBean?, pointInfo: CreditDeduction?) {
        // A missing bean, missing point info or empty brandId leaves payTripPointInfo.infoModelV2
        // unchanged.
        cacheBean ?: return
        pointInfo ?: return
        if (pointInfo.brandId.isNullOrEmpty()) {
            return
        }
        cacheBean.payTripPointInfo.infoModelV2 = pointInfo
    }

    /**
     * Reads the restriction lists from the bean's own payRestrictModel; the payCatalogInfo
     * argument is not read. A non-empty white list takes priority and returns before the black
     * list is checked. With exactly one white entry, the used card with the matching brandId
     * becomes payRestrictCard, and the last match wins. With two or more entries, no card is
     * chosen.
     */
    private fun setPayRestrict(paymentCacheBean: PaymentCacheBean, payCatalogInfo: PayCatalogInfo) {
        val model = paymentCacheBean.payRestrictModel

        if (model.whitePaymentWayIDList?.isNotEmpty() == true) {
            paymentCacheBean.isPayRestrict = true
            if (model.whitePaymentWayIDList.size == 1) {
                paymentCacheBean.bankListOfUsed.forEach { card ->
                    if (card.bankCardInfo.brandId ==
                        model.whitePaymentWayIDList[0].whitePaymentWayID) {
                        paymentCacheBean.payRestrictCard = card
                    }
                }
            }
            return
        }
        // A black list matters only when the white list is empty, and it sets both restrict flags.
        if (model.blackPaymentWayIDList?.isNotEmpty() == true) {
            paymentCacheBean.isPayRestrict = true
            paymentCacheBean.isPayRestrictBlack = true
        }
    }

    /**
     * 普通支付发送请求
     */
    fun sendRequest(
        paymentCacheBean: PaymentCacheBean?,
        context: Context?,
        isShowLoading: Boolean? = true,
        mainCallback: PayHttpCallback<PaymentListSearchResponse>
    ) {
        // isHTTP is set before the null check, so the flag is set even when no request is sent.
        CtripPayInit.isHTTP = true
        paymentCacheBean ?: return
        val builder = PayRequest.Builder()
        // A loading dialog is attached only when isShowLoading is true; null counts as false. Its
        // fragment manager is null unless the context is a FragmentActivity.
        val fragmentManager = if (context is FragmentActivity) context.supportFragmentManager else null
        val request = builder.setBodyData(getPaymentListSearchRequest(paymentCacheBean, context))
            .serviceCode("paymentListSearch").responseClass(PaymentListSearchResponse::class.java)
            .apply { if (isShowLoading == true) builder.setPayLoading(PayRequest.PayLoading(fragmentManager)) }.build()
        System.currentTimeMillis()
        PayUbtLogUtil.payLogTrace(
            "o_pay_sendGetPayOrderInfo",
            "" + paymentCacheBean.orderInfoModel.payOrderCommModel.orderId,
            "" + paymentCacheBean.orderInfoModel.payOrderCommModel.requestId,
            "" + paymentCacheBean.busType, "", ""
        )
        // The client receives the caller's mainCallback and a new subCallback. The subCallback
        // fills the bean from the response and times the request from its creation here.
        PayNetworkClient.sendRequest(request, mainCallback, subCallback(paymentCacheBean))
    }

    /**
     * Appends one ThirdPayViewModel per third-party entry, each holding a clone of the entry.
     * isUnionPay is true when attachAttributes contains "8". thirdPayViewModels is not cleared
     * first, so the new models are added after whatever the bean already held.
     */
    private fun buildThirdPayInfo(cacheBean: PaymentCacheBean, thirdPartyList: List<ThirdPartyInfo>?) {
        thirdPartyList?.forEachIndexed { index, thirdPartyInfo ->
            val viewModel = ThirdPayViewModel()
            viewModel.infoModel = thirdPartyInfo.clone() as ThirdPartyInfo
            viewModel.brandId = thirdPartyInfo.brandId
            viewModel.isUnionPay = thirdPartyInfo.attachAttributes.contains("8")
            cacheBean.thirdPayViewModels.add(viewModel)
        }
    }

}
