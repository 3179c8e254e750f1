/*
 * Builds and sends the submitPayment request for a payment. It first resets the per-attempt state
 * on PaymentCacheBean and derives the list of pay-type codes from the order submit model. It then
 * fills a PaymentMethodInfo whose sub-lists come from the builder methods below, each reading the
 * same cache bean and order model. buildPayTypes must run first, because the card, third-party and
 * digital-currency builders only produce lists when their code is in that list. sendSubmit then
 * picks a loading indicator, attaches the extend JSON and any matching cached vChainToken, and
 * sends the request. It passes two callbacks: one turns head codes other than success into errors
 * for the caller, and the other hands results to PaymentSubmitResponseHandler.
 */
package ctrip.android.pay.http.service

import android.text.TextUtils

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSON

import ctrip.android.httpv2.CTHTTPError
import ctrip.android.httpv2.CTHTTPException
import ctrip.android.pay.R
import ctrip.android.pay.bankcard.util.PayCardUtil
import ctrip.android.pay.business.http.model.RouterInfo
import ctrip.android.pay.business.travelticket.TravelTicketTypeEnum
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.business.viewmodel.PaymentType
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.http.model.BillingAddress
import ctrip.android.pay.http.model.CardInfo
import ctrip.android.pay.http.model.CreditDeductionInfo
import ctrip.android.pay.http.model.DigitalCurrencyInfo
import ctrip.android.pay.http.model.FncExPayWayInfo
import ctrip.android.pay.http.model.LargeRemittanceInfo
import ctrip.android.pay.http.model.PayTypeDefine
import ctrip.android.pay.http.model.PaymentMethodInfo
import ctrip.android.pay.http.model.StageInfo
import ctrip.android.pay.http.model.SubmitCashInfo
import ctrip.android.pay.http.model.SubmitGuaranteeInfo
import ctrip.android.pay.http.model.SubmitPaymentRequest
import ctrip.android.pay.http.model.SubmitPaymentResponse
import ctrip.android.pay.http.model.ThirdPayInfo
import ctrip.android.pay.http.model.TokenPaymentInfo
import ctrip.android.pay.http.model.WalletInfoModel
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.submit.PayOrderSubmitModel
import ctrip.android.pay.view.PayUtil
import ctrip.android.pay.view.sdk.ordinarypay.PaymentSubmitResponseHandler
import ctrip.android.pay.view.utils.OrdinaryPayThirdUtils
import ctrip.android.pay.view.utils.PayCardStageUtils
import ctrip.android.pay.view.viewmodel.thirdpay.ThirdPayViewModel
import ctrip.business.handle.PriceType

import org.json.JSONObject

/**
 * Holds no fields. Every method reads from and writes to the PaymentCacheBean and order model
 * passed in, so calls for different payments share no state here.
 */
object PaySubmitHttp {

