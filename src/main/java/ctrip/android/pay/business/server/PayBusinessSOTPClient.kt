/*
 * Builds payment-service request beans from caller models and sends each one through the
 * SOTPCreator builder chain: it sets the request, optional default loading UI and progress
 * listener, a main-thread callback, often a sub-thread callback, and a session tag passed to
 * cancelOtherSession, then calls create() and send(). Results come back only through callbacks.
 * Several methods also write into a model the caller passed in, such as
 * PhoneVerifyCodeResultModel, AuthViewModel or CommonGetAliInfoResponse, or hand that model to a
 * callback class. Many endpoints come in two shapes. When the pay token is empty or null, a legacy
 * request is built that carries platform 2 and RequestUtils.getServiceVersion(). Otherwise a
 * Unified request is built, keyed by requestId, orderId and payToken. Nothing here blocks, and
 * each call creates a new request bean.
 */
package ctrip.android.pay.business.server

import android.os.Handler
import android.util.Base64

import androidx.fragment.app.FragmentManager

import ctrip.android.pay.business.auth.model.AuthViewModel
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.db.PaymentDBUtil
import ctrip.android.pay.business.increment.HandleIncrementData
import ctrip.android.pay.business.increment.IncrementDataCallback
import ctrip.android.pay.business.risk.RiskSubmitRequestInfo
import ctrip.android.pay.business.task.impl.savecard.SaveNewCardViewModel
import ctrip.android.pay.business.utils.PayDiscountCommonUtil
import ctrip.android.pay.business.verify.fingeridentify.FingerprintFacade
import ctrip.android.pay.business.viewmodel.PayFingerGuideOpenModel
import ctrip.android.pay.business.viewmodel.PhoneVerifyCodeResultModel
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.foundation.listener.LoadingProgressListener
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.PDiscountInformationModel
import ctrip.android.pay.foundation.server.model.PayMonitorErrorModel
import ctrip.android.pay.foundation.server.service.BankDataSearchRequest
import ctrip.android.pay.foundation.server.service.BankDataSearchResponse
import ctrip.android.pay.foundation.server.service.CheckVerificationCodeRequest
import ctrip.android.pay.foundation.server.service.CheckVerificationCodeResponse
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoRequest
import ctrip.android.pay.foundation.server.service.CommonGetAliInfoResponse
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.server.service.CommonSaveUserInfoRequest
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyRequest
import ctrip.android.pay.foundation.server.service.CustomerTicketVerifyResponse
import ctrip.android.pay.foundation.server.service.ExtendDataSearchRequest
import ctrip.android.pay.foundation.server.service.ExtendDataSearchResponse
import ctrip.android.pay.foundation.server.service.GetAccountInfoRequest
import ctrip.android.pay.foundation.server.service.GetAccountInfoResponse
import ctrip.android.pay.foundation.server.service.GetAliInfoStrServiceRequest
import ctrip.android.pay.foundation.server.service.GetAliInfoStrServiceResponse
import ctrip.android.pay.foundation.server.service.MonitorErrorLogRequest
import ctrip.android.pay.foundation.server.service.MonitorErrorLogResponse
import ctrip.android.pay.foundation.server.service.QueryAgreementInfoResponse
import ctrip.android.pay.foundation.server.service.SaveUsedCardResponse
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.SaveUserInfoServiceResponse
import ctrip.android.pay.foundation.server.service.SendVerificationCodeResponse
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.ShowUserInfoServiceResponse
import ctrip.android.pay.foundation.server.service.StageInfoQueryServiceResponse
import ctrip.android.pay.foundation.server.service.UnifiedCheckVerificationCodeRequest
import ctrip.android.pay.foundation.server.service.UnifiedGetAccountInfoRequest
import ctrip.android.pay.foundation.server.service.UnifiedGetAliInfoStrServiceRequest
import ctrip.android.pay.foundation.server.service.UnifiedQueryAgreementInfoRequest
import ctrip.android.pay.foundation.server.service.UnifiedSaveUsedCardRequest
import ctrip.android.pay.foundation.server.service.UnifiedSaveUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.UnifiedShowUserInfoServiceRequest
import ctrip.android.pay.foundation.server.service.UnifiedStageInfoQueryServiceRequest
import ctrip.android.pay.foundation.server.service.WalletTouchPaySetRequest
import ctrip.android.pay.foundation.server.service.WalletTouchPaySetResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.ubt.LogTraceViewModel
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.foundation.viewmodel.PayServerResult
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.business.CtripBusinessBean
import ctrip.business.comm.SOTPClient
import ctrip.business.util.ListUtil
import ctrip.foundation.util.LogUtil
import ctrip.foundation.util.RSAUtil
import ctrip.foundation.util.StringUtil

import java.io.IOException

import kotlin.jvm.JvmStatic
import kotlin.text.Charsets

