/*
 * Collects shared payment constants: caller type numbers, the caller key name, change-type
 * strings, negative failure codes, key names, the platform number, an animation duration and the
 * database file name.
 */
package ctrip.android.pay.foundation.constants

class PayCommonConstants {

    companion object {
        /**
         * Native 支付发起
         */
        const val VALUE_CALLER_NATIVE = 1
        /**
         * Hybrid 支付发起
         */
        const val VALUE_CALLER_HYBRID = 2
        /**
         * CRN 支付发起
         */
        const val VALUE_CALLER_CRN = 3
        /**
         * Hybrid标识的Native页面
         */
        const val VALUE_CALLER_HYBRID_NEED_CLOSE = 4
        const val KEY_CALLER = "caller"

        const val CHANGE_COUPON = "COUPON"
        const val CHANGE_TERM = "TERM"
        /**
         * These codes overlap Result's codes: pay_passwrod_lock equals RESULT_FAILURE_WITH_MESSAGE
         * (-2) and pay_failed equals RESULT_FAILURE (-1), so where a code came from decides what
         * it means.
         */
        const val pay_passwrod_lock = -2
        const val pay_exception_null = -3
        const val pay_failed = -1

        const val ROOT_CODE = "pay_main"
        const val CLASS_NAME = "CLASS_NAME"
        const val CLOSE_TYPE = "CLOSE_TYPE"
        const val IS_NEED_SMALL_SCREEN_FIT = "IS_NEED_SMALL_SCREEN_FIT"

        const val PLATFORM_ANDROID = 2

        /**
         * 第三方支付
         */
        const val THIRD_PAY_CONTROLLER_NAME = "third_pay_controller_name"

        const val ANIMATION_DURATION = 300

        /**
         * 数据库name
         */
        const val DB_FILE_NAME = "ctrip_payment.db"

        const val PAY_FRONT_TAG = "pay_front"
    }
}
