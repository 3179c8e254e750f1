/*
 * Shows the system soft keyboard for an EditText through CtripInputMethodManager, writing a dev
 * trace first and logging any Exception instead of letting it reach the caller. The one-argument
 * overload supplies the context from FoundationContextHolder and delegates to the two-argument
 * one.
 */
package ctrip.android.pay.business.component.keyboard

import android.content.Context
import android.widget.EditText
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.imm.CtripInputMethodManager

object PayInputMethodWrapper {
    /**
     * Read by each PatchProxy.proxy call in this object; when a call reports isSupported, the
     * method returns without running its own body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun showSoftInput(view: EditText?) {
        if (PatchProxy.proxy(arrayOf<Any?>(view), this,
                        changeQuickRedirect, false, 14246,
                        arrayOf<Class<*>>(EditText::class.java)).isSupported) {
            return
        }
        val context = FoundationContextHolder.context
        showSoftInput(context, view)
    }

    fun showSoftInput(context: Context, view: EditText?) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, view), this,
                        changeQuickRedirect, false, 14247,
                        arrayOf<Class<*>>(Context::class.java, EditText::class.java)).isSupported) {
            return
        }
        // The start trace is written before the call, so a failure log always follows a start
        // trace.
        try {
            PayLogUtil.payLogDevTrace("o_pay_show_keyboar_start")
            CtripInputMethodManager.showSoftInput(context, view)
        } catch (e: Exception) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_show_keyboard_failed")
        }
    }
}
