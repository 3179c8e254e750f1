/*
 * Builds and sends three payment service requests: an agreement-info query, an account-info query
 * and a merged instalment (stage) query. Each method fills a request body from its arguments and
 * wraps it in a PayRequest with a service code, a response class and, optionally, a loading
 * indicator. It then hands the request to PayNetworkClient.sendRequest. The account and stage
 * queries also pass an internal callback that writes results into the caller's mutable
 * PayAccountInfoModel or StageInfoModel, next to the caller's mainThreadCallBack. A response
 * counts as successful only when head.code equals 100000.
 */
package ctrip.android.pay.http.service

import android.text.TextUtils
import androidx.fragment.app.FragmentManager
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.R
import ctrip.android.pay.business.common.model.CtripPaymentDeviceInfosModel
import ctrip.android.pay.business.common.model.PayAccountInfoModel
import ctrip.android.pay.business.http.model.GetAccountInfoRequestType
import ctrip.android.pay.business.http.model.GetAccountInfoResponseType
import ctrip.android.pay.business.utils.TakeSpendUtils
import ctrip.android.pay.business.viewmodel.StageInfoModel
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.model.TagShowModel
import ctrip.android.pay.foundation.server.service.CommonQueryStageRequest
import ctrip.android.pay.foundation.util.PayAmountUtils
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.pay.http.model.CTPQueryAgreementInfoRequest
import ctrip.android.pay.http.model.CTPQueryAgreementInfoResponse
import ctrip.android.pay.http.model.StageInfoQueryServiceRequestType
import ctrip.android.pay.http.model.StageInfoQueryServiceResponseType
import ctrip.android.pay.utils.TakeSpendUtilsV2
import ctrip.business.handle.PriceType
import ctrip.business.util.ListUtil

/**
 * 服务端请求类
 */
object PayRegularHttp {

    /**
     *  查询免密签约信息接口
     */
    fun agreementInfoRequest(
        mPayToken: String,
        mAgreementID: String,
        agreementType: Int,
        showLoading: Boolean,
        mainThreadCallBack: PayHttpCallback<CTPQueryAgreementInfoResponse?>?
    ) {
        // An empty agreement ID returns before any request is built, so mainThreadCallBack is
        // never called in that case.
        if (TextUtils.isEmpty(mAgreementID)) {
            return
        }
        // loadingText stays empty when showLoading is false, and the emptiness check below uses
        // that to decide whether to turn loading on; an empty resource string would also suppress
        // loading.
        var loadingText = ""
        if (showLoading) {
            loadingText = PayResourcesUtil.getString(R.string.pay_loading_default_text)
        }
        val requestData = CTPQueryAgreementInfoRequest()
        requestData.payToken = (mPayToken)
        requestData.agreeNo = (mAgreementID)
        requestData.agreeScene = (agreementType)
        // Only the caller's callback is passed, so nothing in this object reads the agreement
        // response.
        val request = PayRequest.Builder().setBodyData(requestData)
            .serviceCode("queryAgreementInfo")
            .responseClass(CTPQueryAgreementInfoResponse::class.java)
            .build()

        // Loading is enabled only when text was resolved; otherwise the request keeps whatever
        // loading setting the builder produced.
        if (!TextUtils.isEmpty(loadingText)) {
            request.needPayLoading(true)
            request.setPayLoading(PayRequest.PayLoading(loadingText = loadingText))
        }
        PayNetworkClient.sendRequest(
            request,
            mainThreadCallBack
        )
    }

