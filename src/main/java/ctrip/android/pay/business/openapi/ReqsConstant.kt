/*
 * String keys naming the input parameters of a payment request; each value is the literal key
 * text, so editing one changes the key that callers must supply.
 */
package ctrip.android.pay.business.openapi

/**
 *描述: 入参
 */

object ReqsConstant {

    const val ORDER_ID = "orderId"

    const val MERCHANT_ID = "merchantId"

    const val USER_ID = "userId"

    const val SCHEME_MODEL = "schemeModel"

    const val REQUEST_ID = "requestId"

    const val PAY_TOKEN = "payToken"

    const val TRADE_NO = "tradeNo"

    const val IS_CLOSE_PAY = "isClosePay"

    const val UID_TOKEN = "uidToken"

    const val EXT_DATA = "extData"

    const val IS_NONMEMBER_LOGIN = "isNonMemberLogin"

    const val ISH5CALLBACK = "isH5Callback"
}