/**
 * Has no fields, so calls share no state inside this object; each method reads only its arguments
 * and the models passed in.
 */
object PayBusinessSOTPClient {

    /**
     * 发送获取AccountInfo的请求，从accountInfo中尝试拿isNativeSupportFinger
     * isQueryHavePwd 是否查询支付密码
     */
    fun sendGetAccountInfo(ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, payAccountInfoModel: PayAccountInfoModel?, isQueryHavePwd: Boolean,
                           mainThreadCallBack: PaySOTPCallback<GetAccountInfoResponse> = PaySOTPCallback.NULL<GetAccountInfoResponse>().NULL,
                           supportFragmentManager: FragmentManager? = null, payOrderCommonModel: PayOrderCommModel?, loadingProgressListener: LoadingProgressListener? = null) {

        // Returns silently when either model is null: nothing is logged or sent, and
        // mainThreadCallBack is never invoked, so a caller waiting on it gets no answer.
        if (payOrderCommonModel == null || payAccountInfoModel == null) {
            return
        }

        PayLogUtil.logDevTrace("o_pay_sendGetAccountInfo_31001501", PayLogUtil.getTraceExt(payOrderCommonModel))

        // Order fields all come from payOrderCommonModel; device fields are filled only when
        // ctripPaymentDeviceInfosModel is non-null, otherwise they keep the request's defaults.
        val getAccountInfoReq = UnifiedGetAccountInfoRequest().apply {
            this.orderId = payOrderCommonModel.orderId
            this.requestId = payOrderCommonModel.requestId
            this.payToken = payOrderCommonModel.payToken
            ctripPaymentDeviceInfosModel?.let {
                this.deviceInfoModel = it.mPayDeviceInformationModel.cloneModel()
                this.keyGUID = it.mKeyGUID
            }
            // Flags are ORed into whatever opBitMap already holds, so bits are only ever added.
            // For example, starting from 0 with isQueryHavePwd true and isNativeSupportFinger
            // true, the result is 0x2 | 0x4 = 0x6; with only the fingerprint flag it is 0x4.
            if (isQueryHavePwd) this.opBitMap = this.opBitMap.or(0x2)
        }

        PayLogUtil.logDevTrace("o_pay_isNativeSupportFinger", payOrderCommonModel.orderId, payOrderCommonModel.requestId, payOrderCommonModel.merchantId, payOrderCommonModel.payToken,
                payAccountInfoModel.isNativeSupportFinger.toString())
        if (payAccountInfoModel.isNativeSupportFinger) getAccountInfoReq.opBitMap = getAccountInfoReq.opBitMap.or(0x4)

        // The sub-thread callback gets the same request object plus both models, so it can read
        // what was sent and write into payAccountInfoModel. The fast-pay variant passes the same
        // tag "sendGetAccountInfo" to cancelOtherSession.
        SOTPCreator.getInstance(GetAccountInfoResponse::class.java)
                .setRequestBean(getAccountInfoReq)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setSubThreadCallBack(SendGetAccountInfoCallBack(getAccountInfoReq, payAccountInfoModel, payOrderCommonModel) as PaySOTPCallback<GetAccountInfoResponse>)
                .cancelOtherSession("sendGetAccountInfo")
                .setLoadingProgressListener(loadingProgressListener)
                .create()
                .send()
    }

    /**
     * 获取用户AccountInfo信息（快捷支付）
     */
    fun sendGetAccountInfoForFastPay(logTraceViewModel: LogTraceViewModel?, payToken: String?, ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?, payAccountInfoModel: PayAccountInfoModel?, isQueryHavePwd: Boolean,
                                     mainThreadCallBack: PaySOTPCallback<GetAccountInfoResponse> = PaySOTPCallback.NULL<GetAccountInfoResponse>().NULL,
                                     supportFragmentManager: FragmentManager? = null) {

        // Same silent early return as sendGetAccountInfo, but keyed on logTraceViewModel instead
        // of an order model; the main callback is not invoked.
        if (logTraceViewModel == null || payAccountInfoModel == null) {
            return
        }

        // The trace passes an empty string as its last argument, unlike the non-fast-pay path,
        // which logs the fingerprint flag separately.
        PayLogUtil.logDevTrace("o_pay_sendGetAccountInfo_31001501", logTraceViewModel.mOrderID, logTraceViewModel.mRequestID,
                logTraceViewModel.mMerchantId, logTraceViewModel.mPayToken, "")

        // payToken comes from the explicit parameter, not from logTraceViewModel.mPayToken, so the
        // trace and the request can carry different tokens if the caller passes them that way.
        val getAccountInfoReq = UnifiedGetAccountInfoRequest().apply {
            this.payToken = payToken
            this.orderId = logTraceViewModel.mOrderID
            this.requestId = logTraceViewModel.mRequestID
            ctripPaymentDeviceInfosModel?.let {
                this.deviceInfoModel = it.mPayDeviceInformationModel.cloneModel()
                this.keyGUID = it.mKeyGUID
            }
            if (isQueryHavePwd) this.opBitMap = this.opBitMap.or(0x2)
            // Both bits are set inside apply here, with the same OR semantics as the other path.
            // This variant takes no loading progress listener.
            if (payAccountInfoModel.isNativeSupportFinger) this.opBitMap = this.opBitMap.or(0x4)
        }
        // The same cancelOtherSession tag as sendGetAccountInfo, but results go to
        // FastPayAccountInfoCallBack, which receives logTraceViewModel instead of an order model.
        SOTPCreator.getInstance(GetAccountInfoResponse::class.java)
                .setRequestBean(getAccountInfoReq)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setSubThreadCallBack(FastPayAccountInfoCallBack(getAccountInfoReq, payAccountInfoModel, logTraceViewModel) as PaySOTPCallback<GetAccountInfoResponse>)
                .cancelOtherSession("sendGetAccountInfo")
                .create()
                .send()
    }

