/*
 * Opens an external Alipay signing page by firing an ACTION_VIEW intent for the given URL. It
 * first stores the caller's IPayController in GlobalDataController under the IAliPayController
 * class name, so later code can look it up by that key. The class has one eagerly created
 * instance, reached through INSTANCE or instance; each of these, and payAndSign, can be served by
 * a PatchProxy patch instead.
 */
package ctrip.android.pay.view.alipay

import android.content.Context
import android.content.Intent
import android.net.Uri

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

import ctrip.android.pay.business.interpolator.IAliPayController
import ctrip.android.pay.foundation.controller.IPayController
import ctrip.android.pay.foundation.data.GlobalDataController
import ctrip.android.pay.foundation.util.PackageUtils
import ctrip.android.pay.view.PayUtil
import ctrip.foundation.util.StringUtil

/**
 * 支付宝跳转
 */
class AliPayAndSign private constructor() {
    //协议签约
    fun payAndSign(context: Context, payController: IPayController, jumpUrl: String) {
        // When PatchProxy reports isSupported, a loaded patch has handled the call and the body
        // below is skipped; every method here starts with this guard.
        if (PatchProxy.proxy(arrayOf(context, payController, jumpUrl), this, changeQuickRedirect, false, 22358, arrayOf(Context::class.java, IPayController::class.java, String::class.java)).isSupported) {
            return;
        }
        // If the URL is null or empty, or either install check fails, nothing happens and the
        // caller gets no signal.
        if (!StringUtil.emptyOrNull(jumpUrl) && PackageUtils.isAlipayLocalInstalled() && PayUtil.isAlipayWalletInstalled()) {
            // The controller is stored before the activity starts, so it is already registered by
            // the time Alipay is shown.
            GlobalDataController.putPayController(payController, IAliPayController::class.java.name)
            val uri = Uri.parse(jumpUrl)
            val it = Intent(Intent.ACTION_VIEW, uri)
            try {
                context.startActivity(it)
            } catch (e: Throwable) {
                // A failed launch, for example no app handling the URI, is only printed, and the
                // controller stays stored.
                e.printStackTrace()
            }
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * The getter returns the patch result when one is supported; otherwise it returns the
         * single backing instance.
         */
        val INSTANCE: AliPayAndSign = AliPayAndSign()
            get() {
                val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22359, arrayOf<Class<out Any>>())
                return if (patchProxyResult.isSupported) {
                    patchProxyResult.result as AliPayAndSign
                } else field
            }

        /**
         * Alias that delegates to INSTANCE unless a patch answers first.
         */
        val instance: AliPayAndSign
            get() {
                val patchProxyResult = PatchProxy.proxy(arrayOf<Any>(), this, changeQuickRedirect, false, 22360, arrayOf<Class<out Any>>())
                return if (patchProxyResult.isSupported) {
                    patchProxyResult.result as AliPayAndSign
                } else INSTANCE
            }
    }
}
