/*
 * Key names, log event names and int codes used to pass fingerprint-payment state and outcomes
 * between components. The keys are string constants, and the result and verify types are plain
 * ints.
 */
package com.lantalio.pay.inner.constants;

public class FingerprintConstants {

    /**
     * bundle的key值
     */
    public static final String KEY_USE_FINGERPRINT = "useFingerprint";
    public static final String KEY_FINGERPRINT_INVALIDATE = "fingerprintInvalidate";
    public static final String KEY_FPTOKEN_EXISTS = "fpTokenExists";
    public static final String KEY_IS_FINGERPRINT_AVAILABLE = "isSupportFingerprint";
    /**
     * These two keys carry a guide result, whose code is one of the GUIDE_RESULT_CODE_ values
     * below.
     */
    public static final String KEY_GUIDE_RESULT_CODE = "guideResultCode";
    public static final String KEY_GUIDE_RESULT_MESSAGE = "guideResultMessage";
    public static final String KEY_VERIFY_TYPE = "verifyType";

    public static final String KEY_SHOULD_GUIDE = "shouldGuide";
    public static final String KEY_EXPLANATION = "explanation";
    public static final String KEY_AGREE_TEXT = "agreeText";
    public static final String KEY_PROTOCOL_TEXT = "protocolText";
    public static final String KEY_PROTOCOL_URL = "protocolUrl";
    public static final String KEY_IS_ROOT = "isRoot";

    /**
     * 埋点的key值
     */
    public static final String KEY_LOG_FINGER_PRINT = "logFingerPrint";
    public static final String KEY_LOG_FINGER_PRINT_GUIDE_SUCCESS = "Guide_TouchID_TurnOn_Success";
    public static final String KEY_LOG_FINGER_PRINT_SHOW = "ShowTouchID";
    public static final String KEY_LOG_FINGER_PRINT_SUCCESS = "TouchIDCheckSuccess";


    /**
     * 引导页返回的结果码
     */
    public static final int GUIDE_RESULT_CODE_SUCCESS   = 0;
    public static final int GUIDE_RESULT_CODE_FAILED    = 1;
    public static final int GUIDE_RESULT_CODE_CANCEL    = 2;
    /**
     * -1 lies outside the 0 to 2 range of the success, failure and cancel codes, so it cannot be
     * confused with any of them.
     */
    public static final int GUIDE_RESULT_CODE_UNKNOWN   = -1;

    /**
     * 返回客户端的校验类型
     */
    public static final int VERIFY_TYPE_SPWD = 1;
    /**
     * These are ints, while MobilePwdType uses the string "2" for fingerprint, so the two cannot
     * be compared directly.
     */
    public static final int VERIFY_TYPE_FINGERPRINT = 2;
}