    /**
     * 查询分期信息
     *
     * @param isFastPay 快捷支付标记，为true时不上送计算类型、优惠券、实验信息及分期数
     * @param abTestInfo 分期场景的实验版本信息
     */
    fun sendQueryStageInfo(stageRequest: CommonQueryStageRequest, stageInfoModel: StageInfoModel, mainThreadCallBack: PaySOTPCallback<StageInfoQueryServiceResponse> = PaySOTPCallback.NULL<StageInfoQueryServiceResponse>().NULL,
                           supportFragmentManager: FragmentManager? = null, loadingText: String = "", abTestInfo: String?, status: Int, isFastPay: Boolean = false) {
        val sotpServiceRequest = UnifiedStageInfoQueryServiceRequest().apply {
            requestId = stageRequest.requestID
            payToken = stageRequest.payToken
            payBalance = stageRequest.payBalance
            orderId = stageRequest.orderID
            this.status = status
        }

        if (!isFastPay) {
            val calType = stageRequest.calType
            sotpServiceRequest.calType = calType
            sotpServiceRequest.couponInfoList = stageRequest.couponInfoList
            sotpServiceRequest.abTestInfo = abTestInfo
            // -1028 上送为 -1，其余负数上送为 0
            val stageCount = stageRequest.stageCount
            // Worked values: 6 stays 6, 0 stays 0, -1028 becomes -1, and -3 or -1 become 0.
            sotpServiceRequest.stageCount = if (stageCount >= 0) stageCount else if (stageCount == -1028) -1 else 0
            // Only "TERM" and "COUPON" forward the caller's changeTerm. "NORMAL", any other string
            // and a null calType all send an empty string.
            sotpServiceRequest.changeTerm = when (calType) {
                "TERM" -> stageRequest.changeTerm
                "COUPON" -> stageRequest.changeTerm
                "NORMAL" -> ""
                else -> ""
            }
        }

        // QueryStageInfoCallBack receives the original stageRequest and the isFastPay flag along
        // with stageInfoModel, so it can tell which fields were actually sent. loadingText
        // defaults to an empty string.
        SOTPCreator.getInstance(StageInfoQueryServiceResponse::class.java)
                .setRequestBean(sotpServiceRequest)
                .setLoadingText(loadingText)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setSubThreadCallBack(QueryStageInfoCallBack(stageInfoModel, stageRequest, isFastPay) as PaySOTPCallback<StageInfoQueryServiceResponse>)
                .cancelOtherSession("sendQueryStageInfo")
                .create()
                .send()
    }

    /**
     * 发送发送短信下行验证码请求
     */
    @JvmStatic
    fun requestSmsCode(request: CtripBusinessBean?, serviceResultModel: PhoneVerifyCodeResultModel?, callback: PaySOTPCallback<SendVerificationCodeResponse>?) {
        // If either argument is null, nothing is sent and callback is never called.
        if (request != null && serviceResultModel != null) {
            // Runs as the main-thread callback. It copies result, referenceID and message into
            // serviceResultModel before forwarding, so the caller's onSucceed already sees the
            // filled model.
            val sendVerificationCodeCallback = object : PaySOTPCallback<SendVerificationCodeResponse> {
                override fun onSucceed(response: SendVerificationCodeResponse) {
                    serviceResultModel.result = response.result
                    serviceResultModel.referenceID = response.referenceID
                    serviceResultModel.reulstMessage = response.resultMessage

                    // Each discount is run through parseDiscountBackExtend, and entries for which
                    // it returns null are dropped. A null or empty list leaves tempList empty, so
                    // discounts is set from an empty list rather than left unchanged.
                    val tempList = mutableListOf<PDiscountInformationModel>()
                    response.pDiscountInfoList?.takeIf { !it.isNullOrEmpty() }?.let { list ->
                        list.forEach { model ->
                            PayDiscountCommonUtil.parseDiscountBackExtend(model)?.let { tempList.add(it) }
                        }
                    }
                    // The parsed list goes through ListUtil.cloneList before sorting, and the
                    // sorted result replaces discounts entirely.
                    serviceResultModel.discounts = PayDiscountCommonUtil.sortDiscountList(ListUtil.cloneList(tempList))
                    callback?.onSucceed(response)
                }

                // Failures are forwarded as they are. serviceResultModel is left untouched, so it
                // keeps values from any earlier call.
                override fun onFailed(error: SOTPClient.SOTPError?) {
                    callback?.onFailed(error)
                }
            }
            // Only a main-thread callback is set and no loading UI is requested here.
            val sotpCreator = SOTPCreator.getInstance(SendVerificationCodeResponse::class.java)
                    .setRequestBean(request)
                    .setMainThreadCallBack(mainThreadCallBack = sendVerificationCodeCallback)
                    .cancelOtherSession("requestSmsCode")
            sotpCreator.create().send()
        }
    }

