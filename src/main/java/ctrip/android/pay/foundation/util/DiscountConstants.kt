/*
 * Holds the string codes used in discount handling. It has the status codes that CardDiscountUtil
 * compares against (000000 for available, the 1000xx values for invalid) and the discount type
 * values.
 */
package ctrip.android.pay.foundation.util

/**
 * card config 优惠券相关常量定义
 * */
internal class DiscountConstants {
    companion object {
        /**
         * 优惠券不可用错误码
         * */
        const val DISCOUNT_INVALID_100001 = "100001"

        /**
         * Not every number in the 1000xx range has a constant here. matchStatusDesc gives empty
         * text for any code without one.
         */
        const val DISCOUNT_INVALID_100002 = "100002"
        const val DISCOUNT_INVALID_100003 = "100003"
        const val DISCOUNT_INVALID_100004 = "100004"
        const val DISCOUNT_INVALID_100005 = "100005"
        const val DISCOUNT_INVALID_100007 = "100007"
        const val DISCOUNT_INVALID_100008 = "100008"
        const val DISCOUNT_INVALID_100010 = "100010"
        /**
         * Statuses are compared as strings, so leading zeros matter: "0" does not equal this
         * value.
         */
        const val DISCOUNT_AVAILABLE_000000 = "000000"
        const val DISCOUNT_AMOUNT_UNAVAILABLE = "111111"

        /**
         * 优惠类型
         * */
        const val DISCONT_STATUS_1 = "1"
        const val DISCONT_STATUS_2 = "2"
        const val DISCONT_STATUS_4 = "4"
        const val DISCONT_STATUS_8 = "8"
    }
}
