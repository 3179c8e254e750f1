/*
 * Holds three mutable string tags in a single shared object, each starting as an empty string.
 * Every setter first calls PatchProxy.proxy with the shared changeQuickRedirect field. If that
 * call reports isSupported, the setter returns and the old value stays.
 */
package ctrip.android.pay.business.bankcard.constant

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

object HalfFragmentTag {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    var PayCurrencySelectFragment_TAG : String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13395, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            // This line runs only when PatchProxy did not report isSupported. Writing to field
            // stores the backing value directly; assigning the property itself here would call
            // this setter again.
            field = value
        }

    var PayCardHalfFragment_TAG : String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13396, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var PayBillAddressFragment_TAG : String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false, 13397, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
}
