/*
 * Holds the pay user's ids; userId falls back to the app's configured user id whenever no
 * non-empty value has been set, and returns empty if neither exists.
 */
package ctrip.android.pay.foundation.init

import android.text.TextUtils

import ctrip.foundation.config.AppInfoConfig

/**
 * <pre>
 * payment用户信息 */
object PayUser {
    /**
     * 登录用户id
     */
    var userId = ""
        get() {
            if (!TextUtils.isEmpty(field)) {
                return field
            }
            val uid = AppInfoConfig.getUserId()
            if (!TextUtils.isEmpty(uid)) {
                return uid
            }
            return ""
        }

    /**
     * 支付用户id
     */
    var paymentUid = ""
}
