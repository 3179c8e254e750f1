/*
 * Mutable holder for common order fields. The four String properties use custom setters that
 * consult PatchProxy before storing, while orderId and isNonMemberLogin are plain fields.
 */
package ctrip.android.pay.foundation.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.business.ViewModel

class PayOrderCommModel : ViewModel() {

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var requestId: String = ""
        set(value) {
            // If PatchProxy reports the call as supported, the setter returns without storing, so
            // the field keeps its previous value, initially the empty string.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19182, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var orderId: Long = 0
    var merchantId: String = ""
        set(value) {
            // Same guard as requestId: a supported patch skips the assignment.
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19183, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var payToken: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19184, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var productName: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 19185, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var isNonMemberLogin: Boolean = false
}
