/*
 * Holds the user's verification inputs (SMS code, password, phone number) in a ViewModel nested
 * inside an otherwise empty manager class. Each field starts as an empty string, and its setter
 * consults PatchProxy first.
 */
package ctrip.android.pay.verifycomponent.verify

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.business.ViewModel

class PayVerifyApiManager {
    class AuthInfo : ViewModel() {
        var smsCode = ""
            set(value) {
                // When a patch handles the setter, the field keeps its old value; the smsCode,
                // password and phoneNo setters all follow this rule.
                if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 21621, arrayOf(String::class.java)).isSupported) {
                    return
                }
                field = value
            }
        var password = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 21622, arrayOf(String::class.java)).isSupported) {
                    return
                }
                field = value
            }
        var phoneNo = ""
            set(value) {
                if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 21623, arrayOf(String::class.java)).isSupported) {
                    return
                }
                field = value
            }

        companion object {
            /**
             * Shared by every AuthInfo and used by the three setters.
             */
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }
}