    /**
     * Entry point for a submit. It mutates cacheBean before sending. It needs no return value,
     * because the outcome arrives through the caller's callback and through
     * PaymentSubmitResponseHandler.
     */
    fun sendSubmit(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: PayOrderSubmitModel?,
        callback: PayHttpCallback<SubmitPaymentResponse>?,
        fragmentActivity: FragmentActivity? = null,
        showDefaultLoading: Boolean = false,
        isResubmit: Boolean = false
    ) {
        // Clears the result fields of any earlier attempt, so values read after this submit come
        // only from its own response.
        cacheBean?.errorCode = 0
        cacheBean?.errorMessage = ""
        cacheBean?.notifyOptType = 0
        cacheBean?.rcErrorType = 0
        // The previous pay number is captured before the field is cleared. It is sent back only
        // when isResubmit is true and it is non-empty.
        val payNo = cacheBean?.payNo ?: ""
        cacheBean?.payNo = ""
        cacheBean?.jsonExtend = ""
        val request = SubmitPaymentRequest()
        request.payToken = cacheBean?.orderInfoModel?.payOrderCommModel?.payToken
        // Pay types are computed once and reused. buildPaymentMethodInfo uses the same list to
        // decide which card, third-party and digital-currency entries to include.
        val payTypes = buildPayTypes(cacheBean, orderSubmitModel)
        request.payTypes = payTypes
        request.paymentMethodInfo =
            buildPaymentMethodInfo(cacheBean, orderSubmitModel, payTypes)
        request.riskAndPwdInfos = cacheBean?.riskVerifyViewModel?.riskAndPwdInfos
        request.srvToken = ""
        val map = HashMap<String, Any>()
        // 重新提交时带上原单号并通知继续
        if (isResubmit && !TextUtils.isEmpty(payNo)) {
            map["notifyContinue"] = 1
            request.payNo = payNo
        }
        // fingerPrintType is added whenever the device supports fingerprint, so the extend is then
        // always JSON. Otherwise the extend is the empty string unless the resubmit keys were
        // added. Example: a resubmit on a device without fingerprint gives {"notifyContinue":1},
        // while a first submit on such a device gives "".
        val extend = if (FingerPassUtil.isDeviceSupportFinger(fragmentActivity)) {
            map["fingerPrintType"] = 0
            JSON.toJSONString(map)
        } else {
            if (map.isEmpty()) "" else JSON.toJSONString(map)
        }
        request.extend = extend
        val startTime = System.currentTimeMillis()
        // The response handler is created before the request is built, because it also supplies
        // the key used to check the cached vChainToken.
        val submitOperator = PaymentSubmitResponseHandler(orderSubmitModel, cacheBean)

        // 检查当前本地缓存vChainToken
        cacheBean?.vChainToken?.let { pair ->
            if (pair.first == submitOperator.getVChainKey(cacheBean.selectPayInfo)) {
                request.vChainToken = pair.second
            } else {
                cacheBean.vChainToken = null
            }
        }
        val requestBuilder = PayRequest.Builder()
            .setBodyData(request)
            .serviceCode("submitPayment")
            .setTimeOut(cacheBean?.timeout?.toLong() ?: 30000)
        // When the default loading is not requested, a custom indicator is chosen from the
        // selected pay type. The when branches are tried in order, so the wallet-bound credit case
        // must stay before the plain credit case, whose condition it includes.
        if (!showDefaultLoading) {
            val activity = fragmentActivity ?: CtripPayInit.getCurrentFragmentActivity()
            when {
                PaymentType.containPayType(
                    cacheBean?.selectPayInfo?.selectPayType ?: -1,
                    PaymentType.CREDIT
                ) && cacheBean?.cardViewPageModel?.selectCreditCard != null && cacheBean.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard == true -> {
                    // Guarantee payments use the configured text for the 31000101-Guarantee key
                    // when it is not blank, falling back to the guaranteeing string resource.
                    // Other payments show the paying string.
                    val loading = if (cacheBean?.isGurantee == true) {
                        //支持自定义gurantee支付提示文案
                        if (cacheBean?.getStringFromTextList("31000101-Guarantee")
                                .isNullOrBlank().not()
                        ) {
                            cacheBean?.getStringFromTextList("31000101-Guarantee")
                        } else
                            PayResourcesUtil.getString(R.string.payV2_guaranteeing)
                    } else {
                        PayResourcesUtil.getString(R.string.payV2_paying)
                    }
                    val customTripPayLoadingListener = PayUiUtil.getCustomPayLoadingListener(
                        activity?.supportFragmentManager, loading
                    )
                    requestBuilder.setPayLoading(
                        PayRequest.PayLoading(listener = customTripPayLoadingListener)
                    )
                }
                PaymentType.containPayType(
                    cacheBean?.selectPayInfo?.selectPayType ?: -1,
                    PaymentType.CREDIT
                ) && cacheBean?.cardViewPageModel?.selectCreditCard != null -> {
                    val customTripPayLoadingListener = PayUiUtil.getTripPayLoadingListener(
                        activity?.supportFragmentManager
                    )
                    requestBuilder.setPayLoading(
                        PayRequest.PayLoading(listener = customTripPayLoadingListener)
                    )
                }
                // Installment (TAKE_SPEND) gets its own indicator only when the compliance AB test
                // is on. Its two texts come from stageInfoModel, and are empty strings when
                // absent.
                PaymentType.containPayType(
                    cacheBean?.selectPayInfo?.selectPayType ?: -1,
                    PaymentType.TAKE_SPEND
                ) && cacheBean != null && cacheBean.abTestInfo?.isTakeSpendCompliance() == true -> {
                    val customTripPayLoadingListener = PayUiUtil.getCustomTakeSpendLoadingListener(
                        activity?.supportFragmentManager,
                        cacheBean.stageInfoModel?.payLoadingToast ?: "",
                        cacheBean.stageInfoModel?.payLoadingSmallToast ?: ""
                    )
                    requestBuilder.setPayLoading(
                        PayRequest.PayLoading(listener = customTripPayLoadingListener)
                    )
                }
                else -> {
                    val customPayLoadingListener = PayUiUtil.getCustomPayLoadingListener(
                        activity?.supportFragmentManager,
                        PayResourcesUtil.getString(R.string.payV2_progress_dialog_content)
                    )
                    requestBuilder.setPayLoading(
                        PayRequest.PayLoading(listener = customPayLoadingListener)
                    )
                }
            }
        } else {
            // With showDefaultLoading set, only a fragment manager is passed. It is taken from the
            // given activity, or from the current one when none is given.
            requestBuilder.setPayLoading(
                PayRequest.PayLoading(
                    fragmentManager = (fragmentActivity
                        ?: CtripPayInit.getCurrentFragmentActivity())?.supportFragmentManager
                )
            )
        }

        val payRequest = requestBuilder
            .responseClass(SubmitPaymentResponse::class.java)
            .build()
        // Wraps the caller's callback. It stores tokenData from every response, or an empty string
        // when missing. Head codes 100000 and 12 count as success. Any other code, or a null
        // response or head, is reported through onFailed as an error with statusCode -1 carrying
        // the head message.
        val decorator = object :
            PayHttpCallback<SubmitPaymentResponse> {
            override fun onSucceed(response: SubmitPaymentResponse?) {
                cacheBean?.tokenData = response?.tokenData ?: ""
                if (response?.head?.code == 100000 || response?.head?.code == 12) {
                    callback?.onSucceed(response)
                } else {
                    callback?.onFailed(CTHTTPError<SubmitPaymentResponse>().apply {
                        this.statusCode = -1
                        this.exception = CTHTTPException(-1, response?.head?.message ?: "", Exception())
                    })
                }
            }

            // Errors that carry statusCode -1, the code used above for business rejections, leave
            // the network-failure mark untouched. A null error or any other status sets the mark
            // before the error is forwarded.
            override fun onFailed(error: CTHTTPError<*>?) {
                // 业务返回失败(statusCode为-1)时不记录提交网络失败
                if (error == null || error.statusCode != -1) {
                    cacheBean?.payResultMark?.setSubmitNetworkIsFailed(true)
                }
                callback?.onFailed(error)
            }
        }

        // The second callback given to the network client. It forwards results to
        // PaymentSubmitResponseHandler along with the start time taken before the request was
        // built. On failure it first logs a dev trace with the exception's error code.
        val subThreadCallback = object : PayHttpCallback<SubmitPaymentResponse> {
            override fun onSucceed(response: SubmitPaymentResponse?) {
                submitOperator.handlePaymentSubmitSucceed(fragmentActivity, response, startTime)
            }

            override fun onFailed(error: CTHTTPError<*>?) {
                PayLogUtil.logDevTraceWithWarn(
                    "o_pay_303_base_fail",
                    "预付303服务网络框架错误errorCode=${error?.exception?.errorCode}",
                    "P2"
                )
                // The cast narrows the wildcard error type to the type the handler's failure
                // method accepts.
                submitOperator.handlePaymentSubmitFailure(error as CTHTTPError<out ctrip.android.httpv2.CTHTTPRequest<*>>?)
            }
        }

        PayNetworkClient.sendRequest(payRequest, decorator, subThreadCallback)

    }

