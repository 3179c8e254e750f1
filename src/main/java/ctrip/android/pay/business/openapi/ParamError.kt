/*
 * String error codes, one per required request field found missing or empty, plus one for a JSON
 * parse failure; values run 1 to 11, then 14.
 */
package ctrip.android.pay.business.openapi

/**
 *描述: 错误码
 */

object ParamError {

    const val JSON_PARSER_ERROR = "1"

    const val REQUEST_ID_EMPTY = "2"

    const val OID_ERR = "3"

    const val MERCHANT_ID_EMPTY = "4"

    const val PAY_TOKEN_EMPTY = "5"

    const val ORDER_TITLE_EMPTY = "6"

    const val DISPLAY_TITLE_EMPTY = "7"

    const val FROM_URL_EMPTY = "8"

    const val SBACK_URL_EMPTY = "9"

    const val EBACK_URL_EMPTY = "10"

    const val ORDER_CURRENCY_EMPTY = "11"

    const val USER_ID_EMPTY = "14"
}
