/*
 * Turns a numeric error tag into a PayMonitorError and reports it, along with the current order's
 * identifiers, through PayBusinessSOTPClient. PayMonitorErrorModel is the report payload, and
 * buildPayMonitorErrorModel builds it with a default for every field except the error. A null or
 * unmapped tag reports nothing.
 */
package ctrip.android.pay.business.viewmodel

import ctrip.android.pay.business.server.PayBusinessSOTPClient
import ctrip.android.pay.foundation.server.model.PayMonitorError
import ctrip.android.service.clientinfo.ClientID

/**
 * Only errModel lacks a default, so every caller must pass it explicitly, though null is accepted.
 */
data class PayMonitorErrorModel(
    var busType: Int = 0,//业务线
    var merchantId: String = "",//商户号
    var requestId: String = "",
    var orderId: String = "",
    var errModel: PayMonitorError?,//错误信息
    var pageid: String = "",
    var userAgent: String = "",
    var clientId: String = "",
    var extendInfo: String = "",
    var platform: Int = 2, //平台类型
)

/**
 * Forwards its arguments by position, so this parameter order must stay in step with the
 * constructor's declaration order.
 */
fun buildPayMonitorErrorModel(
        busType: Int = 0,
        merchantId: String = "",
        requestId: String ="",
        orderId: String = "",
        errorModel:  PayMonitorError,
        pageid: String = "",
        userAgent: String = "",
        clientId: String = "",
        extendInfo: String ="",
        platform: Int = 2
): PayMonitorErrorModel = PayMonitorErrorModel(busType, merchantId, requestId,orderId, errorModel, pageid, userAgent, clientId, extendInfo, platform)

/**
 * Tags are matched as exact strings, so "6" selects the order-title error, while "3", any unlisted
 * value or null leaves errorInfo null.
 */
fun checkAndSendErrorAfter102OrFastPay(payOrderCommModel: PayOrderCommModel?, errorType: String?) {
    var orderCommData :PayOrderCommModel? = payOrderCommModel
    var errorTagNum = errorType
    var errorInfo : PayMonitorError? = null
    if("6" == errorTagNum){//orderTitle
        errorInfo = PayMonitorError.PAY_ORDERTITLE_EMPTY_ERROR
    }else if("7" == errorTagNum){//displayTitle
        errorInfo = PayMonitorError.PAY_DISPLAYTITLE_EMPTY_ERROR
    }else if("8" == errorTagNum){//from
        errorInfo = PayMonitorError.PAY_FROM_EMPTY_ERROR
    }else if("9" == errorTagNum){//sback
        errorInfo = PayMonitorError.PAY_SBACK_EMPTY_ERROR
    }else if("10" == errorTagNum){//eback
        errorInfo = PayMonitorError.PAY_EBACK_EMPTY_ERROR
    }else if("11" == errorTagNum){//orderCurrency
        errorInfo = PayMonitorError.PAY_ORDERCURRENCY_EMPTY_ERROR
    }else if("2" == errorTagNum){//requestID
        errorInfo = PayMonitorError.PAY_REQUESTID_EMPTY_ERROR
    }else if("4" == errorTagNum){//merchantID
        errorInfo = PayMonitorError.PAY_MERCHANTID_EMPTY_ERROR
    }else if("5" == errorTagNum){//payToken
        errorInfo = PayMonitorError.PAY_PAYTOKEN_EMPTY_ERROR
    }else if("1" == errorTagNum){//json_empty
        errorInfo = PayMonitorError.PAY_JSON_EMPTY
    }

    if(null != errorInfo){
        // A null orderCommData sends empty merchant, request and order IDs, and an orderId of 0L
        // is sent as "0".
        PayBusinessSOTPClient.sendMonitorErrorLogService(PayErrorMonitorUtil.buildPayMonitorErrorModel(errorModel = errorInfo, merchantId = orderCommData?.merchantId ?: "",requestId = orderCommData?.requestId ?: "",orderId = orderCommData?.orderId?.toString() ?: "",clientId = ClientID.getClientID()))
    }
}