    /**
     * 获取用户信息
     */
    fun getPayShowUserInfo(cacheBean: AuthViewModel, supportFragmentManager: FragmentManager?, mainThreadCallBack: PaySOTPCallback<ShowUserInfoServiceResponse>) {
        // An empty or null payToken selects the legacy ShowUserInfoServiceRequest. Any non-empty
        // token selects the Unified request, which carries no platform or service version.
        val showUserInfoReq = if (StringUtil.emptyOrNull(cacheBean.payToken)) {
            ShowUserInfoServiceRequest().apply {
                this.platform = 2
                this.serviceVersion = RequestUtils.getServiceVersion()
                this.requestID = cacheBean.requestID
                this.orderID = cacheBean.orderID
                this.category = cacheBean.currentUserInfoSaveFlag
                this.sCardInfoID = cacheBean.cardInfoID
                this.aliPayUID = cacheBean.aliPayUID
                this.authCode = cacheBean.authCode
                this.payToken = cacheBean.payToken
            }
        } else {
            UnifiedShowUserInfoServiceRequest().apply {
                this.requestId = cacheBean.requestID
                this.orderId = cacheBean.orderID
                this.payToken = cacheBean.payToken
                this.category = cacheBean.currentUserInfoSaveFlag
                this.sCardInfoID = cacheBean.cardInfoID
                this.aliPayUID = cacheBean.aliPayUID
                this.authCode = cacheBean.authCode
            }
        }

        // Clears the error code and message on cacheBean before sending, because
        // PayShowUserInfoCallBack receives this same cacheBean; values left from an earlier call
        // are gone before this request's callbacks run.
        cacheBean.errorCode = 0
        cacheBean.errorAuthMessage = ""

        PayLogUtil.logDevTrace("o_pay_get_payShowUserInfo", cacheBean.orderID, cacheBean.requestID, "", cacheBean.payToken, "")
        // The sub-thread callback writes into cacheBean, and the caller's mainThreadCallBack is
        // registered separately on the same request.
        SOTPCreator.getInstance(ShowUserInfoServiceResponse::class.java)
                .setRequestBean(showUserInfoReq)
                .setSubThreadCallBack(PayShowUserInfoCallBack(cacheBean) as PaySOTPCallback<ShowUserInfoServiceResponse>)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .cancelOtherSession("getPayShowUserInfo")
                .create()
                .send()
    }

    /**
     * 发送保存用户信息接口
     *
     */
    fun saveUserInfo(saveRequest: CommonSaveUserInfoRequest, mainThreadCallBack: PaySOTPCallback<SaveUserInfoServiceResponse> = PaySOTPCallback.NULL<SaveUserInfoServiceResponse>().NULL,
                     supportFragmentManager: FragmentManager? = null, loadingProgressListener: LoadingProgressListener? = null) {
        // Same token rule as getPayShowUserInfo. Both branches copy the same identity fields (user
        // name, ID type, ID number, last four digits, optType); they differ only in the envelope
        // fields.
        val saveUserInfoReq = if (StringUtil.emptyOrNull(saveRequest.payToken)) {
            SaveUserInfoServiceRequest().apply {
                this.serviceVersion = RequestUtils.getServiceVersion()
                this.platform = 2
                this.requestID = saveRequest.requestID
                this.orderID = saveRequest.orderID
                this.category = saveRequest.category
                this.sCardInfoID = saveRequest.cardInfoID
                this.aliPayUID = saveRequest.aliPayUID
                this.authCode = saveRequest.authCode
                this.userName = saveRequest.userName
                this.iDType = saveRequest.idType
                this.iDNum = saveRequest.idNumber
                this.payToken = saveRequest.payToken
                this.iDNumLast4 = saveRequest.last4Num
                this.optType = saveRequest.optType
            }
        } else {
            UnifiedSaveUserInfoServiceRequest().apply {
                this.requestId = saveRequest.requestID
                this.orderId = saveRequest.orderID
                this.category = saveRequest.category
                this.sCardInfoID = saveRequest.cardInfoID
                this.aliPayUID = saveRequest.aliPayUID
                this.authCode = saveRequest.authCode
                this.userName = saveRequest.userName
                this.iDType = saveRequest.idType
                this.iDNum = saveRequest.idNumber
                this.payToken = saveRequest.payToken
                this.iDNumLast4 = saveRequest.last4Num
                this.optType = saveRequest.optType
            }
        }

        // No sub-thread callback is attached, so the response reaches only mainThreadCallBack; no
        // shared model is updated here.
        SOTPCreator.getInstance(SaveUserInfoServiceResponse::class.java)
                .setRequestBean(saveUserInfoReq)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setLoadingProgressListener(loadingProgressListener)
                .cancelOtherSession("saveUserInfo")
                .create()
                .send()
    }

