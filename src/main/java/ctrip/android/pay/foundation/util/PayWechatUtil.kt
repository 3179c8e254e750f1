/*
 * Answers WeChat questions for payment by asking another module through Bus when running inside
 * the Ctrip app, and falling back to a fixed answer or to CtripPayInit otherwise. Both methods
 * pass WeChatBussinessType.Pay, so the answering side can tell a payment request from a login one.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.bus.Bus
import ctrip.android.pay.foundation.init.CtripPayInit

object PayWechatUtil {
    /**
     * Redirect read by PatchProxy.proxy; when a patch reports support for a method, its result is
     * returned in place of the method body.
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun hasWeChatMark(): Boolean {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18965, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as Boolean
        }
        return if (CtripPayInit.isCtripAPP()) {
            val context = CtripPayInit.application
            val data = Bus.callData(context, "login/hasWeChatMark", WeChatBussinessType.Pay)
            // A missing or non-Boolean reply counts as no mark.
            data as? Boolean ?: false
        } else {
            false
        }
    }

    fun getWechatAppid(): String {
        val pay = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 18966, arrayOf<Class<out Any>>())
        if (pay.isSupported) {
            return pay.result as String
        }
        return if (CtripPayInit.isCtripAPP()) {
            val context = CtripPayInit.application
            val data = Bus.callData(context, "login/getWechatAppid", WeChatBussinessType.Pay)
            // A reply that is not a String becomes an empty appid.
            data as? String ?: ""
        } else {
            CtripPayInit.getWeChatAppid()
        }
    }

    enum class WeChatBussinessType {
        Login,
        Pay
    }
}
