/*
 * Builds and sends payment monitoring error reports over SOTP. buildPayMonitorErrorModel assembles
 * a PayMonitorErrorModel, and sendMonitorErrorLogService copies it into a MonitorErrorLogRequest
 * and sends it. sendMonitorErrorLogServiceAndOrderInfo first fills the merchant, request and order
 * ids from the shared CtripPaySOTPClient.payOrderCommModel and adds the client id. Nothing is
 * returned to callers; outcomes appear only as dev traces.
 */
package ctrip.android.pay.foundation.server

import ctrip.android.pay.foundation.server.creator.SOTPCreator
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.server.model.PayMonitorErrorModel
import ctrip.android.pay.foundation.server.service.MonitorErrorLogRequest
import ctrip.android.pay.foundation.server.service.MonitorErrorLogResponse
import ctrip.android.pay.foundation.server.sotp.CtripPaySOTPClient
import ctrip.android.pay.foundation.server.sotp.PaySOTPCallback
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.service.clientinfo.ClientID
import ctrip.business.comm.SOTPClient

object PayFoundationSOTPClient {

    /**
     * 实例化当前MonitorErrorModel
     */
    fun buildPayMonitorErrorModel(busType: Int = 0, merchantId: String = "", requestId: String = "", orderId: String = "",
                                  errorModel: PayMonitorError, pageid: String = "", userAgent: String = "", clientId: String = "",
                                  extendInfo: String = "", platform: Int = 2) : PayMonitorErrorModel {
        return PayMonitorErrorModel(busType, merchantId, requestId, orderId, errorModel, pageid, userAgent,
                                    clientId, extendInfo, platform)
    }

    /**
     * 支付监控服务
     */
    fun sendMonitorErrorLogService(payMonitorErrorModel: PayMonitorErrorModel?) {
        val request: MonitorErrorLogRequest = MonitorErrorLogRequest()
        request.busType = payMonitorErrorModel?.busType ?: 0
        request.merchantId = payMonitorErrorModel?.merchantId ?: ""
        request.orderId = payMonitorErrorModel?.orderId ?: ""
        request.requestId = payMonitorErrorModel?.requestId ?: ""
        request.errType = payMonitorErrorModel?.errModel?.errorType ?: 0
        request.errMsg = payMonitorErrorModel?.errModel?.errorMsg ?: ""
        request.pageid = payMonitorErrorModel?.pageid ?: ""
        request.userAgent = payMonitorErrorModel?.userAgent ?: ""
        request.clientId = payMonitorErrorModel?.clientId ?: ""
        request.extendInfo = payMonitorErrorModel?.extendInfo ?: ""
        request.platform = payMonitorErrorModel?.platform ?: 2

        val subThreadCallback = object : PaySOTPCallback<MonitorErrorLogResponse> {
            override fun onSucceed(response: MonitorErrorLogResponse) {
                // A response counts as success only when result is 0; any other value is traced as
                // a failure, and onFailed handles SOTP errors.
                if (response.result == 0) {
                    PayLogUtil.payLogDevTrace("o_pay_monitor_success")
                } else {
                    PayLogUtil.payLogDevTrace("o_pay_monitor_fail")
                }
            }

            override fun onFailed(error: SOTPClient.SOTPError?) {
                PayLogUtil.payLogDevTrace("o_pay_monitor_error_Networker")
            }
        }
        // The response class, request bean, callback and the cancelOtherSession key are all set
        // before create and send.
        SOTPCreator.getInstance(MonitorErrorLogResponse::class.java)
                .setRequestBean(request)
                .setSubThreadCallBack(subThreadCallback)
                .cancelOtherSession("sendMonitorErrorLogService")
                .create()
                .send()
    }

    /**
     * 支付监控服务，包装merchantId,requestId,orderId
     */
    fun sendMonitorErrorLogServiceAndOrderInfo(payMonitorError: PayMonitorError, extendInfo: String?) {
        // The merchant and request ids become empty text when no order model is set. orderId is
        // turned into text by concatenation, so 123 becomes "123".
        val merchantId = CtripPaySOTPClient.payOrderCommModel?.merchantId ?: ""
        val requestId = CtripPaySOTPClient.payOrderCommModel?.requestId ?: ""
        val orderId = "" + CtripPaySOTPClient.payOrderCommModel?.orderId
        val clientID = ClientID.getClientID()
        // Page id and user agent are left empty, busType is 0, and a null extendInfo becomes empty
        // text.
        val pm = buildPayMonitorErrorModel(0, merchantId, requestId, orderId, payMonitorError, "", "", clientID, extendInfo ?: "", 2)
        sendMonitorErrorLogService(pm)
    }

}
