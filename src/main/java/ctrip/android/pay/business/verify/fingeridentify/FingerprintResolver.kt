package ctrip.android.pay.business.verify.fingeridentify

/**
 * 获取指纹ids
 */
interface FingerprintResolver {
    /**
     * 获取已录入的指纹ids
     */
    fun getEnrolledIds(): List<String>?
}
