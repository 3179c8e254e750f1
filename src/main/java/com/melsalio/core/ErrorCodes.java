package com.melsalio.core;

/**
 * Reasons a detect page ends without a result. The pages report them through
 * LivenessUtils.toResultType, which maps each to the ResultCode it stands for.
 */
public enum ErrorCodes {
    USER_CANCEL(null),
    CAMERA_PERMISSION_DENIED(ResultCode.NO_CAMERA_PERMISSION),
    CAMERA_OPEN_FAIL(ResultCode.DEVICE_NOT_SUPPORT),
    CAMERA_DEVICE_FAIL(ResultCode.DEVICE_NOT_SUPPORT),
    GO_TO_BACKGROUND(ResultCode.GO_TO_BACKGROUND),
    SCREEN_AUTHORIZE_FAIL(ResultCode.SCREEN_RECORD_AUTHORIZATION_FAIL),
    SCREEN_AUTHORIZED_FAIL(ResultCode.SCREEN_RECORD_AUTHORIZATION_FAIL),
    SCREEN_RECORD_UNAVAILABLE(ResultCode.NOT_SUPPORT_SCREEN_RECORD),
    SCREEN_RECORD_UNSUPPORTED(ResultCode.NOT_SUPPORT_SCREEN_RECORD);

    /** The SDK result code this reason stands for; null for a plain user cancel. */
    public final ResultCode resultCode;

    ErrorCodes(ResultCode resultCode) {
        this.resultCode = resultCode;
    }
}
