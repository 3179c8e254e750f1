package com.melsalio.core;

/**
 * Voice prompt of the distance liveness page; NONE plays nothing.
 */
public enum AudioType {
    AUDIO_TYPE_NONE,
    AUDIO_TYPE_CLOSER,
    AUDIO_TYPE_FARER,
    AUDIO_TYPE_HOLD_ON,
    AUDIO_TYPE_SLOWLY_APPROACH
}