    /**
     * 获取用户信息接口
     */
    fun sendGetAccountInfoRequest(
        supportFragmentManager: FragmentManager?,
        ctripPaymentDeviceInfosModel: CtripPaymentDeviceInfosModel?,
        payAccountInfoModel: PayAccountInfoModel?,
        isQueryHavePwd: Boolean,
        payOrderCommonModel: PayOrderCommModel?,
        mainThreadCallBack: PayHttpCallback<GetAccountInfoResponseType?>
    ) {
        val requestData = GetAccountInfoRequestType()
        requestData.payToken = payOrderCommonModel?.payToken
        requestData.keyGUID = ctripPaymentDeviceInfosModel?.mKeyGUID
        // The clone is safe-cast, so a null device model, a null information model or a clone of
        // another type all give a null deviceInfo rather than an exception.
        requestData.deviceInfo = ctripPaymentDeviceInfosModel
            ?.mPayDeviceInformationModel?.clone() as? ctrip.android.pay.foundation.server.model.PayDeviceInformationModel
        // opBitMap carries query flags as strings: "2" when isQueryHavePwd, "4" when the device
        // natively supports fingerprint. For example, a password query on a fingerprint-capable
        // device sends ["2", "4"], and neither condition sends an empty list.
        requestData.opBitMap = arrayListOf()
        if (isQueryHavePwd) {
            requestData.opBitMap.add("2")
        }
        // 判断指纹支付 状态
        PayLogUtil.logDevTrace(
            "o_pay_isNativeSupportFinger",
            payOrderCommonModel?.orderId ?: 0L,
            payOrderCommonModel?.requestId,
            payOrderCommonModel?.merchantId,
            payOrderCommonModel?.payToken,
            payAccountInfoModel?.isNativeSupportFinger.toString()
        )
        // A null account model is treated as no native fingerprint support, so "4" is not added.
        if (payAccountInfoModel != null && payAccountInfoModel.isNativeSupportFinger) {
            requestData.opBitMap.add("4")
        }
        // The loading indicator is tied to the given fragment manager, which may be null.
        val request = PayRequest.Builder().setBodyData(requestData)
            .serviceCode("getAccountInfo")
            .setPayLoading(PayRequest.PayLoading(fragmentManager = supportFragmentManager))
            .responseClass(GetAccountInfoResponseType::class.java)
            .build()
        // This callback updates payAccountInfoModel and logs the outcome; the caller's
        // mainThreadCallBack is passed separately.
        val callBack =
            object : PayHttpCallback<GetAccountInfoResponseType?> {
                override fun onSucceed(response: GetAccountInfoResponseType?) {
                    // Only a non-null response with head code 100000 takes the success path.
                    // Anything else falls through to onFailed(null), which clears
                    // hasRequestSucceed.
                    if (response != null) {
                        val header = response.head
                        if (header != null && header.code == 100000) {
                            // With code 100000 but no accountInfo, the method returns without
                            // touching the model or calling onFailed, so hasRequestSucceed keeps
                            // its previous value.
                            if (response.accountInfo != null) {
                                if (isQueryHavePwd) {   //只有查询密码的时候才会置此值
                                    payAccountInfoModel?.let {
                                        // The flag is true when status contains "1", and a null
                                        // status gives false.
                                        it.hasSetTicketPassword = (response.accountInfo?.status?.contains("1") ?: false)
                                    }
                                }

                                // 判断指纹支付 状态
                                if (payAccountInfoModel != null && payAccountInfoModel.isNativeSupportFinger) {
                                    // When status contains "2", fingerprint pay is marked open and
                                    // payToken is replaced by touchPayToken, or "" if that is
                                    // null. Otherwise only hasOpenFingerPay is cleared and
                                    // payToken is left as it was.
                                    if (response.accountInfo != null
                                        && response.accountInfo!!.status != null
                                        && response.accountInfo!!.status?.contains("2") == true) {
                                        payAccountInfoModel.hasOpenFingerPay = true
                                        payAccountInfoModel.payToken = response.touchPayToken ?: ""
                                    } else {
                                        payAccountInfoModel.hasOpenFingerPay = false
                                    }
                                }

                                payAccountInfoModel?.hasRequestSucceed = true
                                PayLogUtil.logDevTrace(
                                    "o_pay_sendGetAccountInfo_31001501_success",
                                    PayLogUtil.getTraceExt(payOrderCommonModel)
                                )
                            }
                            return
                        }
                    }
                    // Reached for a null response, a null header or any code other than 100000.
                    onFailed(null)
                }

                override fun onFailed(error: CTHTTPError<*>?) {
                    // The same failure handling runs for network errors and for rejected responses
                    // routed here with a null error.
                    payAccountInfoModel?.hasRequestSucceed = false
                    PayLogUtil.logDevTrace(
                        "o_pay_sendGetAccountInfo_31001501_fail",
                        PayLogUtil.getTraceExt(payOrderCommonModel)
                    )
                }
            }
        // Both callbacks are handed over: the internal one updates the model, the caller's one
        // receives the response.
        PayNetworkClient.sendRequest(request, mainThreadCallBack, callBack)
    }

