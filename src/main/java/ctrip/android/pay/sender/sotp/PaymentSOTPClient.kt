/*
 * Builds payment SOTP requests and sends them through the SOTPCreator builder, whose
 * create().send() fires each request. Each public function fills a request bean, chooses a
 * callback and optional loading or session settings, then sends. Several callbacks write response
 * data into caller-owned state (H5PipeCachebean, PaymentCacheBean or NoPayWayViewModel) before or
 * instead of notifying the caller, so callers read results from those objects. Functions that
 * return a SenderResultModel wrap the token string that send() returned.
 */
package ctrip.android.pay.sender.sotp

import android.os.RemoteException
import android.text.TextUtils
import android.util.Base64

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.pagedata.H5PipeCachebean
import ctrip.android.basebusiness.sotp.models.SenderResultModel
import ctrip.android.pay.R
import ctrip.android.pay.business.viewmodel.OrderSubmitPaymentModel
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.BillInformationModel
import ctrip.android.pay.foundation.server.service.IsNewRefundInforSearchRequest
import ctrip.android.pay.foundation.server.service.IsNewRefundInforSearchResponse
import ctrip.android.pay.foundation.server.service.PayServiceMapRequest
import ctrip.android.pay.foundation.server.service.PayServiceMapResponse
import ctrip.android.pay.foundation.server.service.PaymentNoticeRequest
import ctrip.android.pay.foundation.server.service.PaymentNoticeResponse
import ctrip.android.pay.foundation.server.service.QuerySubPayInfoResponse
import ctrip.android.pay.foundation.server.service.RefundInforSearchRequest
import ctrip.android.pay.foundation.server.service.RefundInforSearchResponse
import ctrip.android.pay.foundation.server.service.SendVerifyCodeRequest
import ctrip.android.pay.foundation.server.service.SendVerifyCodeResponse
import ctrip.android.pay.foundation.server.service.UnifiedQuerySubPayInfoRequest
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayLocationUtil
import ctrip.android.pay.foundation.util.PayResourcesUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.android.pay.sender.cachebean.PaymentCacheBean
import ctrip.android.pay.view.viewmodel.NoPayWayViewModel
import ctrip.business.BusinessResponseEntity
import ctrip.business.comm.SOTPClient

import java.text.DecimalFormat

/**
 * Stateless singleton: every function builds its own request and callback, and the only state
 * touched is what callers pass in.
 */
object PaymentSOTPClient {

    /**
     * Wraps the token from send() so callers get a SenderResultModel instead of the raw string.
     */
    private fun createSenderResult(token: String): SenderResultModel {
        val result = SenderResultModel()
        result.token = token
        return result
    }

    // 通过支付服务转发H5管道请求
    fun sendGetH5PayServiceMap(h5PipeCachebean: H5PipeCachebean, serviceCode: String, pipeType: Int, requestHead: String, requestBody: String, callback: SOTPClient.SOTPCallback): SenderResultModel {
        val requestBean = PayServiceMapRequest()
        // Only pipeType 100 selects 702; any other value selects 701, and the same code is reused
        // in every trace tag below.
        val changeCode = if(pipeType == 100) 702 else 701
        PayUbtLogUtil.payLogTrace("o_pay_get_sotppipe${changeCode}", "", "", "", "", "")
        // String concatenation, not arithmetic: changeCode 702 gives "31000702", and 701 gives
        // "31000701".
        requestBean.realServiceCode = "31000" + changeCode
        requestBean.serviceCode= serviceCode
        requestBean.head = requestHead
        requestBean.body = requestBody
        val callBack = object : PaySOTPCallback<PayServiceMapResponse> {
            override fun onSucceed(response: PayServiceMapResponse) {
                // A non-zero result returns early and is passed to the caller's callback as an
                // error, and the cached fields from the last success stay untouched.
                if (response.result != 0) {
                    PayUbtLogUtil.payLogTrace("o_pay_get_sotppipe${changeCode}_nozero_response", "", "", "", response.result.toString(), "")
                    callback.onResponse(null, SOTPClient.SOTPError(response.result, response.resultMessage))
                    return
                } else {
                    PayUbtLogUtil.payLogTrace("o_pay_get_sotppipe${changeCode}_zero_response", "", "", "", response.result.toString(), "")
                }
                // 缓存上次成功的数据
                h5PipeCachebean.apply {
                    result = response.result
                    resultMessage = response.resultMessage
                    resultHead = response.resultHead
                    resultBody = response.resultBody
                }
                // No payload is passed on success; the caller must read resultHead and resultBody
                // from h5PipeCachebean, which were just filled.
                callback.onResponse(BusinessResponseEntity.getInstance(), null)
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                PayUbtLogUtil.payLogTrace("o_pay_get_sotppipe${changeCode}_nozero_response", "", "", "", "", "")
                // Only result is overwritten with -1, so resultMessage, resultHead and resultBody
                // keep the values from the last successful call.
                h5PipeCachebean.apply {
                    result = -1
                }
                callback.onResponse(null, error)
            }

        }
        val sotkClient = SOTPCreator.getInstance(PayServiceMapResponse::class.java)
                .setRequestBean(requestBean)
                .setMainThreadCallBack(callBack)
        // Returns as soon as send() gives a token; the cache bean is filled later, when the
        // callback runs.
        return createSenderResult(sotkClient.create().send())
    }