    /**
     * 保存并使用卡
     */
    fun saveNewCard(saveModel: SaveNewCardViewModel?, resultCallback: PaySOTPCallback<SaveUsedCardResponse>?) {
        // A null saveModel still produces a request: the ids and token become null and sCardInfoID
        // becomes an empty string. The request is sent anyway.
        val saveUseCardRequestModel = UnifiedSaveUsedCardRequest().apply {
            requestId = saveModel?.requestId
            payToken = saveModel?.payToken
            brandId = saveModel?.brandID
            channelId = saveModel?.channelID
            sCardInfoID = saveModel?.cardInfoID ?: ""
        }

        // The caller's callback is wrapped by SaveNewCardDecorator. resultCallback may be null,
        // and it is passed through unchanged.
        val saveUsedCardCallback = SaveNewCardDecorator(resultCallback = resultCallback)

        SOTPCreator
                .getInstance(SaveUsedCardResponse::class.java)
                .setRequestBean(saveUseCardRequestModel)
                .setMainThreadCallBack(saveUsedCardCallback as PaySOTPCallback<SaveUsedCardResponse>)
                .cancelOtherSession("saveNewCard")
                .create()
                .send()
    }

    /**
     * 查询协议信息
     */
    fun queryAgreementInfo(busType: Int, orderId: Long, agreementType: Int, agreementID: String,
                           payToken: String = "",
                           payServerResult: PayServerResult,
                           supportFragmentManager: FragmentManager?, mainThreadCallBack: PaySOTPCallback<QueryAgreementInfoResponse>,
                           loadingText: String, loadingListener: LoadingProgressListener?) {

        // Logs only the order id and token; the other trace fields are empty strings.
        PayLogUtil.logDevTrace("o_pay_send_queryAgreementInfo_request", orderId, "", "", payToken, "")
        // Only token, order id, agreement type and agreement id go into the request.
        val agreementInfoRequest = UnifiedQueryAgreementInfoRequest().apply {
            this.payToken = payToken
            this.orderID = orderId
            this.agreementType = agreementType
            this.agreementID = agreementID
        }

        // payServerResult is handed to the sub-thread callback, so that object is where this
        // request's outcome is recorded alongside the main-thread callback.
        SOTPCreator.getInstance(QueryAgreementInfoResponse::class.java)
                .setRequestBean(agreementInfoRequest)
                .setSubThreadCallBack(QueryAgreementInfoSubThreadCallBack(payServerResult = payServerResult) as PaySOTPCallback<QueryAgreementInfoResponse>)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setLoadingText(loadingText)
                .setLoadingProgressListener(loadingListener)
                .cancelOtherSession("queryAgreementInfo")
                .create()
                .send()
    }

    /**
     * 请求支付宝新旧实名信息接口
     */
    fun requestAlipayRealNameInfo(requestModel: CommonGetAliInfoRequest, responseModel: CommonGetAliInfoResponse, fManager: FragmentManager? = null, resultCallback: PaySOTPCallback<GetAliInfoStrServiceResponse>?) {
        // An empty or null token picks the legacy bean with platform and service version;
        // otherwise the Unified bean is used. Both are typed as CtripBusinessBean so the same
        // builder chain serves either one.
        val sotpService: CtripBusinessBean = if (StringUtil.emptyOrNull(requestModel.payToken)) {
            GetAliInfoStrServiceRequest().apply {
                this.platform = 2
                this.serviceVersion = RequestUtils.getServiceVersion()
                this.requestID = requestModel.requestID
                this.orderID = requestModel.orderID
                this.payToken = requestModel.payToken
            }
        } else {
            UnifiedGetAliInfoStrServiceRequest().apply {
                this.requestId = requestModel.requestID
                this.orderId = requestModel.orderID
                this.payToken = requestModel.payToken
            }
        }

        // Results go through AlipayRealNameInfoCallback, which receives both the caller's
        // responseModel and resultCallback; there is no sub-thread callback.
        SOTPCreator
                .getInstance(GetAliInfoStrServiceResponse::class.java)
                .setRequestBean(sotpService)
                .setMainThreadCallBack(AlipayRealNameInfoCallback(responseModel = responseModel, resultCallback = resultCallback) as PaySOTPCallback<GetAliInfoStrServiceResponse>)
                .setShowDefaultLoading(fManager)
                .cancelOtherSession("requestAlipayRealNameInfo")
                .create()
                .send()
    }