    /**
     * Returns null unless the cache bean, order model and pay types are all present. A
     * wallet-bound card fills only the token payment list. Otherwise the card, third-party and
     * digital-currency lists depend on payTypes, while the installment, cash, guarantee and
     * large-remittance lists depend on the order model's own use flags. Wallet and trip-point
     * deduction lists are built in both cases.
     */
    private fun buildPaymentMethodInfo(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: PayOrderSubmitModel?,
        payTypes: List<String>?
    ): PaymentMethodInfo? {
        return if (orderSubmitModel != null && cacheBean != null && payTypes != null) {
            PaymentMethodInfo().apply {
                val selectedWalletBindCard =
                    cacheBean.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard
                if (selectedWalletBindCard == true) {
                    tokenPaymentInfos = buildTokenPaymentInfos(cacheBean, payTypes, orderSubmitModel)
                } else {
                    cardInfos = buildCardInfo(payTypes, cacheBean, orderSubmitModel)
                    thirdPayInfos = buildThirdInfo(cacheBean, payTypes, orderSubmitModel)
                    fncExPayWayInfos = buildSubmitTakeSpendInfo(cacheBean, orderSubmitModel)
                    cashInfos = buildCashInfo(cacheBean, orderSubmitModel)
                    guaranteeInfos = buildGuaranteeInfoList(cacheBean, orderSubmitModel)
                    digitalCurrencys = buildDigitalCurrencys(cacheBean, payTypes, orderSubmitModel)
                    payMode = buildPayMode(cacheBean)
                    largeRemittanceInfos = buildLargeRemittanceInfo(cacheBean, orderSubmitModel)
                }
                walletInfos = buildSubmitWallet(cacheBean, orderSubmitModel)
                this.creditDeductionInfos =
                    buildSubmitCreditDeductionInfos(cacheBean, orderSubmitModel)
            }
        } else null
    }

