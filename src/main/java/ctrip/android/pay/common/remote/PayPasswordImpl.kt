/*
 * Bridges the payment password interface to other modules. setPassword sends the info JSON over
 * the asynchronous bus to payment/setPasswordInfo and later passes the first returned item,
 * re-serialized as JSON text, to the caller's callback. The fingerprint change check and reopen
 * request go straight to FingerPassUtil. Each non-trivial method first offers the call to the
 * Robust PatchProxy and returns early when a patch registered through the companion field
 * changeQuickRedirect takes it over.
 */
package ctrip.android.pay.common.remote

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import ctrip.android.bus.Bus
import ctrip.android.pay.business.verify.fingeridentify.FingerPassUtil
import ctrip.android.pay.paybase.utils.password.IPayPassword
import ctrip.android.pay.paybase.utils.password.IPayPasswordCallback
import ctrip.foundation.util.UBTLogUtil
import org.json.JSONObject

class PayPasswordImpl : IPayPassword {

    override fun setPassword(
        context: Context?,
        infoJson: String?,
        passwordCallback: IPayPasswordCallback?
    ) {
        // When a Robust patch claims this method, the patch has already run and the original body
        // is skipped.
        if (PatchProxy.proxy(
                arrayOf(context, infoJson, passwordCallback),
                this,
                changeQuickRedirect,
                false,
                16408,
                arrayOf(
                    Context::class.java,
                    String::class.java,
                    IPayPasswordCallback::class.java
                )
            ).isSupported
        ) {
            return
        }
        // The call returns before the bus answers, and the lambda below runs later, so
        // passwordCallback is held until the reply arrives.
        Bus.asyncCallData(
            context,
            "payment/setPasswordInfo",
            { message, data ->
                if (PatchProxy.proxy(
                        arrayOf(passwordCallback, message, data),
                        null,
                        changeQuickRedirect,
                        true,
                        16411,
                        arrayOf(
                            IPayPasswordCallback::class.java,
                            String::class.java,
                            Array<Any>::class.java
                        )
                    ).isSupported
                ) {
                    return@asyncCallData
                }
                // obj stays null when data is null or empty, or when data[0] is not parseable
                // JSON, and the callback still fires with null. For example, data = ["{\"a\":1}"]
                // reaches the callback as the string {"a":1}.
                var obj: JSONObject? = null
                try {
                    obj =
                        if (data != null && data.isNotEmpty()) JSONObject(data[0].toString()) else null
                } catch (e: Exception) {
                    // Parse failures are only traced and not rethrown, so a bad payload reaches
                    // the caller as a null result rather than as an exception.
                    UBTLogUtil.logDevTrace("o_pay_setpassword_back_error", null)
                }
                passwordCallback?.callback(obj?.toString())
            },
            infoJson
        )
    }

    override fun getFingerToken(): String? {
        return null
    }

    override fun removeFpToken() {

    }

    override fun saveFingerToken(token: String?) {
    }

    override fun isSystemFingerprintChanged(): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf(),
            this,
            changeQuickRedirect,
            false,
            16410,
            arrayOf()
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Without a patch, the answer comes from FingerPassUtil unchanged.
        return FingerPassUtil.isSystemFingerprintChanged()
    }

    override fun reopenSystemFingerprint() {
        if (PatchProxy.proxy(
                arrayOf(),
                this,
                changeQuickRedirect,
                false,
                16409,
                arrayOf()
            ).isSupported
        ) {
            return
        }
        return FingerPassUtil.reopenSystemFingerprint()
    }

    /**
     * changeQuickRedirect is shared by every method and lambda in this class, and the PatchProxy
     * checks fall through to the normal bodies while it is null.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
