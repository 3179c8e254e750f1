/*
 * Builds fast-pay service requests from a shared FastPayCacheBean, sends them through SOTPCreator,
 * and hands each response to a PaySOTPCallback supplied by the caller. The bind-pay-list search
 * and the submit call also register their own sub-thread callbacks, which copy response fields
 * back into the same cacheBean. Those fields feed later calls: the search fills the order,
 * payment-list and device state, and the submit call writes status, risk and signature fields for
 * the caller's callback to read. The query, third-party status, sequence-setting and wallet-bind
 * calls only build a request and send it, leaving the cache untouched.
 */
package ctrip.android.pay.fastpay.sender

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.db.PaymentDatabaseHandler
import ctrip.android.pay.business.initpay.CommonCreatePayOrder
import ctrip.android.pay.business.utils.PayBusinessUtil
import ctrip.android.pay.business.viewmodel.BankCardPageModel
import ctrip.android.pay.business.viewmodel.PayOrderInfoViewModel
import ctrip.android.pay.business.viewmodel.PayResult
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.fastpay.function.cancelbridge.FastPayCancelBridge
import ctrip.android.pay.fastpay.sdk.FastCreatePayOrder
import ctrip.android.pay.fastpay.sdk.cachebean.FastPayCacheBean
import ctrip.android.pay.fastpay.sdk.parser.FastPayDataHandler
import ctrip.android.pay.fastpay.sender.service.ApplyPaySequenceSettingResponse
import ctrip.android.pay.fastpay.sender.service.BindPayListReqInformationModel
import ctrip.android.pay.fastpay.sender.service.BindPayListSearchRequest
import ctrip.android.pay.fastpay.sender.service.BindPaySubmitResponse
import ctrip.android.pay.fastpay.sender.service.PreQueryInfoModel
import ctrip.android.pay.fastpay.sender.service.QuickPaymentQueryResponse
import ctrip.android.pay.fastpay.sender.service.UnifiedApplyPaySequenceSettingRequest
import ctrip.android.pay.fastpay.sender.service.UnifiedBindPayListSearchRequest
import ctrip.android.pay.fastpay.sender.service.UnifiedQuickPaymentQueryRequest
import ctrip.android.pay.fastpay.utils.FastPayOperateUtil
import ctrip.android.pay.fastpay.utils.FastPayUtils
import ctrip.android.pay.fastpay.viewmodel.PreSelectViewModel
import ctrip.android.pay.fastpay.viewmodel.SelectedPayInfo
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.BindSearchOrderInformationModel
import ctrip.android.pay.foundation.server.model.FinanceExtendPayWayInformationModel
import ctrip.android.pay.foundation.server.service.ApplyWalletBindCardResponse
import ctrip.android.pay.foundation.server.service.BindPayListSearchResponse
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.service.UnifiedApplyWalletBindCardRequest
import ctrip.android.pay.foundation.server.service.UnifiedQueryThirdPayStatusRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayNetUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.PayUiUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.util.ThirdPayUtils
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil
import ctrip.foundation.FoundationContextHolder

import kotlin.jvm.JvmStatic

/**
 * Stateless singleton. Every method returns as soon as the request is sent, and results arrive
 * only through the callbacks passed in or built inside.
 */
