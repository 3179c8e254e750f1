package com.lantalio.faceverify.manager;

import com.lantalio.faceverify.data.info.LiveDetectData;

/**
 * 脸部识别过程监听
 */
public interface VerifyStateListener {
    /** Receives the result of the liveness detection of a channel. */
    void handleLiveDetectResult(LiveDetectData liveDetectData);
}
