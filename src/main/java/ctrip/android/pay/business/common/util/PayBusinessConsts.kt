/*
 * Names the numeric result codes a fast-pay submit response can carry, each marking the next step
 * the client takes: success, password or risk-control checks, opening a third-party payment app,
 * picking another payment method, or face verification. The codes are not contiguous and are not
 * in numeric order, so they can only be matched by value. Every value is distinct, so a when over
 * them sends each code to a single branch; a new code must not reuse an existing number.
 */
package ctrip.android.pay.business.common.util

import androidx.annotation.Keep

/**
 * Keep stops the shrinker from removing or renaming this object, so it stays reachable by its name
 * in release builds.
 */
@Keep
object PayBusinessConsts {

    /**
     * Being const, these values are copied into calling code when it compiles, so changing a
     * number only takes effect in callers after they are recompiled.
     */
    object FastPaySubmitResultCode {

        /**
         * 已支付成功
         */
        const val SUCCESS = 0
        /**
         * Carries no doc of its own and is a separate value from SUCCESS, so a check that matches
         * only 0 will not match it.
         */
        const val SUCCESS13 = 13

        /**
         * 支付失败，如果接口中有错误提示，进行弹框显示
         */
        const val FAILURE = 2

        /**
         * 密码错误
         */
        const val PASSWORD_INCORRECT = 3

        /**
         * 需要风控校验，返回风控校验sourcetoken，本地发起风控校验
         */
        const val NEED_RISK_CONTROL = 16

        /**
         * 风控校验失败
         */
        const val RISK_CONTROL_VERIFY_FAILURE = 17
        /**
         * 指纹验证失败，直接调用 pay/checkfklOrderStatus 接口
         */
        const val FINGER_VERIFY_FAILURE = 9
        /**
         * 需要打开微信支付, 且不募集签约信息
         */
        const val NEED_OPEN_WECHAT_WITHOUT_HOLD = 18

        /**
         * 需要打开支付宝支付, 且不募集签约信息
         */
        const val NEED_OPEN_ALIPAY_WITHOUT_HOLD = 19
        /**
         * 需要打开支付宝支付, 且不募集签约信息
         */
        const val NEED_OPEN_ALIPAY_WITHOUT_HOLD_NEW = 67
        /**
         * 需要提交密码（走实时转账通路）
         */
        const val NEED_PASSWORD_SUBMIT = 20

        /**
         * 提交时带风控校验通过的sourceToken和vCode时，风控校验不通过，风控校验失败
         */
        const val RISK_CONTROL_REFUSED = 21

        /**
         * 使用提交时输入的密码目前支付失败
         */
        const val NEED_PASSWORD_SUBMIT_FAILURE = 22

        /**
         * 当前使用的优惠券使用超过限制次数，无法使用优惠券，请使用其他支付方式
         * 1、重新选择支付方式
         */
        const val DISCOUNT_CANT_USE = 23

        /**
         * 已支付不需要再提交
         */
         const val PAYMENT_HAS_SUBMITTED = 24

        /**
         * 该节点接口访问运营活动接口出现异常
         */
        const val RATE_ALERT = 44

        /**
         * 城市卡额度快用完了，不能下单，请使用其他支付方式
         * 已获得：errorCode，showTitle，message，repairURL，repairText
         */
        const val CARD_GOING_EXPIRE = 26

        /**
         * 城市卡额度不足
         * 重新选择支付方式支付
         */
        const val CARD_AMOUNT_NOT_ENOUGH = 12

        /**
         * 礼品卡余额不足
         */
        const val GIFT_CARD_AMOUNT_NOT_ENOUGH = 5
        /**
         * 账户未设置密码
         * 未设置密码，走设置密码逻辑
         */
        const val PASSWORD_NOT_SETUP = 6
        /*
        * 微信未签约提示绑卡,绑卡后调用实时转账接口
        */
        const val REBIND_OPEN_THIRDPAY_WITHOUT_HOLD = 52

        /**
         * 打开风控弹框
         */
        const val SHOW_ALERT_RC = 51

        /**
         * 打开风控弹框
         */
        const val SHOW_ALERT_RC53 = 53
        /**
         * 支付成功，唤醒实时支付
         */
        const val REAL_TIME_PAY_SUCCESS = 8
        /**
         * 人脸识别验证失败
         */
        const val FACE_VERIFY_ERROR = 48

        /**
         * 人脸识别验证通过，提交绑定卡信息
         */
        const val CARD_INFO_COMPLETE = 49

        /**
         * 支付解密失败
         */
        const val PASSWORD_AUTH_ERROR = 61

        /**
         * 人脸识别被风控
         */
        const val FACE_VERIFY_RC = 41

        /**
         * 向CBU获取thirdpayToken
         */
        const val GET_THIRDPAY_TOKEN = 42
    }
}
