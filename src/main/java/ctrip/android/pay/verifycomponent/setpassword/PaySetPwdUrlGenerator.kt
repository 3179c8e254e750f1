/*
 * Builds the request URL for the set-password service. Each call picks the production or test
 * gateway prefix from Env and appends the service number given to the constructor.
 */
package ctrip.android.pay.verifycomponent.setpassword

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.android.basebusiness.env.Env
import ctrip.android.pay.foundation.http.env.PayUrlGenerator

class PaySetPwdUrlGenerator(private val serviceNumCode: String?) : PayUrlGenerator {
    /**
     * The serviceCode argument only reaches the patch hook. The URL always ends with the
     * constructor's serviceNumCode, and the prefix is chosen again on every call.
     */
    override fun generate(serviceCode: String?): String? {
        if (changeQuickRedirect != null) {
            val result: PatchProxyResult = PatchProxy.proxy(arrayOf<Any?>(serviceCode), this, changeQuickRedirect, false, 21494, arrayOf<Class<*>?>(String::class.java)
            )
            if (result.isSupported) {
                return result
                    .result as String?
            }
        }
        val defaultUrlPre: String =
            if (Env.isProductEnv()) "https://gateway.secure.payments.example/restful/soa2/20553/serviceDo?serviceCode=" else "https://gateway.secure.qa.payments.example/restful/soa2/20553/serviceDo?serviceCode="
        return defaultUrlPre + serviceNumCode
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
