package com.melsalio.core;

/**
 * Result codes the liveness SDK reports to its caller (onInitResult / finish): a numeric code,
 * as passed to MegLiveDetectListener, and the message sent with it.
 */
public enum ResultCode {
    INVALID_BUNDLE_ID(1003, "INVALID_BUNDLE_ID"),
    NO_CAMERA_PERMISSION(1007, "NO_CAMERA_PERMISSION"),
    DEVICE_NOT_SUPPORT(1008, "DEVICE_NOT_SUPPORT"),
    LOAD_LIBRARY_FAILED(1009, "FACE_INIT_FAIL"),
    GO_TO_BACKGROUND(1010, "GO_TO_BACKGROUND"),
    REQUEST_FREQUENTLY(1016, "REQUEST_FREQUENTLY"),
    NETWORK_TIMEOUT(1017, "NETWORK_TIME_OUT"),
    INVALID_BIZ_TOKEN(1018, "INVALID_BIZ_TOKEN"),
    NETWORK_ERROR(1019, "NETWORK_ERROR"),
    REQUEST_FAILED(1020, "REQUEST_FAILED"),
    UPLOAD_FAILED(1021, "UPLOAD_FAILED"),
    NO_UPLOADER(1022, "NO_UPLOADER"),
    DETAILED_ERROR(1023, "DETAILED_ERROR"),
    NO_AUDIO_RECORD_PERMISSION(1024, "NO_AUDIO_RECORD_PERMISSION"),
    NOT_SUPPORT_SCREEN_RECORD(1025, "NOT_SUPPORT_SCREEN_RECORD"),
    SCREEN_RECORD_AUTHORIZATION_FAIL(1026, "SCREEN_RECORD_AUTHORIZATION_FAIL"),
    HALF_EXPAND(1027, "HALF_EXPAND");

    public final int code;
    public final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