    /**
     * Returns null unless payTypes holds the third-party code and the order model is present. With
     * no cache bean, or no selected third-party info model, it returns an empty list. Otherwise it
     * returns one entry for the selected channel.
     */
    fun buildThirdInfo(
        cacheBean: PaymentCacheBean?,
        payTypes: List<String>?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<ThirdPayInfo>? {
        return if (payTypes != null && payTypes.contains(PayTypeDefine.getThird().toString()) && orderSubmitModel != null) {
            mutableListOf<ThirdPayInfo>().apply {
                if (cacheBean != null) {
                    cacheBean.selectThirdPayViewModel?.infoModel?.apply infoModel@{
                        val thirdPayInfo = ThirdPayInfo().apply {
                            // The amount is the remaining order amount from getPayAmount,
                            // formatted with formatF2Y. Missing router ids and tokens become empty
                            // strings.
                            payAmount = PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel).priceValue).toString()
                            routerInfo = RouterInfo().apply {
                                this.routerWayId = this@infoModel.routerWayId ?: ""
                                this.paymentWayToken = this@infoModel.paymentWayToken ?: ""
                            }
                            val discountCommonModel = orderSubmitModel.discount
                            discountCacheToken = discountCommonModel?.token ?: ""
                            extend = buildThirdExtend(cacheBean, cacheBean.selectThirdPayViewModel)
                        }
                        add(thirdPayInfo)

                        //移动银行打点
                        if (PaymentType.containPayType(
                                cacheBean.selectPayInfo?.selectPayType ?: 0,
                                PaymentType.UNION_PAY
                            )
                        ) {
                            PayLogUtil.payLogDevTrace("o_pay_mobileBank_pay", brandId ?: "")
                        }
                    }
                }
            }
        } else null
    }

    /**
     * Same shape as buildThirdInfo, but for the digital-currency code and reading
     * selectDCPayViewModel. Router fields and the discount token are passed through without
     * empty-string defaults, so they may be null.
     */
    private fun buildDigitalCurrencys(
        cacheBean: PaymentCacheBean?,
        payTypes: List<String>?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<DigitalCurrencyInfo>? {
        return if (payTypes != null && payTypes.contains(PayTypeDefine.getDigiCcyPayway().toString()) && orderSubmitModel != null) {
            mutableListOf<DigitalCurrencyInfo>().apply {
                cacheBean?.selectDCPayViewModel?.infoModel?.apply infoModel@{
                    val digitalCurrencyInfo = DigitalCurrencyInfo().apply {
                        payAmount = PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel).priceValue).toString()
                        routerInfo = RouterInfo().apply {
                            this.routerWayId = this@infoModel.routerWayId
                            this.paymentWayToken = this@infoModel.paymentWayToken
                        }
                        val discountCommonModel = orderSubmitModel.discount
                        discountCacheToken = discountCommonModel?.token
                    }
                    add(digitalCurrencyInfo)
                }
            }
        } else null
    }

    /**
     * Only rapid loan payments get a pay mode; every other case sends an empty string.
     */
    private fun buildPayMode(cacheBean: PaymentCacheBean): String {
        return if (cacheBean.isPayRapid) {
            "LOAN_PAY_FAST"
        } else {
            ""
        }
    }

    /**
     * Never returns null; with a missing cache bean or order model the list is empty. The wallet
     * part adds at most one entry: the first available W ticket, with ticket type 5 and the used
     * wallet amount. The travel-money part adds one entry per selected, available non-W ticket,
     * using that ticket's own order amount.
     */
    fun buildSubmitWallet(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<WalletInfoModel>? {

        return mutableListOf<WalletInfoModel>().apply {
            if (cacheBean != null && orderSubmitModel != null) {
                     if (orderSubmitModel.isUseWallet) {
                         val w = WalletInfoModel().apply {
                             payAmount = PayAmountUtils.toDecimalString(orderSubmitModel.walletMoneyOfUsed?.priceValue ?: 0)
                         }
                         // When there is no available W ticket, using the wallet adds nothing to
                         // the list.
                         val walletTrip = cacheBean.giftCardViewPageModel?.travelTicketList
                             ?.firstOrNull { it.ticketType == TravelTicketTypeEnum.W && it.mIsAvailable }
                         if (walletTrip != null) {
                             val walletWalletModel = WalletInfoModel().apply {
                                 payAmount = PayAmountUtils.toDecimalString(orderSubmitModel.walletMoneyOfUsed?.priceValue ?: 0)
                                 val p = RouterInfo()
                                 val p1 = walletTrip.mPayWayViewModel
                                 p.paymentWayToken = p1?.paymentWayToken ?: ""
                                 p.routerWayId = p1?.routerWayId ?: ""
                                 this.routerInfo = p
                                 sort = walletTrip.currentModelSort()
                                 ticketType = 5
                             }
                             add(walletWalletModel)
                         }
                    }

                if (orderSubmitModel.isUseTravelMoney){
                    val travelMoneyList = cacheBean.giftCardViewPageModel?.travelTicketList
                    if (travelMoneyList != null) {
                        travelMoneyList.forEach {
                            if (it.mIsSelected && it.ticketType != TravelTicketTypeEnum.W && it.mIsAvailable) {
                                val walletInfoModel = WalletInfoModel().apply {
                                    val p = RouterInfo()
                                    val p1 = it.mPayWayViewModel
                                    p.paymentWayToken = p1?.paymentWayToken ?: ""
                                    p.routerWayId = p1?.routerWayId ?: ""
                                    this.routerInfo = p
                                    payAmount = PayAmountUtils.toDecimalString(it.orderPayAmount.priceValue)
                                    // Ticket type 1 is sent for X tickets, and 2 for every other
                                    // non-W ticket.
                                    ticketType = if (it.ticketType == TravelTicketTypeEnum.X) {
                                        1
                                    } else {
                                        2
                                    }
                                    sort = it.currentModelSort()
                                }
                                add(walletInfoModel)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 构建分期支付信息
     */
    private fun buildSubmitTakeSpendInfo(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<FncExPayWayInfo>? {
        // Returns an empty list unless installment is in use. The single entry's amount is
        // formatted with toDecimalString, unlike the formatF2Y used by the card, third-party, cash
        // and guarantee builders.
        return mutableListOf<FncExPayWayInfo>().apply {
            if (cacheBean != null
                && orderSubmitModel != null
                && orderSubmitModel.isUseTakeSpend
            ) {
                val fncExPayWayInfo = FncExPayWayInfo().apply {
                    payAmount =
                        PayAmountUtils.toDecimalString(getPayAmount(orderSubmitModel).priceValue)
                    routerInfo = RouterInfo().apply {
                        this.routerWayId =
                            cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.routerWayId
                                ?: ""
                        this.paymentWayToken =
                            cacheBean.takeSpendViewModel?.financeExtendPayWayInformationModel?.paymentWayToken
                                ?: ""
                    }
                    // Coupons are copied only when present, so a missing list leaves the field at
                    // its default.
                    orderSubmitModel.takeSpendStageViewPageModel?.coupons?.let {
                        couponInfoList = it
                    }
                    // The stage chosen on the installment page is copied field by field. Text
                    // fields fall back to empty strings and amounts to 0 before formatting, while
                    // fee is the raw price value as text, or null when there is no stage fee.
                    orderSubmitModel.takeSpendStageViewPageModel?.selectStageInfoModel?.let {
                        stageInfo = StageInfo().apply {
                            key = it.stageKey ?: ""
                            title = it.subTitle ?: ""
                            contents = it.subContents ?: ""
                            repaymentAmount =
                                PayAmountUtils.toDecimalString(it.stageRepaymentAmount?.priceValue
                                    ?: 0)
                            repaymentCurrency = it.repaymentCurrency ?: ""
                            fee = it.stageFee?.priceValue?.toString()
                            totalFeeAmount =
                                PayAmountUtils.toDecimalString(it.totalFeeAmount?.priceValue ?: 0)
                            totalamount =
                                PayAmountUtils.toDecimalString(it.totalAmount?.priceValue ?: 0)
                            status = it.status
                            repayDesc = it.repayDesc ?: ""
                            termNoSubscript = it.termNoSubscript ?: ""
                            discountFeeDesc = it.discountFeeDesc ?: ""
                            showProDesc = it.showProDesc ?: ""
                            protocolDesc = it.protocolDesc ?: ""
                            tateTip = it.rateTip ?: ""
                            count = it.stageCount
                        }
                    }
                    // Contract details come from stageInfoModel; when it is null they stay at
                    // their defaults.
                    cacheBean.stageInfoModel?.let {
                        cid = it.cid ?: ""
                        contractMobile = it.contractMobile ?: ""
                        contractIdentityCode = it.contractIdentityCode ?: ""
                        contracUserName = it.contracUserName ?: ""
                        realSource = it.realSource ?: ""
                        pid = it.pID ?: ""
                    }

                    // status is overwritten only when the finance model supplies one.
                    cacheBean.takeSpendViewModel.financeExtendPayWayInformationModel.status?.let {
                        status = it
                    }
                    // isFrontCashier is "T" or "F". installmentFund carries the stage model's
                    // fullName only under the compliance AB test, and is otherwise an empty
                    // string. Example: a front cashier with the test off gives
                    // {"isFrontCashier":"T","installmentFund":""}.
                    extend =
                        org.json.JSONObject()
                            .put(
                                "isFrontCashier",
                                if (cacheBean.isPayFront) "T" else "F"
                            ).put("installmentFund", if (cacheBean.abTestInfo?.isTakeSpendCompliance() == true) cacheBean.stageInfoModel?.fullName ?: "" else "").toString()
                }
                add(fncExPayWayInfo)
            }
        }
    }

    /**
     * Returns an empty list unless cash is in use and the cache bean has a cash info model.
     * receiveBranch and receiveSite are converted with toString, so a null value becomes the text
     * "null".
     */
    private fun buildCashInfo(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<SubmitCashInfo>? {
        return mutableListOf<SubmitCashInfo>().apply {
            if (orderSubmitModel != null
                && orderSubmitModel.isUseCash
                && cacheBean != null
                && cacheBean.cashInfoModel != null
            ) {
                val cashInfo = SubmitCashInfo().apply {
                    payAmount =
                        PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel).priceValue).toString()
                    val routerInfo = RouterInfo()
                    routerInfo.routerWayId = cacheBean?.cashInfoModel?.routerWayId
                    routerInfo.paymentWayToken = cacheBean?.cashInfoModel?.paymentWayToken
                    this.routerInfo = routerInfo
                    discountCacheToken = orderSubmitModel.discount?.token
                    receiveBranch = cacheBean?.cashOfReceiveBranch.toString()
                    receiveSite = cacheBean?.cashOfReceiveSite.toString()
                }
                add(cashInfo)
            }
        }
    }

    /**
     * Follows the same rules as cash, gated on isUseLargeRemittance and largeRemittanceModel, and
     * carries no discount token.
     */
    private fun buildLargeRemittanceInfo(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<LargeRemittanceInfo>? {
        return mutableListOf<LargeRemittanceInfo>().apply {
            if (orderSubmitModel != null
                && orderSubmitModel.isUseLargeRemittance
                && cacheBean != null
                && cacheBean.largeRemittanceModel != null
            ) {
                val info = LargeRemittanceInfo().apply {
                    payAmount =
                        PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel).priceValue).toString()
                    val routerInfo = RouterInfo()
                    routerInfo.routerWayId = cacheBean?.largeRemittanceModel?.routerWayId
                    routerInfo.paymentWayToken = cacheBean?.largeRemittanceModel?.paymentWayToken
                    this.routerInfo = routerInfo
                }
                add(info)
            }
        }
    }

    /**
     * Gated on isUseIntegralGuarantee and a present guarantee info model. The entry carries the
     * router fields and the order's discount token.
     */
    private fun buildGuaranteeInfoList(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<SubmitGuaranteeInfo>? {
        return mutableListOf<SubmitGuaranteeInfo>().apply {
            if (orderSubmitModel != null
                && orderSubmitModel.isUseIntegralGuarantee
                && cacheBean != null
                && cacheBean.guaranteeInfoModel != null
            ) {
                val cashInfo = SubmitGuaranteeInfo().apply {
                    payAmount =
                        PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel).priceValue).toString()
                    val routerInfo = RouterInfo()
                    routerInfo.routerWayId = cacheBean?.guaranteeInfoModel?.routerWayId
                    routerInfo.paymentWayToken = cacheBean?.guaranteeInfoModel?.paymentWayToken
                    this.routerInfo = routerInfo
                    discountCacheToken = orderSubmitModel.discount?.token
                }
                add(cashInfo)
            }
        }
    }


    /**
     * Builds the extend JSON for a third-party entry. thirdSubTypeID defaults to 0 when no view
     * model is selected, and extend holds the WeChat app id from PayWechatUtil. extendJson is
     * added only for the two WeChat scan-code brands, compared ignoring case, and only when
     * goodstag is not blank.
     */
    fun buildThirdExtend(
        cacheBean: PaymentCacheBean?,
        selectThirdPayViewModel: ThirdPayViewModel?
    ): String {
        val extend = JSONObject()
        extend.put("thirdSubTypeID", selectThirdPayViewModel?.thirdSubPayType ?: 0)
        extend.put("extend", PayWechatUtil.getWechatAppid())

        //增加额外字段传参
        if ("WechatScanCode".equals(selectThirdPayViewModel?.brandId, true)
            || "OGP_WechatScanCode".equals(selectThirdPayViewModel?.brandId, true)
        ) {
            if (cacheBean?.goodstag?.isNotBlank() == true) {
                extend.put("extendJson", cacheBean?.goodstag ?: "")
            }
        }
        return extend.toString()
    }

    /**
     * Returns null unless payTypes contains the credit code. Otherwise it returns one card entry
     * built from the card currently selected in cardViewPageModel.
     */
    fun buildCardInfo(
        payTypes: List<String>?,
        mCacheBean: PaymentCacheBean?,
        orderSubmitModel: PayOrderSubmitModel
    ): MutableList<CardInfo>? {
        return if (payTypes != null && payTypes.contains(PayTypeDefine.getCredit().toString())) {
            mutableListOf<CardInfo>().apply {
                val cardInfo = CardInfo().apply {
                    payAmount =
                        PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel).priceValue).toString()
                    routerInfo = RouterInfo().apply {
                        routerWayId =
                            mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.routerWayId
                        paymentWayToken =
                            mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo?.paymentWayToken
                    }
                    // operateType and the card element info come from helpers given the selected
                    // card; a missing card number is passed as an empty string.
                    operateType = PayCardUtil.buildSubmitOperateType(mCacheBean?.cardViewPageModel?.selectCreditCard)
                    cardElementInfo =
                        PayCardStageUtils.buildCardElementInfo(
                            mCacheBean?.cardViewPageModel?.bankCardPageModel, mCacheBean?.cardViewPageModel?.selectCreditCard?.bankCardInfo, mCacheBean?.cardViewPageModel?.selectCreditCard?.cardNum ?: ""
                        )
                    // When a billing address exists, it is attached to the card element info. Its
                    // country fills both cardBankCountry and country, and the bank and street
                    // fields are sent empty.
                    val billAddress = mCacheBean?.cardViewPageModel?.billAddress
                    if (billAddress != null) {
                        cardElementInfo.billingAddress = BillingAddress().also {
                            it.cardBankCountry = billAddress.country
                            it.cardBank = ""
                            it.contractPhoneNum = billAddress.contractPhoneNum
                            it.postNo = billAddress.postNo
                            it.email = billAddress.email
                            it.country = billAddress.country
                            it.province = billAddress.province
                            it.city = billAddress.city
                            it.address = billAddress.address
                            it.streetName = ""
                            it.streetNumber = ""
                        }
                    }
                    discountCacheToken = orderSubmitModel.discount?.token ?: ""
                    val cardPointInfo = mCacheBean?.cardViewPageModel?.selectCreditCard?.pointInfo
                    // Point data is added only when points were used (usedPointAmount above 0),
                    // the card supports points and a point query exists. The value sent is the
                    // display form of that used amount.
                    if (cardPointInfo != null && orderSubmitModel.usedPointAmount > 0 && cardPointInfo?.pointSupported ?: false
                        && cardPointInfo.pointQueryInfo != null
                    ) {
                        cardPointCacheToken = cardPointInfo.pointQueryInfo?.token ?: ""
                        cardPointValue =
                            PriceType(orderSubmitModel.usedPointAmount).priceValueForDisplay
                    }
                    isSaveUsedCard =
                        mCacheBean?.cardViewPageModel?.bankCardPageModel?.isSavedCard ?: false
                    // transType is 1 only when currencySelect is 1. Any other value, including a
                    // missing rate model, gives 2.
                    transType =
                        if (mCacheBean?.paymentRateInfoModel?.currencySelect == 1) 1 else 2
                    // Installment details are converted only when the selected card carries them.
                    mCacheBean?.cardViewPageModel?.selectCreditCard?.cardInstallmentDetailModel?.run {
                        installmentInfo = PayCardStageUtils.transformCardStage(this)
                    }
                    // The card extend marks whether this is the front cashier, "T" or "F"; a null
                    // cache bean gives "F".
                    val json = org.json.JSONObject().put("isFrontCashier", if (mCacheBean?.isPayFront == true) "T" else "F").toString()
                    extend = json
                }
                add(cardInfo)
            }
        } else {
            null
        }
    }

    /**
     * token卡特殊处理（钱包绑卡）
     */
    private fun buildTokenPaymentInfos(
        cacheBean: PaymentCacheBean?,
        payTypes: List<String>?,
        orderSubmitModel: PayOrderSubmitModel?
    ): MutableList<TokenPaymentInfo>? {
        // Repeats the wallet-bind check and returns an empty list without it. With it, one token
        // entry is built from tokenPaymentInfoModel, or none when that model is null.
        // orderSubmitModel is dereferenced with !!, so callers must pass a non-null model, as
        // buildPaymentMethodInfo does.
        val selectedWalletBindCard =
            cacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel?.isWalletBindCard
                ?: false
        return if (selectedWalletBindCard) {
            mutableListOf<TokenPaymentInfo>().apply {
                cacheBean?.selectPayInfo?.selectCardModel?.walletBindCardModel
                    ?.tokenPaymentInfoModel?.apply tokenModel@{
                        // Logs the token model, and whether its token is empty, before the entry
                        // is built.
                        PayLogUtil.payLogDevTrace("o_pay_wallet_bind_card_submit", toString())
                        add(TokenPaymentInfo().apply {
                            payAmount =
                                PayAmountUtils.formatF2Y(getPayAmount(orderSubmitModel!!).priceValue).toString()
                            discountCacheToken = orderSubmitModel?.discount?.token
                            this.tokenType = this@tokenModel.tokenType.toString()
                            this.token = this@tokenModel.token
                            PayLogUtil.payLogDevTrace(
                                "o_pay_wallet_bind_card_submit_token",
                                "isEmpty:${TextUtils.isEmpty(this@tokenModel.token)}"
                            )
                            // Each of the status bits 1, 2, 4, 8 and 16 that is set adds its
                            // decimal value as a string. Example: status 5 gives ["1","4"], status
                            // 0 gives an empty list, and bits above 16 are ignored.
                            val enableQueryList = arrayListOf<String>()
                            if (this@tokenModel.status and 1 == 1) enableQueryList.add("1")
                            if (this@tokenModel.status and 2 == 2) enableQueryList.add("2")
                            if (this@tokenModel.status and 4 == 4) enableQueryList.add("4")
                            if (this@tokenModel.status and 8 == 8) enableQueryList.add("8")
                            if (this@tokenModel.status and 16 == 16) enableQueryList.add("16")
                            this.status = enableQueryList

                        })
                    }
            }
        } else {
            mutableListOf()
        }
    }

    /**
     * Adds one entry when PayUtil.isUsedTripPoint holds for the cache bean. The amount is the
     * stored deduction amount string, not recomputed, and is empty when missing.
     */
    fun buildSubmitCreditDeductionInfos(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: OrderSubmitPaymentModel?
    ): MutableList<CreditDeductionInfo>? {
        return mutableListOf<CreditDeductionInfo>().apply {
            if (cacheBean != null
                && orderSubmitModel != null
                && PayUtil.isUsedTripPoint(cacheBean)
            ) {
                val creditDeductionInfo = CreditDeductionInfo().apply {
                    payAmount = cacheBean.payTripPointInfo?.infoModelV2?.deductionAmount ?: ""
                    routerInfo = RouterInfo().apply {
                        routerWayId = cacheBean.payTripPointInfo?.infoModelV2?.routerWayId ?: ""
                        paymentWayToken = cacheBean.payTripPointInfo?.infoModelV2?.paymentWayToken ?: ""
                    }
                }
                add(creditDeductionInfo)
            }
        }
    }

    /**
     * 返回实际支付的总额
     */
    private fun getPayAmount(mOrderSubmitModel: OrderSubmitPaymentModel?): PriceType {
        // The amount left to pay is the main order amount minus used travel money, wallet money
        // and trip-point amount, with each missing value counted as 0. The result is not clamped.
        // Example: 10000 − 2000 − 0 − 500 = 7500, and a null order model gives 0.
        val payAmountPriceValue = ((mOrderSubmitModel?.orderInfoModel?.mainOrderAmount?.priceValue
            ?: 0) - (mOrderSubmitModel?.travelMoneyOfUsed?.priceValue ?: 0)
                - (mOrderSubmitModel?.walletMoneyOfUsed?.priceValue ?: 0)
                - (mOrderSubmitModel?.tripPointAmount?.priceValue ?: 0)
                )
        return PriceType(payAmountPriceValue)
    }

    /**
     * Returns null only for a null order model. The travel and trip-point deduction codes come
     * first and can combine with others. The remaining codes are checked in priority order, and
     * return this inside the inline apply exits buildPayTypes at once. So at most one of token,
     * credit, third-party, large remittance, cash and guarantee is added. Example: travel money
     * plus a third-party choice gives [travel, third].
     */
    fun buildPayTypes(
        cacheBean: PaymentCacheBean?,
        orderSubmitModel: PayOrderSubmitModel?
    ): MutableList<String>? {
        return if (orderSubmitModel == null) {
            null
        } else {
            mutableListOf<String>().apply {
                // The travel code is added either for travel money actually used (above 0, with a
                // non-empty ticket list) or whenever the wallet is used.
                if (((orderSubmitModel.isUseTravelMoney && orderSubmitModel.travelMoneyOfUsed.priceValue > 0 && cacheBean != null && cacheBean?.giftCardViewPageModel != null && cacheBean?.giftCardViewPageModel?.travelTicketList?.isNotEmpty() == true) || orderSubmitModel.isUseWallet)) {
                    add(PayTypeDefine.getTraval().toString())
                }
                if (PayUtil.isUsedTripPoint(cacheBean)) {
                    add(PayTypeDefine.getCreditDefuction().toString())
                }
                val isWalletBindCard = if (cacheBean != null && cacheBean.selectPayInfo != null && cacheBean.selectPayInfo?.selectCardModel != null) {
                    val selectPayInfo = cacheBean.selectPayInfo
                    val selectCardModel = selectPayInfo?.selectCardModel
                    val walletBindCardModel = selectCardModel?.walletBindCardModel
                    walletBindCardModel?.isWalletBindCard ?: false
                } else {
                    false
                }
                // A wallet-bound card ends the list with the token code, so digital currency and
                // the later codes are never added with it.
                if (isWalletBindCard) {
                    add(PayTypeDefine.getToken().toString())
                    return this
                }
                //数字货币
                val isDigitalCurrency =
                    OrdinaryPayThirdUtils.isDigitalCurrency(
                        cacheBean?.selectPayInfo?.selectPayType ?: -1
                    ) && cacheBean?.selectDCPayViewModel != null
                // Digital currency does not return, so it can be followed by one of the codes
                // below.
                if (isDigitalCurrency) {
                    add(PayTypeDefine.getDigiCcyPayway().toString())
                }
                // The credit flag alone is not enough; a selected credit card is also required, or
                // checking falls through to third-party.
                if (orderSubmitModel.isUseCreditCard && (cacheBean?.cardViewPageModel
                        ?: null) != null && cacheBean?.cardViewPageModel?.selectCreditCard != null
                ) {
                    add(PayTypeDefine.getCredit().toString())
                    return this
                }
                if (orderSubmitModel.isUseThirdPay) {
                    add(PayTypeDefine.getThird().toString())
                    return this
                }
                if (orderSubmitModel.isUseLargeRemittance) {
                    add(PayTypeDefine.getLargeRemittance().toString())
                    return this
                }
                if (orderSubmitModel.isUseCash) {
                    add(PayTypeDefine.getCash().toString())
                    return this
                }
                if (orderSubmitModel.isUseIntegralGuarantee) {
                    add(PayTypeDefine.getGuarantee().toString())
                    return this
                }
                // Installment is checked last and is reached only when none of the returning codes
                // above matched.
                if (orderSubmitModel.isUseTakeSpend) {
                    add(PayTypeDefine.getOtherFncExPayway().toString())
                }
            }
        }
    }

}
