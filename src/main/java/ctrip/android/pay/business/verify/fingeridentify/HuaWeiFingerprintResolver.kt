/*
 * Opens a HwFingerprintAuth handle, reads the enrolled fingerprint IDs, releases the handle
 * straight away, and returns the IDs as strings.
 */
package ctrip.android.pay.business.verify.fingeridentify

import com.huawei.securitymgr.HwFingerprintAuth

internal class HuaWeiFingerprintResolver() : FingerprintResolver {

    private var mFpAuth: HwFingerprintAuth? = null

    override fun getEnrolledIds(): List<String>? {
        mFpAuth = HwFingerprintAuth.open(1)
        val ids = if (mFpAuth == null) null else mFpAuth!!.getIds()
        if (null != mFpAuth) {
            mFpAuth!!.release()
        }
        mFpAuth = null
        // A failed open and an empty ID list both give null, so callers never get an empty list.
        if (ids == null || ids.isEmpty()) {
            return null
        }
        var fpIds = ArrayList<String>()
        for (_id in ids) {
            fpIds.add(_id.toString())
        }
        return fpIds
    }
}
