/*
 * Callbacks for one detection: the code and message of the step before detection, the final result
 * code with error message and token, and the liveness output as a file path or as a
 * MegliveLocalFileInfo.
 */
package com.megvii.lv5.sdk.manager;

import com.megvii.lv5.sdk.bean.MegliveLocalFileInfo;

/** Callbacks of one liveness detection started through MegLiveManager. */
public interface MegLiveDetectListener {
    void onPreDetectFinish(int code, String message);

    void onDetectFinish(int resultCode, String errorMessage, String token);

    void onLivenessFileCallback(String path);

    void onLivenessLocalFileCallBack(MegliveLocalFileInfo info);
}
