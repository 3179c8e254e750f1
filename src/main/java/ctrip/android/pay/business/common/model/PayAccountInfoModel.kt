/*
 * Carries a user's payment account state: whether a payment password is set, the pay token,
 * fingerprint-pay flags and whether the account request succeeded. Only payToken goes through
 * PatchProxy.proxy before storing, and it skips the assignment when the result reports
 * isSupported. The other fields are plain, and the getter of hasRequestSucceed is named
 * isHasRequestSucceed for Java callers.
 */
package ctrip.android.pay.business.common.model

import com.meituan.robust.PatchProxy
import ctrip.business.ViewModel

class PayAccountInfoModel : ViewModel() {

    /**
     * 是否用户设定了支付密码
     */
    var hasSetTicketPassword: Boolean = false

    /**
     * 支付token
     */
    var payToken: String = ""
        set(value) {
            if (PatchProxy.proxy(
                    arrayOf(value),
                    this,
                    changeQuickRedirect,
                    false,
                    14031,
                    arrayOf(String::class.java)
                ).isSupported
            ) {
                return
            }
            field = value
        }

    /**
     * 指纹支付是否开通
     */
    var hasOpenFingerPay: Boolean = false

    /**
     * 本机是否支持指纹
     */
    var isNativeSupportFinger: Boolean = false

    /**
     * 是否请求成功
     */
    @get:JvmName("isHasRequestSucceed")
    var hasRequestSucceed: Boolean = false

    companion object {
        @kotlin.jvm.JvmField
        var changeQuickRedirect: com.meituan.robust.ChangeQuickRedirect? =
            null
    }
}
