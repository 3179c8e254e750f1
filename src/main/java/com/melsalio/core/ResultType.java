package com.melsalio.core;

/**
 * Kinds of ending of a detect page that the liveness controller reports.
 */
public enum ResultType {
    TYPE_USER_CANCEL,
    DEVICE_NOT_SUPPORT,
    TYPE_GO_TO_BACKGROUND,
    TYPE_SCREEN_RECORD_AUTHORIZATION_FAIL,
    TYPE_NOT_SUPPORT_SCREEN_RECORD,
    TYPE_NO_AUDIO_RECORD_PERMISSION,
    TYPE_HALF_EXPAND
}
