/*
 * Carries the text for an alert window: a type, a title, a description and the labels for the two
 * buttons. Each setter is skipped when PatchProxy handles it, and getContent turns the description
 * into a format pattern.
 */
package ctrip.android.pay.business.viewmodel

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.business.ViewModel

/**
 * All five fields default to an empty string and never hold null, because their type is non-null
 * String.
 */
class AlertWindowInfo: ViewModel(){

    companion object {
        @JvmStatic
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    var type: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15921, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var title: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15922, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var desc: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15923, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var confirmBtn: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15924, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }
    var cancelBtn: String = ""
        set(value) {
            if (PatchProxy.proxy(arrayOf<Any?>(value), this, changeQuickRedirect, false,
                    15925, arrayOf<Class<*>>(String::class.java)).isSupported) {
                return
            }
            field = value
        }

    /**
     * Replaces every "{0}" in desc with "%s", so the result can be passed to String.format with
     * one argument. For example, "Pay {0} now" becomes "Pay %s now". Any "%" already in desc is
     * left as it is, so a later format call would read it as a specifier. With an empty desc, the
     * result is an empty string.
     */
    fun getContent(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
                15926, arrayOf<Class<*>>())
        if (result.isSupported) {
            return result.result as String?
        } else {
            return desc?.replace("{0}", "%s")
        }
    }


}
