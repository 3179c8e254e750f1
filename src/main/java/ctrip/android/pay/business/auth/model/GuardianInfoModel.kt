/*
 * Holds a code, a message and a URL for guardian information, all starting as empty strings. Each
 * setter first offers the value to PatchProxy.proxy and skips the assignment when the result
 * reports isSupported. isNeedGuardianInfo derives its answer from code alone.
 */
package ctrip.android.pay.business.auth.model

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.business.ViewModel

class GuardianInfoModel : ViewModel() {
    var code = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13218, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var message = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13219, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    var guardianCollectUrl = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any>(value), this, changeQuickRedirect, false, 13217, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Read after code has been set; before that, code is empty and this returns false.
     */
    fun isNeedGuardianInfo(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 13220, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as Boolean
        }
        // An exact string comparison, so "04", " 4" or an empty code all give false, and only the
        // string "4" gives true.
        return "4" == code
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