    // 获取支付提示
    fun sendGetPaymentNoticeInfo(cacheBean: PaymentCacheBean?, callBack: PaySOTPCallback<PaymentNoticeResponse>, viewModel: NoPayWayViewModel? = null) {
        val requestBean = PaymentNoticeRequest()
        requestBean.serviceVersion = RequestUtils.getServiceVersion()
        requestBean.platform = 2
        // apply returns its non-null receiver, so viewModel is used only when cacheBean is null;
        // if both are null, businessEType, orderid and requestID stay unset.
        cacheBean?.apply {
            requestBean.businessEType = busType
            requestBean.orderid = orderInfoModel.payOrderCommModel.orderId
            requestBean.requestID = orderInfoModel.payOrderCommModel.requestId
        } ?: viewModel?.apply {
            requestBean.businessEType = buzTypeEnum
            requestBean.orderid = orderId
            requestBean.requestID = requestId
        }

        val callbackSender = object : PaySOTPCallback<PaymentNoticeResponse> {
            @Throws(RemoteException::class)
            override fun onSucceed(response: PaymentNoticeResponse) {
                // resultCode为0表示成功
                val resultCode = response.resultCode
                if (resultCode == 0) {
                    // When noticeSwitch is false, the stored notice is left as it was rather than
                    // cleared, yet the caller still gets onSucceed.
                    if (response.noticeSwitch) {
                        cacheBean?.apply {
                            paymentNoticeContent = response.noticeText
                        } ?: viewModel?.apply {
                            paymentNotice = response.noticeText
                        }
                    }
                    callBack.onSucceed(response)
                } else {
                    // A non-zero resultCode is turned into a failure: the notice is blanked and
                    // the caller gets an SOTPError carrying that code and message.
                    cacheBean?.apply {
                        paymentNoticeContent = ""
                    } ?: viewModel?.apply {
                        paymentNotice = ""
                    }
                    callBack.onFailed(SOTPClient.SOTPError(resultCode, response.resultMessage))
                }
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                // Same cacheBean-first rule as the request: viewModel is cleared only when
                // cacheBean is null.
                cacheBean?.apply {
                    paymentNoticeContent = ""
                } ?: viewModel?.apply {
                    paymentNotice = ""
                }
                callBack.onFailed(error)
            }

        }
        val sotkClient = SOTPCreator.getInstance(PaymentNoticeResponse::class.java)
                .setRequestBean(requestBean)
                .setMainThreadCallBack(callbackSender)
        // Unlike the H5 pipe and sub-pay queries, the token is discarded; results reach the caller
        // only through callBack.
        sotkClient.create().send()
    }

    // 获取 退款信息
    fun sendGetRefundInfo(supportFragmentManager: FragmentManager, orderID: Long, businessType: Int, externalNO: String, billNOList: String, mainThreadCallBack: PaySOTPCallback<RefundInforSearchResponse>) {
        val requestRefund = RefundInforSearchRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
            platform = 2
            businessEType = businessType
            this.orderID = orderID
            this.externalNo = externalNO
            billList = ArrayList()
            // Trailing empty pieces are dropped but inner ones are kept: "A,B," gives [A, B],
            // "A,,B" gives [A, "", B], and "" gives an empty billList.
            val billNos = billNOList.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (billNos.isNotEmpty()) {
                for (i in billNos.indices) {
                    val pay = BillInformationModel().apply { billNo = billNos[i] }
                    billList.add(pay)
                }
            }
        }
        val loadingText = PayResourcesUtil.getString(R.string.pay_loading_default_text)