    /**
     * 发送获取新旧实名的请求
     */
    @JvmStatic
    fun fetchRealNameInfo(request: GetAccountInfoRequest, callback: PaySOTPCallback<GetAccountInfoResponse>,
                          supportFragmentManager: FragmentManager) {
        // Sends the caller-built request as is, with no fields added and no sub-thread callback.
        // supportFragmentManager is non-null here, so the default loading UI always gets a
        // manager.
        SOTPCreator
                .getInstance(GetAccountInfoResponse::class.java)
                .setRequestBean(request)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(callback)
                .cancelOtherSession("fetchRealNameInfo")
                .create()
                .send()
    }

    /**
     * 获取增量配置信息，本地版本低于服务端版本时才请求
     */
    fun sendGeExtendDataSearch(serverVersion: Int, localVersion: Int, callback: IncrementDataCallback?) {
        // Sends only when the local version is behind. For example, local 3 and server 5 sends a
        // request with dataVersion "3"; local 5 and server 5, or local 6 and server 5, returns
        // without sending and never calls callback.
        if (localVersion >= serverVersion) return
        // dataVersion is the local version converted to a decimal string. The other fields are
        // fixed constants for every call.
        val request = ExtendDataSearchRequest().apply {
            this.serviceVersion = 0
            this.dataVersion = localVersion.toString()
            this.dataType = 14
            this.platform = 2
            this.language = 514
        }
        // serverVersion goes to the sub-thread callback together with callback. This is the only
        // call here that uses create(true).
        SOTPCreator
                .getInstance(ExtendDataSearchResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(ExtendDataSearchCallBack(callback, serverVersion) as PaySOTPCallback<ExtendDataSearchResponse>)
                .cancelOtherSession("sendGeExtendDataSearch")
                .create(true)
                .send()
    }

    /**
     * 上报错误日志信息
     */
    fun sendMonitorErrorLogService(payMonitorErrorModel: PayMonitorErrorModel?) {
        // Accepts a null model and sends a report anyway: strings default to an empty string,
        // busType and errType to 0, and platform to 2.
        val request = MonitorErrorLogRequest().apply {
            busType = payMonitorErrorModel?.busType ?: 0
            merchantId = payMonitorErrorModel?.merchantId ?: ""
            requestId = payMonitorErrorModel?.requestId ?: ""
            orderId = payMonitorErrorModel?.orderId ?: ""
            // errType is 0 whenever either the model or its errModel is null; otherwise it is
            // taken from errModel.
            errType = if (payMonitorErrorModel != null && payMonitorErrorModel.errModel != null) {
                payMonitorErrorModel.errModel!!.errorType
            } else {
                0
            }
            errMsg = payMonitorErrorModel?.errModel?.errorMsg ?: ""
            pageid = payMonitorErrorModel?.pageid ?: ""
            userAgent = payMonitorErrorModel?.userAgent ?: ""
            clientId = payMonitorErrorModel?.clientId ?: ""
            extendInfo = payMonitorErrorModel?.extendInfo ?: ""
            platform = payMonitorErrorModel?.platform ?: 2
        }
        // Only a sub-thread callback is attached; nothing is reported back to a caller.
        SOTPCreator
                .getInstance(MonitorErrorLogResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(MonitorErrorLogSubThreadCallback() as PaySOTPCallback<MonitorErrorLogResponse>)
                .cancelOtherSession("sendMonitorErrorLogService")
                .create()
                .send()
    }

    /**
     * 获取银行卡信息
     */
    fun sendGetBankDataSearch(handler: Handler?) {

        // The stored version string is read from the payment DB and converted with
        // StringUtil.toInt before it is sent as dataVersion.
        val version = PaymentDBUtil.getTableVersionByKey(PaymentDBUtil.KEY_DEBITCARD_VERSION_NAME)
        val realVersion = StringUtil.toInt(version)
        var mRequemt = BankDataSearchRequest().apply {
            this.dataVersion = realVersion
            this.dataType = 11
            this.platform = 2
            this.serviceVersion = HandleIncrementData.getServiceVersionForBankData()
        }

        // The request object is passed into the callback as well, together with the optional
        // Handler, so the callback can read the version that was sent.
        val callBack = BankDataSearchSubThreadCallBack(handler, mRequemt) as PaySOTPCallback<BankDataSearchResponse>
        // Unlike the other senders, this chain calls neither cancelOtherSession nor any loading
        // setter.
        SOTPCreator
                .getInstance(BankDataSearchResponse::class.java)
                .setRequestBean(mRequemt)
                .setSubThreadCallBack(callBack)
                .create()
                .send()
    }

    @JvmStatic
    @JvmOverloads
    fun sendFingerGuideOpen(fingerModel: PayFingerGuideOpenModel, callback: PaySOTPCallback<WalletTouchPaySetResponse>?
                            , loadingFragmentManager: FragmentManager?, loadingText: String? = "", loadingListener: LoadingProgressListener? = null) {
        // Device fields come from fingerModel.payDeviceInformationModel. merchantID and vendorid
        // are fixed values.
        val model = WalletTouchPaySetRequest().apply {
            platform = 2
            serviceVersion = RequestUtils.getServiceVersion().toString()
            merchantID = "CTRP"
            deviceModel = fingerModel.payDeviceInformationModel.deviceModel
            wifiMAC = fingerModel.payDeviceInformationModel.wiFiMac
            deviceIMEI = fingerModel.payDeviceInformationModel.iMEI
            vendorid = ""
            this.requestType = fingerModel.requestType
            // A non-empty password is sent as Base64 of its UTF-8 bytes, using Base64.DEFAULT,
            // which adds a trailing newline; for example "abc" becomes "YWJj\n". An empty or null
            // password sends an empty string.
            if (!StringUtil.emptyOrNull(fingerModel.paymentPassword)) {
                this.paymentPassword = Base64.encodeToString(fingerModel.paymentPassword.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            } else {
                this.paymentPassword = ""
            }
        }
        // Stores the returned key material only when keyGUID and publicKey are non-empty and
        // RSAUtil accepts the key. It does not check resultCode.
        val subCallback = object : PaySOTPCallback<WalletTouchPaySetResponse> {
            override fun onSucceed(response: WalletTouchPaySetResponse) {
                val keyGUID = response.keyGUID
                val deviceGUID = response.deviceGUID
                val publicKey = response.publicKey
                // deviceGUID is not part of this check, so it may be written even when empty.
                val isValidInfo: Boolean = !(StringUtil.emptyOrNull(keyGUID) ||
                        StringUtil.emptyOrNull(publicKey))
                try {
                    // isPublicKeyValid is evaluated first, so it runs even on an empty key. Any
                    // exception it throws is caught below and also skips the write.
                    if (!RSAUtil.isPublicKeyValid(publicKey) || !isValidInfo) {
                        return
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }
                try {
                    // Writes the key info first and then refreshes fingerprint ids. An IOException
                    // from either step is only logged, and the main callback still reports the
                    // server result.
                    FingerSecurityUtil.writeFinegerSecurityInfoToSdcard(publicKey, keyGUID, deviceGUID)
                    FingerprintFacade.updateFingerprintIds()
                } catch (e: IOException) {
                    LogUtil.e("save  FingerInfo error------")
                }
            }

            // Sub-thread failures are ignored here; the main-thread callback handles them.
            override fun onFailed(error: SOTPClient.SOTPError?) {}
        }
        val mainCallback = object : PaySOTPCallback<WalletTouchPaySetResponse> {
            override fun onSucceed(response: WalletTouchPaySetResponse) {
                // Turns a non-zero resultCode into onFailed with that code and message, so callers
                // get server-side rejections through onFailed and onSucceed only sees resultCode
                // 0.
                if (response.resultCode == 0) {
                    callback?.onSucceed(response)
                } else callback?.onFailed(SOTPClient.SOTPError(response.resultCode, response.resultMessage))
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                callback?.onFailed(error)
            }
        }
        // Both callbacks are registered on the same request. A null loadingText is replaced with
        // an empty string before it reaches the builder.
        SOTPCreator.getInstance(WalletTouchPaySetResponse::class.java)
                .setRequestBean(model)
                .setMainThreadCallBack(mainCallback)
                .setSubThreadCallBack(subCallback)
                .setLoadingText(if (loadingText == null) "" else loadingText)
                .setShowDefaultLoading(loadingFragmentManager)
                .setLoadingProgressListener(loadingListener)
                .cancelOtherSession("sendFingerGuideOpen")
                .create()
                .send()
    }

    /**
     * 发送旅行票验证请求
     */
    fun sendVerifyTravelTicket(paymentPassword: String, supportFragmentManager: FragmentManager?,
                               mainThreadCallBack: PaySOTPCallback<CustomerTicketVerifyResponse>,
                               loadingText: String) {

        // The password is set as given, with no Base64 step as in sendFingerGuideOpen.
        val customerTicketVerifyRequest = CustomerTicketVerifyRequest().apply {
            this.serviceVersion = RequestUtils.getServiceVersion()
            this.platform = 2
            this.paymentPassword = paymentPassword
        }

        PayLogUtil.payLogDevTrace("o_pay_sendVerifyTravelTicket")

        // VerifyTravelTicketSubThreadCallBack takes no arguments, so any state it changes lies
        // outside this call. The caller's callback gets the main-thread result.
        SOTPCreator.getInstance(CustomerTicketVerifyResponse::class.java)
                .setRequestBean(customerTicketVerifyRequest)
                .setSubThreadCallBack(VerifyTravelTicketSubThreadCallBack() as PaySOTPCallback<CustomerTicketVerifyResponse>)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setLoadingText(loadingText)
                .cancelOtherSession("sendVerifyTravelTicket")
                .create()
                .send()
    }

    /**
     * Builds the legacy check request from requestInfo, which may be null, then sends it through
     * the overload below.
     */
    fun verifyRiskCtrlCode(verifyCode: String, requestInfo: RiskSubmitRequestInfo?, seniorType: Int, resultCallback: PaySOTPCallback<CheckVerificationCodeResponse>?, loadingListener: LoadingProgressListener?, fManager: FragmentManager? = null) {
        val checkVerificationCodeRequestModel = CheckVerificationCodeRequest().apply {
            this.serviceVersion = RequestUtils.getServiceVersion()
            this.platform = 2
            this.payToken = requestInfo?.payToken
            this.verificationCode = verifyCode
            this.seniorType = seniorType
            // sCardInfoId is null when requestInfo or its card model is null; phoneNum is null
            // only when requestInfo is null.
            this.sCardInfoId = if (requestInfo != null && requestInfo.msgCardInformationModel != null) requestInfo.msgCardInformationModel!!.sCardInfoId else null
            this.phoneNum = if (requestInfo != null) requestInfo.phoneNumber else null
            this.riskCode = requestInfo?.riskCode
            this.vChainToken = requestInfo?.vChainToken
            // A null requestInfo or orderID sends an empty string; otherwise the order id is
            // converted to a string. businessEType falls back to 0.
            this.orderID = requestInfo?.orderID?.toString() ?: ""
            this.businessEType = requestInfo?.buzTypeEnum ?: 0
        }
        verifyRiskCtrlCode(checkVerificationCodeRequestModel, resultCallback, loadingListener, fManager)
    }

    /**
     * Shared sender for both request shapes. The caller's callback is wrapped in
     * VerifyRiskCtrlCodeCallback, and the loading text is always "验证中".
     */
    fun verifyRiskCtrlCode(request: CtripBusinessBean, resultCallback: PaySOTPCallback<CheckVerificationCodeResponse>?, loadingListener: LoadingProgressListener?, fManager: FragmentManager? = null) {
        val sotpServiceBuilder = SOTPCreator.getInstance(CheckVerificationCodeResponse::class.java)
                .setRequestBean(request)
                .setMainThreadCallBack(VerifyRiskCtrlCodeCallback(resultCallback) as PaySOTPCallback<CheckVerificationCodeResponse>)
                .cancelOtherSession("verifyRiskCtrlCode")
                .setLoadingText("验证中")
        // A listener and the default loading UI are mutually exclusive. When a listener is given,
        // fManager is ignored; when none is given, the default loading UI is set with fManager,
        // even if it is null.
        loadingListener?.let { sotpServiceBuilder.setLoadingProgressListener(it) }
        if (loadingListener == null) {
            sotpServiceBuilder.setShowDefaultLoading(fManager)
        }
        sotpServiceBuilder.create().send()
    }

    /**
     * Unified version of the check. It carries requestId instead of platform, service version and
     * order fields, and sends no businessEType.
     */
    fun verifyRiskCtrlCodeV2(verifyCode: String, requestInfo: RiskSubmitRequestInfo?, seniorType: Int, resultCallback: PaySOTPCallback<CheckVerificationCodeResponse>?, loadingListener: LoadingProgressListener?, fManager: FragmentManager? = null) {
        val getVerifyCodeRequestModel = UnifiedCheckVerificationCodeRequest().apply {
            this.requestId = requestInfo?.requestID
            this.payToken = requestInfo?.payToken
            this.seniorType = seniorType
            this.verificationCode = verifyCode
            this.sCardInfoId = if (requestInfo != null && requestInfo.msgCardInformationModel != null) requestInfo.msgCardInformationModel!!.sCardInfoId else null
            this.phoneNum = requestInfo?.phoneNumber
            // riskCode falls back to an empty string here, while the legacy builder sends null
            // when requestInfo is null.
            this.riskCode = requestInfo?.riskCode ?: ""
        }
        verifyRiskCtrlCode(getVerifyCodeRequestModel, resultCallback, loadingListener, fManager)
    }

}