    /**
     * 分期免息查询接口 和 常规查询分期接口 合并接口
     */
    fun sendQueryStageInfo(
        stageRequest: CommonQueryStageRequest?,
        stageInfoModel: StageInfoModel?,
        needLoading: Boolean,
        mStatus: MutableList<String>?,
        mainThreadCallBack: PayHttpCallback<StageInfoQueryServiceResponseType?>?
    ) {
        val requestData = StageInfoQueryServiceRequestType()
        requestData.payToken = stageRequest?.payToken
        // payAmount is the balance's display value, or null when the request or its balance is
        // null.
        requestData.payAmount = stageRequest?.payBalance?.let {
            stageRequest.payBalance.priceValueForDisplay
        }
        requestData.callType = stageRequest?.calType

        requestData.couponInfoList = stageRequest?.couponInfoList

        // changeTerm is forwarded only for COUPON and TERM; NORMAL, any other type or a null
        // request send an empty string.
        requestData.changeTerm = when (stageRequest?.calType) {
            "NORMAL" -> ""
            "COUPON" -> stageRequest.changeTerm
            "TERM" -> stageRequest.changeTerm
            else -> ""
        }

        requestData.qunarExtendInfo = stageRequest?.qunarExtendInfo
        // Non-negative stage counts pass through unchanged, exactly -1028 becomes -1, and any
        // other negative value or a null request becomes 0. For example, 3 gives 3, -1028 gives -1
        // and -5 gives 0.
        if (stageRequest != null && stageRequest.stageCount >= 0) {
            requestData.stageCount =
                stageRequest?.let { stageRequest.stageCount }
        } else {
            if (stageRequest != null && stageRequest.stageCount == -1028) {
                requestData.stageCount = -1
            } else {
                requestData.stageCount = 0
            }
        }
        // status is overwritten only when mStatus is non-null, so the request type's own default
        // stays otherwise.
        mStatus?.let {
            requestData.status = mStatus
        }
        var loadingText = ""
        if (needLoading) {
            loadingText =
                PayResourcesUtil.getString(R.string.pay_loading_stage_text)
        }

        val request = PayRequest.Builder()
            .serviceCode("stageInfoQueryService")
            .setBodyData(requestData)
            .responseClass(StageInfoQueryServiceResponseType::class.java)
            .build()
        // needPayLoading is always set from the flag here, unlike agreementInfoRequest, which sets
        // it only when loading text exists.
        request.needPayLoading(needLoading)
        if (needLoading) {
            request.setPayLoading(PayRequest.PayLoading(
                loadingText = loadingText
            ))
        }
        val callBack =
            object : PayHttpCallback<StageInfoQueryServiceResponseType?> {
                // Only code 100000 updates the model; any other response, or a null one, leaves
                // stageInfoModel untouched and does not call onFailed.
                override fun onSucceed(response: StageInfoQueryServiceResponseType?) {
                    if (response != null) {
                        val header = response.head
                        if (header != null && header.code == 100000) {
                            // The stage is available when status contains "1"; a null status gives
                            // false.
                            stageInfoModel?.available = (response.status?.contains("1") ?: false)

                            //支持快捷分期动态短信验证码
                            if (CtripPayInit.isSupportSMSVerifyWithTakeSpend()) {
                                // This is set only when CtripPayInit reports SMS verification
                                // support; a null status then stores null.
                                stageInfoModel?.shouldSMSVerify = response.status?.contains("3")
                            }

                            val calType = stageRequest?.calType
                            // The phone number is copied only for NORMAL queries, so COUPON and
                            // TERM refreshes keep the earlier one.
                            if ("NORMAL" == calType) {
                                stageInfoModel?.payPhone = response.phoneNum
                            }
                            // Amount, stage list and coupons are refreshed only when available is
                            // true; otherwise they keep values from an earlier query.
                            if (stageInfoModel?.available == true) {
                                stageInfoModel?.payCurrency = response.currency
                                // response.amount goes through PayAmountUtils.formatY2F before
                                // being wrapped in PriceType.
                                stageInfoModel?.payBalance =
                                    PriceType(PayAmountUtils.formatY2F(response.amount))
                                // 被分期金额

                                stageInfoModel?.stageInformationList = ListUtil
                                    .cloneList(
                                        TakeSpendUtilsV2.convertToStageInfoModel(
                                            response.stageInfoList
                                        )
                                    )
                                // The selected coupons and the recommended coupon are both picked
                                // from this copied list, so they stay consistent with allCoupons.
                                stageInfoModel?.allCoupons = ListUtil
                                    .cloneList(response.couponInfoList)
                                //筛选收银台已经选择了的优惠卷
                                stageInfoModel?.coupons = TakeSpendUtils.searchSelectedFncCouponInfoModel(stageInfoModel?.allCoupons) as ArrayList
                                //寻找默认推荐的优惠卷作为 收银台默认选择的优惠卷

                                stageInfoModel?.recommendCouponInfoModel = TakeSpendUtils.searchDefaultRecommendFncCouponInfoModel(stageInfoModel?.allCoupons)

                                // NORMAL marks the stage data as loaded and as a first load.
                                // COUPON and TERM only clear isFirstLoad and leave
                                // hasLoadedStageAgo as it was.
                                if ("NORMAL" == stageRequest?.calType) {
                                    stageInfoModel?.hasLoadedStageAgo = true
                                    stageInfoModel?.isFirstLoad = true
                                } else {
                                    stageInfoModel?.isFirstLoad = false
                                }
                            }
                            // These fields are copied on every successful response, whether or not
                            // the stage is available, so absent values overwrite earlier ones with
                            // null; selectedtermstatus falls back to 0 instead.
                            stageInfoModel?.userName = (response.userName)
                            stageInfoModel?.verifySerialNo = (response.verifySerialNo)
                            stageInfoModel?.cid = (response.cid)
                            stageInfoModel?.contractMobile = (response.contractMobile)
                            stageInfoModel?.contractIdentityCode = (response.contractIdentityCode)
                            stageInfoModel?.contracUserName = (response.contracUserName)
                            stageInfoModel?.pID = (response.pid)
                            stageInfoModel?.idCardWithMask = (response.idNum)
                            stageInfoModel?.selectedtermstatus =
                                (response.selectedTermStatus ?: 0)
                            stageInfoModel?.selectedtermtip = (response.selectedTermTip)
                            stageInfoModel?.deductionPrompt = (response.deductionPrompt)
                            stageInfoModel?.selectedCouponTip = (response.couponTip)
                            stageInfoModel?.instalmentAmountDesc = (response.instalmentAmountDesc)
                            stageInfoModel?.fundDescInfo = (response.fundDescInfo)
                            stageInfoModel?.logo = (response.logo)
                            stageInfoModel?.loadingLogo = (response.loadingLogo)
                            stageInfoModel?.fundChangeToast = (response.fundChangeToast)
                            stageInfoModel?.fullName = (response.fullName)
                            stageInfoModel?.shortName = (response.shortName)
                            stageInfoModel?.fundTitle = (response.fundTitle)
                            stageInfoModel?.payLoadingToast = (response.payLoadingToast)
                            stageInfoModel?.payLoadingSmallToast = (response.payLoadingSmallToast)
                            stageInfoModel?.loanPaymentStyle = (response.loanPaymentStyle)

                            // tagShowList is replaced by a single TagShowModel built from
                            // resourceTag's key and value; a null resourceTag keeps the previous
                            // one.
                            response.resourceTag?.let {
                                stageInfoModel?.tagShowList = TagShowModel().apply {
                                    this.text = it.key
                                    this.url = it.value
                                }
                            }
                        }
                    }

                }

                // Network failures leave stageInfoModel unchanged; only the caller's
                // mainThreadCallBack can react to them.
                override fun onFailed(error: CTHTTPError<*>?) {
                }

            }

        // The internal callback fills stageInfoModel, while mainThreadCallBack receives the raw
        // response.
        PayNetworkClient.sendRequest(request, mainThreadCallBack, callBack)
    }
}
