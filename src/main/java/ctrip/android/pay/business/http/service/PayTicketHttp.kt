/*
 * Exchanges a uidToken and payToken for a login ticket, which is stored as the "payticket" cookie,
 * and then resumes the caller through a CtripDialogHandleEvent. sendTicket either skips the
 * network entirely when CtripPayInit.interceptTicket() is true, or goes through the private
 * sendRequest with an inline callback. Every path invokes callback.callBack() exactly once. A
 * successful exchange also sets the shared PayNetworkClient.isHaveTicket flag.
 */
package ctrip.android.pay.business.http.service

import android.text.TextUtils
import ctrip.android.httpv2.CTHTTPError
import ctrip.android.pay.business.http.model.ConvertToTicketRequest
import ctrip.android.pay.business.http.model.ConvertToTicketResponse
import ctrip.android.pay.foundation.http.PayHttpCallback
import ctrip.android.pay.foundation.http.PayNetworkClient
import ctrip.android.pay.foundation.http.PayRequest
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.base.component.dialog.CtripDialogHandleEvent
import ctrip.business.util.CtripCookieManager
import java.util.HashMap

internal object PayTicketHttp {


    private fun sendRequest(
            uidToken: String?,
            payToken: String?,
            mainThreadCallback: PayHttpCallback<ConvertToTicketResponse>
    ) {

        val request = ConvertToTicketRequest().apply {
            this.uidToken = uidToken
            this.payToken = payToken
        }

        val convertTicketRequest = PayRequest
                .Builder()
                .setBodyData(request)
                .serviceCode("convertToTicket")
                .responseClass(ConvertToTicketResponse::class.java)
                .build()
        // Null is passed as the second callback, so only mainThreadCallback handles the result.
        PayNetworkClient.sendRequest(convertTicketRequest, mainThreadCallback, null)
    }


    // 发送convertToTicket服务
    fun sendTicket(uidToken: String?, payToken: String?, callback: CtripDialogHandleEvent) {
        // ticket 被拦截时直接回调
        if (CtripPayInit.interceptTicket()) {
            PayLogUtil.payLogDevTrace("o_pay_intercept_ConvertToTicket")
            callback.callBack()
        } else {
            PayLogUtil.payLogDevTrace("o_pay_ConvertToTicket")
            sendRequest(uidToken, payToken, object : PayHttpCallback<ConvertToTicketResponse> {
                override fun onSucceed(response: ConvertToTicketResponse?) {
                    // A ticket counts as obtained only when the head code converts to 100000 and
                    // the ticket is non-null; any other outcome leaves the cookie and isHaveTicket
                    // unchanged.
                    if (null != response && null != response.head.code && 100000 ==  (response.head.code)?.toInt()
                            && null != response.ticket) {
                        PayNetworkClient.isHaveTicket = true
                        CtripCookieManager.instance().setCtripCookie("payticket", response.ticket)
                    } else if (!TextUtils.isEmpty(uidToken)) {
                        PayLogUtil.logDevTraceWithWarn("o_pay_convertToTicket_fail", "换取登录态ticket 为空", "P1")
                    } else {
                        PayLogUtil.logDevTraceWithWarn("o_pay_convertToTicket_order_fail", "换取登录态ticket 为空", "P5")
                    }
                    // The callback runs after success and after both failure branches, so the
                    // caller always continues whether or not a ticket was set.
                    callback.callBack()
                }

                override fun onFailed(error: CTHTTPError<*>?) {
                    val map =HashMap<String, Any?>()
                    // When error is null the map stays empty and the warning is logged without
                    // code or message.
                    error?.let {
                        val errorCode =it.exception.errorCode
                        val errorMsg =it.exception.message
                        map["code"] =errorCode.toString()
                        map["message"] =errorMsg
                    }
                    PayLogUtil.logDevTraceWithWarn("o_pay_convertToTicket_error", "convertToTicket服务失败", "P1", map)

                    callback.callBack()
                }
            })
        }
    }

}
