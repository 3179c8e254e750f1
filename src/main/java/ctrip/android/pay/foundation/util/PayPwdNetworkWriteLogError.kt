/*
 * Records the outcome of a network service call as a dev trace event through PayLogUtil. One
 * function logs under the success key and the other under the fail key, each with the service
 * code, result code and message.
 */
package ctrip.android.pay.foundation.util

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

class PayPwdNetworkWriteLogError {

    companion object {
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Despite its name, this writes the o_pay_impl_service_success event. Null arguments go
         * into the map unchanged.
         */
        fun sendWriteLogRequset(serviceCode: String?, errorCode: Int?, errorMessage: String?){
            val patchResult = PatchProxy.proxy(arrayOf(serviceCode, errorCode, errorMessage),this, changeQuickRedirect, false, 18887, arrayOf(String::class.java, Int::class.javaObjectType, String::class.java))
            if (patchResult.isSupported) {
                return
            }

            PayLogUtil.logDevTrace("o_pay_impl_service_success", hashMapOf("serviceCode" to serviceCode, "rc" to errorCode, "extendKey" to errorMessage))
        }

        /**
         * Same map layout as above but logged as o_pay_impl_service_fail, so the two functions
         * differ only in their event key.
         */
        fun sendWriteLogBaseRequset(serviceCode: String?, errorCode: Int?, errorMessage: String?){
            val patchResult = PatchProxy.proxy(arrayOf(serviceCode, errorCode, errorMessage),this, changeQuickRedirect, false, 18888, arrayOf(String::class.java, Int::class.javaObjectType, String::class.java))
            if (patchResult.isSupported) {
                return
            }

            PayLogUtil.logDevTrace("o_pay_impl_service_fail", hashMapOf("serviceCode" to serviceCode, "rc" to errorCode, "extendKey" to errorMessage))
        }
    }

}
