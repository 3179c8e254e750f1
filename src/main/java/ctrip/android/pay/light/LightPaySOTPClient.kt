/*
 * Sends two service requests through the SOTPCreator builder: a third-party pay status query and
 * an agreement sign-or-query. Each method fills its request from its arguments, the service
 * version, a fixed platform value and the WeChat app id in extend. It then sends with a default
 * loading view on the given fragment manager, the loading text and a main-thread callback. Each
 * send is tagged with its own cancelOtherSession key. Only the sign request also gets a sub-thread
 * callback, which just writes logs.
 */
package ctrip.android.pay.light

import androidx.fragment.app.FragmentManager

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.business.common.model.PayAgreementSignedModel
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.service.PaymentSignContractRequest
import ctrip.android.pay.foundation.server.service.PaymentSignContractResponse
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusRequest
import ctrip.android.pay.foundation.server.service.QueryThirdPayStatusResponse
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayUbtLogUtil
import ctrip.android.pay.foundation.util.PayWechatUtil
import ctrip.android.pay.foundation.util.RequestUtils
import ctrip.business.comm.SOTPClient
import ctrip.foundation.util.StringUtil

object LightPaySOTPClient {
    /**
     * mainThreadCallBack is the only callback registered here, and nothing is logged. loadingText
     * defaults to empty.
     */
    fun queryThirdPayStatus(fragmentManager: FragmentManager?, busType: Int, brandId: String, orderId: Long,
                            collectionId: String, subType: Int?, loadingText: String = "", mainThreadCallBack: PaySOTPCallback<QueryThirdPayStatusResponse>) {
        val requestBean = QueryThirdPayStatusRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
            platform = 2
            businessEType = busType
            this.brandId = brandId
            this.orderID = orderId
            this.collectionId = collectionId
            this.extend = PayWechatUtil.getWechatAppid()
            // Only the lowest bit of subType is tested, and it adds 2 to status while keeping
            // status's other bits. For subType 3, 3 and 1 is 1, so status gains 2. For subType 2
            // the result is 0 and status is untouched. A null subType skips the check.
            if (subType != null && subType and 1 == 0x1) {
                status = status or 2
            }
        }

        SOTPCreator.getInstance(QueryThirdPayStatusResponse::class.java,)
                .setRequestBean(requestBean)
                .setShowDefaultLoading(fragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setLoadingText(loadingText)
                .cancelOtherSession("sendQueryThirdPayStatus")
                .create()
                .send()
    }

    fun sendThirdSignOrQuery(payAgreementSignedModel: PayAgreementSignedModel?,
                             supportFragmentManager: FragmentManager?,
                             mainThreadCallBack: PaySOTPCallback<PaymentSignContractResponse>,
                             loadingText: String = ""): Unit {
        // A null model sends nothing and calls neither callback.
        payAgreementSignedModel ?: return
        // Order id and business type are logged as strings, and the same pair is logged again on
        // success and on failure.
        PayUbtLogUtil.payLogTrace("o_pay_sendAgreementSigned_request", payAgreementSignedModel.orderId.toString() + "", "", payAgreementSignedModel.busType.toString() + "", "", "")
        val request = PaymentSignContractRequest().apply {
            serviceVersion = RequestUtils.getServiceVersion()
            platform = 2
            businessEType = payAgreementSignedModel.busType
            brandId = payAgreementSignedModel.brandId
            // requestId is copied only when non-empty; otherwise the request keeps its own
            // default.
            if (!StringUtil.emptyOrNull(payAgreementSignedModel.requestId)) {
                requestId = payAgreementSignedModel.requestId
            }
            scheme = CtripPayInit.aliScheme
            orderID = payAgreementSignedModel.orderId
            subType = payAgreementSignedModel.subType
            // A non-empty authCode sets flag to 1 and carries the code in cmdCode. An empty one
            // leaves both at their defaults.
            if (!StringUtil.emptyOrNull(payAgreementSignedModel.authCode)) {
                flag = 1
                cmdCode = payAgreementSignedModel.authCode
            }
            bizParam = payAgreementSignedModel.bizParam
            subOrderType = payAgreementSignedModel.subOrderType
            extend = PayWechatUtil.getWechatAppid()
        }

        // Registered next to mainThreadCallBack, it only logs. Success writes a file log only
        // outside the production environment, while failure always writes one. With a null error,
        // the message gets "null" followed by "error is null"; otherwise it gets the error and its
        // errorInfo.
        val subThreadCallBack: PaySOTPCallback<PaymentSignContractResponse> = object : PaySOTPCallback<PaymentSignContractResponse> {
            override fun onSucceed(response: PaymentSignContractResponse) {
                if (!Env.isProductEnv()) {
                    PayFileLogUtil.payFileWritePaymentLog("31003301\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessSuccess")
                }
                PayUbtLogUtil.payLogTrace("o_pay_sendAgreementSigned_zero_response", payAgreementSignedModel.orderId.toString() + "", "", payAgreementSignedModel.busType.toString() + "", "", "")

            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                PayUbtLogUtil.payLogTrace("o_pay_sendAgreementSigned_nozero_response", payAgreementSignedModel.orderId.toString() + "", "", payAgreementSignedModel.busType.toString() + "", "", "")
                PayFileLogUtil.payFileWritePaymentLog("31003301\uff0c\u670d\u52a1\u7ed3\u679c\u662f\uff1abussinessFail" + "\uff1berror.errorInfo\uff1a" + error + (if (error == null) "error is null" else error.errorInfo))
            }

        }

        SOTPCreator.getInstance(PaymentSignContractResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(subThreadCallBack)
                .setShowDefaultLoading(supportFragmentManager)
                .setMainThreadCallBack(mainThreadCallBack)
                .setLoadingText(loadingText)
                .cancelOtherSession("sendThirdSignOrQuery")
                .create(false)
                .send()

    }
}
