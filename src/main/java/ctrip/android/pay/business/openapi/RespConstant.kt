/*
 * String keys for the result fields handed back to an outside caller; ORDER_ID, TRADE_NO and
 * EXT_DATA share their key text with ReqsConstant, so request and response use matching names.
 */
package ctrip.android.pay.business.openapi

/**
 *描述: 回调给外部的参数
 */

object RespConstant {

    const val ORDER_ID = "orderId"

    const val TRADE_NO = "tradeNo"

    const val PAY_TYPE = "payType"

    const val BILL_NO = "billNo"

    const val SEQID = "seqID"

    const val RESULT_STATUS = "resultStatus"

    const val ERROR_CODE = "errorCode"

    const val ERROR_MESSAGE = "errorMessage"

    const val OUTTRAD_NO = "outTradeNo"

    const val AUTH_NO = "authNo"

    const val QUIT_SCENE = "quitScene"

    const val EXT_DATA = "extData"

    const val EXTEND = "extend"
}
