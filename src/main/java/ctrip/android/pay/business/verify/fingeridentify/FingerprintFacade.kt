/*
 * Gives single entry points for fingerprint identity data. Change detection and reset go through
 * the password implementation from CtripPayInit, and enrolled ids are read through one
 * AndroidFingerprintResolver bound to the app context. FingerprintStorage calls getEnrolledIds
 * when saving, so on API 28 and above no ids are read and nothing is cached.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.os.Build
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.init.CtripPayInit
import ctrip.android.pay.foundation.util.PayFileLogUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.util.threadUtils.ThreadUtils

object FingerprintFacade {

    /**
     * Built once, when the object is first used, from FoundationContextHolder.context.
     */
    private val IMPL: FingerprintResolver = AndroidFingerprintResolver(FoundationContextHolder.context)

    /**
     * 系统指纹是否被修改
     *
     * @param callResult 回调返回
     */
    fun fingerprintModified(callResult: CallResult?) {
        // Reports false when no password implementation is registered; a null callResult means
        // nothing is reported.
        callResult?.onResult(CtripPayInit.getPasswordImpl()?.isSystemFingerprintChanged() ?: false)
    }

    /**
     * 获取当前系统的指纹id
     *
     * @return List<String> 系统的指纹id
     */
    fun getEnrolledIds(): List<String>? {
        // From Android P (API 28) this logs the SDK level and returns null without calling the
        // resolver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PayLogUtil.payLogDevTrace(
                "o_pay_finger_get_enrolled_failed",
                "version is ${Build.VERSION.SDK_INT},api is hide"
            )
            return null
        }
        try {
            return IMPL.getEnrolledIds()
        } catch (e: Exception) {
            // Resolver exceptions are logged and turned into a null result.
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_get_enrollFingerids_exception")
        }
        return null
    }

    /**
     * 更新缓存的指纹id
     */
    fun updateFingerprintIds() {
        CtripPayInit.getPasswordImpl()?.reopenSystemFingerprint()
    }

    fun updateFingerprintIdsIfNotExist() {
        // Runs off the caller's thread and writes only when the cached list is null or empty, so
        // an existing cache is never overwritten here.
        ThreadUtils.runOnBackgroundThread {
            if (CommonUtil.isListEmpty(FingerprintStorage.readIds())) {
                FingerprintStorage.saveIds()
                PayFileLogUtil.payFileWritePaymentLog("updateFingerprintIdsIfNotExist-saveIds: " + FingerprintStorage.readIds())
            }
        }
    }

    interface CallResult {
        fun onResult(modified: Boolean)
    }

    /**
     * A resolver that always yields null ids.
     */
    class LessThanApi23Resolver : FingerprintResolver {
        override fun getEnrolledIds(): List<String>? {
            return null
        }
    }
}
