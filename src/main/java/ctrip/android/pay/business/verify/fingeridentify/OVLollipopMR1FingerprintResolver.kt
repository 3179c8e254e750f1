/*
 * Initializes the AndroidFingerprintResolver base fields with the context and the platform
 * FingerprintManager. A null context leaves both unset. A failure fetching the service is logged
 * with the exception class name and its Base64-encoded message instead of being thrown.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.util.Base64
import android.util.Pair
import ctrip.android.pay.foundation.ubt.PayLogTraceUtil

class OVLollipopMR1FingerprintResolver(context: Context?) : AndroidFingerprintResolver() {
    init {
        init(context)
    }

    fun init(context: Context?) {
        if (context == null) return
        mContext = context
        try {
            // If the cast or lookup throws, mFpManager keeps its previous value.
            mFpManager = mContext.getSystemService(Context.FINGERPRINT_SERVICE) as FingerprintManager
        } catch (e: Throwable) {
            PayLogTraceUtil.logTrace(
                "o_pay_ov_fingerprint_manager_fetch_failure",
                Pair.create("exception", e.javaClass.canonicalName) as? Pair<String, String> ?: Pair.create("", ""),
                Pair.create("msg", Base64.encodeToString(e.message?.toByteArray() ?: "".toByteArray(), Base64.NO_WRAP))
            )
        }
    }
}
