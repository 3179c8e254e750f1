package ctrip.android.pay.business.verify.fingeridentify

/**
 * Integer result codes from 1000 to 1007 for a fingerprint verification attempt: success, password
 * success, failure, cancel, timeout, sensor failure, signature failure and lockout.
 */
class FingerVerifyResult {
    companion object {
        const val AUTHENTIFICATION_SUCCESS = 1000;    // 认证成功
        const val AUTHENTIFICATION_PASSWORD_SUCCESS = 1001;    // 密码认证成功
        const val AUTHENTIFICATION_FAILED = 1002;    // 认证失败
        const val USER_CANCELLED = 1003;    // 用户取消
        const val TIMEOUT = 1004;    // 超时
        const val SENSOR_FAILED = 1005;    // 采集失败
        const val VERIFY_SIGNATURE_FAILED = 1006;    // 结果验签失败
        const val VERIFY_ERROR_LOCKOUT = 1007;    // 锁定
    }
}