object FastPaySOTPClient {
    /**
     * 提交快捷支付 (2002)
     */
    fun sendFastPaySubmit(
        fragmentManager: FragmentManager?,
        cacheBean: FastPayCacheBean,
        pageModel: BankCardPageModel?,
        loadingText: String,
        mainThreadCallBack: PaySOTPCallback<BindPaySubmitResponse>,
        loadinglistener: LoadingProgressListener? = null
    ) {
        // Captured before the request is built, so the time-cost value logged from either callback
        // covers request building, network time and response parsing.
        val reqStartTime = System.currentTimeMillis()
        // is2002Unified picks which FastPayDataHandler builder turns the cache and the optional
        // page model into the request; both builders read the same cacheBean and pageModel.
        val request =
            if (cacheBean.is2002Unified) FastPayDataHandler.buildUnifiedBindPaySubmitRequest(
                cacheBean,
                pageModel
            ) else FastPayDataHandler.buildBindPaySubmitRequest(cacheBean, pageModel)
        // Static flags on FastPayCancelBridge are shared by the whole process. They are reset to
        // "not checked, sent" before the request goes out, so any code reading them during the
        // call sees the new values.
        FastPayCancelBridge.isCheckedPayemnt = false
        FastPayCancelBridge.isSendedServer = true
        val subCallBack = object : PaySOTPCallback<BindPaySubmitResponse> {
            // Runs as the sub-thread callback. Every field it writes on cacheBean is what the
            // caller's mainThreadCallBack and later steps read, so fields added here must stay in
            // step with those readers.
            override fun onSucceed(result: BindPaySubmitResponse) {
                PayUbtLogUtil.payLogTraceTimeCost("o_pay_timecost_2002", "${cacheBean.orderInfoModel.payOrderCommModel?.orderId}", "${cacheBean.orderInfoModel.payOrderCommModel.requestId}", "${cacheBean.busType}", "${System.currentTimeMillis() - reqStartTime}")
                // seqId and cmdCode are cleared on every success; seqId is set again below only
                // for result codes 16 and 17, so any other code leaves it empty.
                cacheBean.seqId = ""
                cacheBean.cmdCode = ""
                cacheBean.fastPayResult = result.result
                // payResultModel may be null, in which case the authNo and billNo copies into it
                // are skipped, while orderSubmitPaymentModel always receives them.
                cacheBean.payResultModel?.let {
                    it.authNo = result.authNo
                }
                cacheBean.orderSubmitPaymentModel.let {
                    it.authNo = result.authNo
                    if (result.result == 0) {
                        it.billNO = result.billNo
                        cacheBean.payResultModel?.let {
                            it.billNo = result.billNo
                        }
                        // A zero orderID from the response keeps the order ID already stored in
                        // the cache instead of overwriting it.
                        if (result.orderID != 0L)
                            cacheBean.orderSubmitPaymentModel.orderID = result.orderID
                        // A fresh PayResult replaces any status left from an earlier attempt
                        // before the bitmap is set.
                        cacheBean.orderSubmitPaymentModel.payResult =
                                PayResult()
                        cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                                1
                    } else {
                        // Any non-zero result clears the risk-control info and starts a new
                        // PayResult. Example: result 16 ends with payStatusBitMap 1, riskCode,
                        // riskShowPhoneNumber and seqId filled from the response, and vChainToken
                        // copied.
                        cacheBean.riskCtrlInfo.reset()
                        cacheBean.orderSubmitPaymentModel.payResult =
                                PayResult()

                        if (result.result == 16
                            || result.result == 17
                        ) {
                            cacheBean.riskCode = result.riskCode
                            cacheBean.riskShowPhoneNumber = result.sendPhone
                        }

                        // Only result 13 writes bitmap 2; every other non-zero code writes 1, the
                        // same value as a success.
                        if (result.result == 13) {
                            cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                                    2
                        } else {
                            cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                                    1
                        }

                        // The third-party signature is copied only for these five codes; for any
                        // other code the cached signature keeps its earlier value.
                        if (result.result == 18
                            || result.result == 19
                            || result.result == 42
                            || result.result == 52
                            || result.result == 67
                        ) {
                            cacheBean.thirdPaySignature = result.thirdPaySigurature
                        }

                        if (result.result == 16
                            || result.result == 17
                        ) {
                            cacheBean.seqId = result.seqID
                        }

                        // Copied for every non-zero result, whether or not the response carries a
                        // token.
                        cacheBean.vChainToken = result.vChainToken
                    }
                }
            }

            // A framework-level failure resets the same state as a failed result (seqId, risk
            // info, a new PayResult with bitmap 1). It leaves cmdCode, fastPayResult and authNo
            // unchanged, so they still hold values from any earlier response.
            override fun onFailed(error: SOTPClient.SOTPError?) {
                cacheBean.seqId = ""
                cacheBean.riskCtrlInfo.reset()
                cacheBean.orderSubmitPaymentModel.payResult =
                        PayResult()
                cacheBean.orderSubmitPaymentModel.payResult.payStatusBitMap =
                        1
                PayUbtLogUtil.payLogTraceTimeCost("o_pay_timecost_2002", "${cacheBean.orderInfoModel.payOrderCommModel?.orderId}", "${cacheBean.orderInfoModel.payOrderCommModel.requestId}", "${cacheBean.busType}", "${System.currentTimeMillis() - reqStartTime}")
                PayLogUtil.logDevTraceWithWarn(
                    "o_pay_fastPay_2002_base_fail",
                    "2002服务网络框架错误errorCode=${error?.errorCode}",
                    "P2"
                )
            }
        }
        // The caller's callback and the internal subCallBack are registered separately on the same
        // creator, so cache updates do not depend on what the caller's callback does.
        val creator = SOTPCreator.getInstance(BindPaySubmitResponse::class.java)
            .setRequestBean(request).setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack).setSubThreadCallBack(subCallBack)
        // With take-spend compliance on and selectPayType 1024, a custom listener built from the
        // stage info's two toast texts replaces the loading setup. Each text falls back to "" when
        // the chain is null, and the loadingText and loadinglistener arguments are ignored in this
        // case.
        if (cacheBean.isTakeSpendCompliance && cacheBean.selectedPayInfo.selectPayType == 1024) {
            creator.setLoadingProgressListener(
                PayUiUtil.getCustomTakeSpendLoadingListener(
                    fragmentManager,
                    cacheBean.takeSpandInfoModel?.stageInfoModel?.payLoadingToast ?: "",
                    cacheBean.takeSpandInfoModel?.stageInfoModel?.payLoadingSmallToast ?: ""
                )
            )
        } else {
            creator.setLoadingText(loadingText).setLoadingProgressListener(loadinglistener)
        }
        // The tag string passed to cancelOtherSession is the method name, the same pattern every
        // request in this object follows.
        creator.cancelOtherSession("sendFastPaySubmit").create().send()
    }

    /**
     * 查队列
     */
    fun sendQueryPaymentResult(
        fragmentManager: FragmentManager?,
        requestID: String,
        mainThreadCallBack: PaySOTPCallback<QuickPaymentQueryResponse>,
        payToken: String
    ) {
        // Only requestId and payToken are set, and no sub-thread callback is registered, so this
        // call never writes to any cache bean.
        val request = UnifiedQuickPaymentQueryRequest()
        request.requestId = requestID
        request.payToken = payToken
        SOTPCreator.getInstance(QuickPaymentQueryResponse::class.java)
            .setRequestBean(request).setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack)
            .cancelOtherSession("sendQueryPaymentResult").create()
            .send()
    }

    /**
     * 第三方轮询
     */
    fun sendQueryThirdPayStatus(
        fragmentManager: FragmentManager?,
        cacheBean: FastPayCacheBean,
        brandId: String,
        loadingText: String,
        mainThreadCallBack: PaySOTPCallback<QueryThirdPayStatusResponse>
    ) {
        // Every field except brandId and the loading text comes from the cacheBean; the orderId
        // falls back to 0 when payOrderCommModel is null.
        val request = UnifiedQueryThirdPayStatusRequest()
        request.brandId = brandId
        request.requestId = cacheBean.orderInfoModel.payOrderCommModel.requestId
        request.orderId = cacheBean.orderInfoModel.payOrderCommModel?.orderId ?: 0L
        request.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        // The collection ID and status are both looked up in the cache by the same brandId, so a
        // brand missing from the cache affects both fields together.
        request.collectionId =
            FastPayOperateUtil.getThirdPayCollectionIdByBrandId(cacheBean, brandId)
        request.status = FastPayOperateUtil.getThirdPayStatusByBrandId(cacheBean, brandId)
        request.extend = PayWechatUtil.getWechatAppid()
        SOTPCreator.getInstance(QueryThirdPayStatusResponse::class.java)
            .setRequestBean(request).setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack).setLoadingText(loadingText)
            .cancelOtherSession("sendQueryThirdPayStatus").create().send()
    }

    /**
     * 查询绑卡支付列表
     */
    fun sendGetBindPayListSearch(
        fragmentManager: FragmentManager,
        cacheBean: FastPayCacheBean,
        loadingText: String,
        mainThreadCallBack: PaySOTPCallback<BindPayListSearchResponse>
    ) {
        val reqStartTime = System.currentTimeMillis()
        // Declared as the common base type so both branches can assign their own request class and
        // the single send at the end can use either.
        val request: CtripBusinessBean
        if (cacheBean.isUnified) {
            val unifiedRequest = UnifiedBindPayListSearchRequest()
            request = unifiedRequest
            // Appends a "4=<network description>|" segment to whatever forStatistics already holds
            // instead of replacing it.
            unifiedRequest.forStatistics =
                "${unifiedRequest.forStatistics}4=${PayNetUtil.getNetWorkDes(FoundationContextHolder.context)}|"
            unifiedRequest.requestId = cacheBean.orderInfoModel.payOrderCommModel.requestId
            unifiedRequest.orderId = cacheBean.orderInfoModel.payOrderCommModel.orderId
            unifiedRequest.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
            // 1: 已安装微信, 2: 已安装支付宝
            unifiedRequest.rExtendInfoModel.statusBitMap =
                (if (ThirdPayUtils.isWXpayInstalled()) 1 else 0) or (if (PackageUtils.isAlipayLocalInstalled()) 2 else 0)
            unifiedRequest.rExtendInfoModel.extend = PayWechatUtil.getWechatAppid()
            val deviceInfosModel: CtripPaymentDeviceInfosModel? = cacheBean.ctripPaymentDeviceInfosModel
            // The device info is attached only when both the model and its inner device
            // information exist. keyGUID is written onto that inner object, which is the one
            // cacheBean holds, so the cache sees the change too.
            deviceInfosModel?.mPayDeviceInformationModel?.let {
                unifiedRequest.deviceInfoModel = it
                it.keyGUID = cacheBean.ctripPaymentDeviceInfosModel.mKeyGUID
            }
            // Only set when a bind-to-pay model exists, so the service can return that card record
            // as selected.
            cacheBean.bindToPayModel?.let {
                unifiedRequest.selectedCardRecordID = it.cardRecordId
            }
        } else {
            val searchRequest = BindPayListSearchRequest()
            request = searchRequest
            // Only the non-unified branch resets bindPayResult to -1 and defaultPayType to 0
            // before sending; the unified branch keeps whatever values they had.
            cacheBean.bindPayResult = -1
            cacheBean.preSelectViewModel.defaultPayType = 0
            searchRequest.serviceVersion = RequestUtils.getServiceVersion()
            searchRequest.platform = 2
            searchRequest.forStatistics =
                "${searchRequest.forStatistics}4=${PayNetUtil.getNetWorkDes(FoundationContextHolder.context)}|"
            // 1: 已安装微信, 2: 已安装支付宝
            searchRequest.rExtendInfoModel.statusBitMap =
                (if (ThirdPayUtils.isWXpayInstalled()) 1 else 0) or (if (PackageUtils.isAlipayLocalInstalled()) 2 else 0)
            searchRequest.rExtendInfoModel.extend = PayWechatUtil.getWechatAppid()
            val deviceInfosModel: CtripPaymentDeviceInfosModel? = cacheBean.ctripPaymentDeviceInfosModel
            deviceInfosModel?.mPayDeviceInformationModel?.let {
                searchRequest.deviceInfoModel = it
                it.keyGUID = cacheBean.ctripPaymentDeviceInfosModel.mKeyGUID
            }
            val reqPayInfoModel: BindPayListReqInformationModel = searchRequest.bindPayListReqPayInfoModel
            reqPayInfoModel.payee = cacheBean.payee
            reqPayInfoModel.requestID = cacheBean.orderInfoModel.payOrderCommModel.requestId
            reqPayInfoModel.payType = cacheBean.useEType
            cacheBean.bindToPayModel?.let {
                reqPayInfoModel.cardRecordID = it.cardRecordId
            }
            // The pay-order info is built from the whole cacheBean through CommonCreatePayOrder
            // wrapped in FastCreatePayOrder, separately from the order fields copied one by one
            // below.
            searchRequest.payOrderInfo = FastCreatePayOrder(CommonCreatePayOrder(cacheBean)).getPayOrderInfo()
            val orderInfoModel: BindSearchOrderInformationModel = searchRequest.orderInfoModel
            val payOrderInfoViewModel: PayOrderInfoViewModel = cacheBean.orderInfoModel
            orderInfoModel.businessEType = cacheBean.busType
            orderInfoModel.currency = payOrderInfoViewModel.mainCurrency
            orderInfoModel.orderAmount = payOrderInfoViewModel.mainOrderAmount
            orderInfoModel.orderDesc = payOrderInfoViewModel.orderDesc
            // Falls back to 0 when payOrderCommModel is null.
            orderInfoModel.orderID = payOrderInfoViewModel.payOrderCommModel?.orderId ?: 0L
            searchRequest.orderInfoModel.subOrderType = cacheBean.orderInfoModel.subOrderType
            searchRequest.payRestrictModel = cacheBean.payRestrictModel
            val preQueryModel: PreQueryInfoModel = searchRequest.preQueryModel
            // The scene is fixed at 1, and the category and card ID come from the pre-select state
            // in the cache.
            preQueryModel.scene = 1
            val preSelectViewModel: PreSelectViewModel = cacheBean.preSelectViewModel
            preQueryModel.payCategory = preSelectViewModel.payCategory
            preQueryModel.sCardInfoId = preSelectViewModel.sCardInfoId
            searchRequest.insuranceInfoList = PayBusinessUtil.parseInsuranceInfo(cacheBean.insuranceInfos)
            searchRequest.bizParam = cacheBean.bizParam
        }
        // Cleared for both branches before sending, so any selection made before this search is
        // dropped whether the request succeeds or fails.
        cacheBean.selectedPayInfo = SelectedPayInfo()
        val subCallBack = object : PaySOTPCallback<BindPayListSearchResponse> {
            override fun onSucceed(response: BindPayListSearchResponse) {
                PayUbtLogUtil.payLogTraceTimeCost("o_pay_timecost_2001", "${cacheBean.orderInfoModel.payOrderCommModel?.orderId}", "${cacheBean.orderInfoModel.payOrderCommModel.requestId}", "${cacheBean.busType}", "${System.currentTimeMillis() - reqStartTime}")
                // The third-party list and wallet info are cloned, so later edits to the cached
                // copies do not reach the response objects. The cast assumes clone() returns a
                // BindWalletInformationModel.
                cacheBean.thirdPayInfoList = ListUtil.cloneList(response.thirdPayList)
                cacheBean.icoResourceUrl = response.icoResourceUrl
                cacheBean.walletInformationModel = response.walletInfoModel.clone() as ctrip.android.pay.foundation.server.model.BindWalletInformationModel
                cacheBean.authorizedPayAgreementTitle = response.authorizedPayAgreementTitle
                // Runs on every successful response before the payment fields are applied.
                PaymentDatabaseHandler.getInstance().upgradeDatabase(CtripPayInit.application)
                // Only the first finance entry is used; its logo, names and loan style are copied
                // into the take-spend stage info. An empty list leaves both the finance model and
                // the stage info unchanged.
                if (!CommonUtil.isListEmpty(response.fncExPayWayInfoList)) {
                    cacheBean.financeExtendPayWayInformationModel = response.fncExPayWayInfoList[0]
                    val stageInfoModel: StageInfoModel = cacheBean.takeSpandInfoModel.stageInfoModel
                    val financeModel: FinanceExtendPayWayInformationModel = cacheBean.financeExtendPayWayInformationModel
                    stageInfoModel.logo = financeModel.logo
                    stageInfoModel.fullName = financeModel.fncName
                    stageInfoModel.shortName = financeModel.pureName
                    stageInfoModel.loanPaymentStyle = financeModel.loanPaymentStyle
                }
                // These plain copies happen before responseBaseInfoToFastPayCacheBean and
                // thirdPayAvailable, so both of those helpers see the updated bindPayResult and
                // recommendation fields.
                cacheBean.bindPayResult = response.resultCode
                cacheBean.selectedPayWayStatus = response.selectedPayWayStatus
                cacheBean.selectedPayWayTip = response.selectedPayWayTip
                cacheBean.bindRecommendList = response.bindRecommendList
                cacheBean.supportStageRecommendBrands = response.supportStageRecommendBrands
                // The caller's callback is passed along here, so this helper can reach it as well
                // as the cache.
                FastPayUtils.responseBaseInfoToFastPayCacheBean(response, cacheBean, mainThreadCallBack)
                FastPayOperateUtil.thirdPayAvailable(cacheBean)
            }

            // A failure only logs. The cache keeps the empty SelectedPayInfo set above and, on the
            // non-unified path, bindPayResult of -1.
            override fun onFailed(error: SOTPClient.SOTPError?) {
                PayUbtLogUtil.payLogTraceTimeCost("o_pay_timecost_2001", "${cacheBean.orderInfoModel.payOrderCommModel?.orderId}", "${cacheBean.orderInfoModel.payOrderCommModel.requestId}", "${cacheBean.busType}", "${System.currentTimeMillis() - reqStartTime}")
                PayLogUtil.logDevTraceWithWarn(
                    "o_pay_fastPay_2001_base_fail",
                    "2001服务网络框架错误errorCode=${error?.errorCode}",
                    "P2"
                )
            }
        }
        // Unlike the submit call, the loading text is always applied here and no custom loading
        // listener is set.
        SOTPCreator.getInstance(BindPayListSearchResponse::class.java)
            .setRequestBean(request).setShowDefaultLoading(fragmentManager)
            .setMainThreadCallBack(mainThreadCallBack).setSubThreadCallBack(subCallBack)
            .setLoadingText(loadingText).cancelOtherSession("sendGetBindPayListSearch").create()
            .send()
    }

    /**
     * 申请支付顺序设置
     */
    @JvmStatic
    fun handlePaySequenceSetting(
        mainThreadCallback: PaySOTPCallback<ApplyPaySequenceSettingResponse>,
        cacheBean: FastPayCacheBean?,
        loadingProgressListener: LoadingProgressListener?
    ) {
        // Only payToken is sent. A null cacheBean or any null link in the chain still sends the
        // request, with an empty token.
        val applyrequest = UnifiedApplyPaySequenceSettingRequest()
        applyrequest.payToken =
            cacheBean?.orderInfoModel?.payOrderCommModel?.payToken ?: ""
        // No fragment manager is given, so loading feedback comes only through the optional
        // loadingProgressListener.
        val walletsOTPCreator =
            SOTPCreator.getInstance(ApplyPaySequenceSettingResponse::class.java)
                .setRequestBean(applyrequest)
                .setLoadingProgressListener(loadingProgressListener)
                .setMainThreadCallBack(mainThreadCallback)
                .cancelOtherSession("handlePaySequenceSetting")
                .create()
        walletsOTPCreator.send()
    }

    /**
     * 申请绑卡开通钱包
     */
    @JvmStatic
    fun handleWalletBindCard(
        mainThreadCallback: PaySOTPCallback<ApplyWalletBindCardResponse>,
        cacheBean: FastPayCacheBean?,
        loadingProgressListener: LoadingProgressListener?
    ) {
        val applyrequest = UnifiedApplyWalletBindCardRequest()
        // cacheBean must be non-null: the !! throws before any request is built if it is null. The
        // orderId is sent as a string built from the numeric ID.
        applyrequest.requestId = cacheBean!!.orderInfoModel.payOrderCommModel.requestId
        applyrequest.orderId =
            cacheBean.orderInfoModel.payOrderCommModel.orderId.toString()
        applyrequest.payToken = cacheBean.orderInfoModel.payOrderCommModel.payToken
        // The scene is fixed at 1. As with the sequence-setting call, only the caller's
        // main-thread callback receives the response.
        applyrequest.scene = 1
        val walletsOTPCreator =
            SOTPCreator.getInstance(ApplyWalletBindCardResponse::class.java)
                .setRequestBean(applyrequest)
                .setLoadingProgressListener(loadingProgressListener)
                .setMainThreadCallBack(mainThreadCallback)
                .cancelOtherSession("handleWalletBindCard")
                .create()
        walletsOTPCreator.send()
    }
}