        // Shows the default loading dialog on the given FragmentManager with the default loading
        // text, and tags the request "sendGetRefundInfo" for cancelOtherSession.
        val sotkClient = SOTPCreator.getInstance(RefundInforSearchResponse::class.java)
                .setRequestBean(requestRefund)
                .setLoadingText(loadingText)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .cancelOtherSession("sendGetRefundInfo")

        sotkClient.create().send()
    }

    // 查询是否为新版退款信息
    fun sendISNewRefundInfo(supportFragmentManager: FragmentManager, mainThreadCallBack: PaySOTPCallback<IsNewRefundInforSearchResponse>) {

        // Only serviceVersion is set; the request carries no order or platform data.
        val requestRefund = IsNewRefundInforSearchRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
        }
        val loadingText = PayResourcesUtil.getString(R.string.pay_loading_default_text)
        val sotkClient = SOTPCreator.getInstance(IsNewRefundInforSearchResponse::class.java)
                .setRequestBean(requestRefund)
                .setLoadingText(loadingText)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .cancelOtherSession("sendISNewRefundInfo")

        sotkClient.create().send()
    }

    // 查询子支付信息
    fun sendQuerySubPayInfo(payCacheBean: PaymentCacheBean, businessType: Int, orderSubmitPaymentModel: OrderSubmitPaymentModel, operationType: Int): SenderResultModel {
        val requestBean = UnifiedQuerySubPayInfoRequest().apply{
            payToken = payCacheBean.orderInfoModel.payOrderCommModel.payToken
        }
        val callBack = object : PaySOTPCallback<QuerySubPayInfoResponse> {
            override fun onSucceed(response: QuerySubPayInfoResponse) {
                // This check treats result 1 as success, not 0 as in the notice and H5 pipe
                // handlers; any other value is silently ignored.
                if (response.result == 1) {
                    // 付款提示，需要额外存到缓存中
                    if (operationType == 3) {
                        // The loop keeps overwriting, so if several items have itemType 2, the
                        // last one's itemValue ends up in cashPayNotice.
                        for (displaySettingsModel in response.payDisplaySettingsList) {
                            if (displaySettingsModel.itemType == 2) {
                                payCacheBean.cashPayNotice = displaySettingsModel.itemValue
                            }
                        }
                    }
                }
            }

            // Failures are ignored: cashPayNotice keeps its earlier value and nobody is notified.
            override fun onFailed(error: SOTPClient.SOTPError?) {
            }

        }
        val sotpClient = SOTPCreator.getInstance(QuerySubPayInfoResponse::class.java)
                .setRequestBean(requestBean)
                .setSubThreadCallBack(callBack)
                .cancelOtherSession("sendQuerySubPayInfo")
        // The returned token is the caller's only handle on this request, since the callback
        // reports nothing back.
        return  createSenderResult(sotpClient.create().send())
    }

    //收银台发验证码
    fun sendVerifyCode(phone: String, mainThreadCallback: PaySOTPCallback<SendVerifyCodeResponse>) {
        val requestBean = SendVerifyCodeRequest().apply {
            reservedType = 1
            requestFlag = 0
            platform = 2
            verifyCodeType = 25
            // Divides the service version by 100 and formats it with at least one integer digit
            // and exactly two decimals: "812" gives "8.12" and "5" gives "0.05".
            serviceVersion = DecimalFormat("#0.00").format(RequestUtils.getServiceVersion().toDouble()/100) + ""
            val lat = PayLocationUtil.getCachedCoordinate()
            // With no cached coordinate, latitude and longitude are left unset rather than sent as
            // zero.
            if (lat != null) {
                latitude = lat.latitude.toString() + ""
                longitude = lat.longitude.toString() + ""
            }
            // An empty phone leaves reservedValue unset; otherwise the UTF-8 bytes are
            // Base64-encoded with the DEFAULT flag, which ends the output with a newline.
            if (!TextUtils.isEmpty(phone)) {
                reservedValue = Base64.encodeToString(phone.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
            }
        }
        // Tagged "sendVerifyCode" for cancelOtherSession; no loading dialog is shown, unlike the
        // refund requests.
        val sotkClient = SOTPCreator.getInstance(SendVerifyCodeResponse::class.java)
                .setRequestBean(requestBean)
                .setMainThreadCallBack(mainThreadCallback)
                .cancelOtherSession("sendVerifyCode")
        sotkClient.create().send()
    }

}
