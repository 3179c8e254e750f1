/*
 * Turns a short error-type code into a PayMonitorError and reports it to the SOTP service,
 * together with order identifiers taken from the payment's common model.
 * checkAndSendErrorAfter102OrFastPay picks the error constant. buildPayMonitorErrorModel packs it
 * with defaults into a PayMonitorErrorModel, which PayFoundationSOTPClient sends. Both functions
 * first consult PatchProxy with the object's changeQuickRedirect, so a loaded patch can replace
 * the built model or skip the whole check.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.foundation.server.PayFoundationSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.pay.foundation.server.model.PayMonitorErrorModel
import ctrip.android.pay.foundation.viewmodel.PayOrderCommModel
import ctrip.android.service.clientinfo.ClientID

object PayErrorMonitorUtil {

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Every parameter except errorModel has a default, so callers name only what they know:
     * busType defaults to 0 and platform to 2. The arguments reach the constructor in declaration
     * order.
     */
    fun buildPayMonitorErrorModel(
        busType: Int = 0,
        merchantId: String = "",
        requestId: String = "",
        orderId: String = "",
        errorModel: PayMonitorError,
        pageid: String = "",
        userAgent: String = "",
        clientId: String = "",
        extendInfo: String = "",
        platform: Int = 2
    ): PayMonitorErrorModel {
        val result = PatchProxy.proxy(
            arrayOf(
                busType,
                merchantId,
                requestId,
                orderId,
                errorModel,
                pageid,
                userAgent,
                clientId,
                extendInfo,
                platform
            ),
            this,
            changeQuickRedirect,
            false,
            15953,
            arrayOf(
                Int::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                PayMonitorError::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                String::class.java,
                Int::class.java
            )
        )
        // When a patch is active, the object it returns is cast and used in place of a newly built
        // model; the cast throws if the patch returns another type.
        if (result.isSupported) return result.result as PayMonitorErrorModel
        val model = PayMonitorErrorModel(
            busType,
            merchantId,
            requestId,
            orderId,
            errorModel,
            pageid,
            userAgent,
            clientId,
            extendInfo,
            platform, // 操作平台
        )
        return model
    }

    //发送错误监控日志到sotp
    fun checkAndSendErrorAfter102OrFastPay(payOrderCommModel: PayOrderCommModel?, errorType: String?) {
        if (PatchProxy.proxy(
                arrayOf(payOrderCommModel, errorType),
                this,
                changeQuickRedirect,
                false,
                15955,
                arrayOf(PayOrderCommModel::class.java, String::class.java)
            ).isSupported
        ) return
        // Unknown or null codes map to null, and then nothing is sent. For example, errorType "8"
        // gives PAY_FROM_EMPTY_ERROR and "1" gives PAY_JSON_EMPTY.
        val errorModel: PayMonitorError? = if ("6" == errorType) {
            PayMonitorError.PAY_ORDERTITLE_EMPTY_ERROR
        } else if ("6" == errorType) {
            PayMonitorError.PAY_DISPLAYTITLE_EMPTY_ERROR
        } else if ("8" == errorType) {
            PayMonitorError.PAY_FROM_EMPTY_ERROR
        } else if ("9" == errorType) {
            PayMonitorError.PAY_SBACK_EMPTY_ERROR
        } else if ("10" == errorType) {
            PayMonitorError.PAY_EBACK_EMPTY_ERROR
        } else if ("11" == errorType) {
            PayMonitorError.PAY_ORDERCURRENCY_EMPTY_ERROR
        } else if ("2" == errorType) {
            PayMonitorError.PAY_REQUESTID_EMPTY_ERROR
        } else if ("4" == errorType) {
            PayMonitorError.PAY_MERCHANTID_EMPTY_ERROR
        } else if ("5" == errorType) {
            PayMonitorError.PAY_PAYTOKEN_EMPTY_ERROR
        } else if ("1" == errorType) {
            PayMonitorError.PAY_JSON_EMPTY
        } else {
            null
        }
        if (errorModel != null) {
            // Missing order data becomes empty strings: a null payOrderCommModel sends an empty
            // merchantId, requestId and orderId. clientId is always read from ClientID, and
            // busType, pageid, userAgent, extendInfo and platform keep their defaults.
            PayFoundationSOTPClient.sendMonitorErrorLogService(
                buildPayMonitorErrorModel(
                    merchantId = payOrderCommModel?.merchantId ?: "",
                    requestId = payOrderCommModel?.requestId ?: "",
                    orderId = payOrderCommModel?.orderId?.toString() ?: "",
                    errorModel = errorModel,
                    clientId = ClientID.getClientID()
                )
            )
        }
    }
}
