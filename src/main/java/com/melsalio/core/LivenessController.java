package com.melsalio.core;

import android.graphics.SurfaceTexture;

/**
 * What the detect pages call on the running detection: start the camera preview on their
 * surface, and end the detection with a result type (user cancel, background, screen-record
 * failure...). The end goes to the page registered as FaceLivenessManager.recorderListener, or,
 * without one, straight to the app's detect listener.
 */
public class LivenessController {
    public static final class Holder {
        public static final LivenessController INSTANCE = new LivenessController();
    }

    public void startPreview(SurfaceTexture texture) {
        DetectSession session = FaceLivenessManager.Holder.instance.resultPage;
        if (session != null) {
            session.startPreview(texture);
        }
    }

    /** Ends the detection with type (distance page). */
    public void onResult(ResultType type) {
        finish(type);
    }

    /** Ends the detection with type (flash page). */
    public void onDetectFail(ResultType type) {
        finish(type);
    }

    private void finish(ResultType type) {
        FaceLivenessManager manager = FaceLivenessManager.Holder.instance;
        DetectSession session = manager.resultPage;
        if (session != null) {
            session.stopDetect();
        }
        int code;
        String message;
        ResultCode resultCode = toResultCode(type);
        if (resultCode == null) {
            code = 1011;
            message = "USER_CANCEL";
        } else {
            code = resultCode.code;
            message = resultCode.message;
        }
        FaceLivenessManager.sdkRunning = false;
        RecorderCallback handler = manager.recorderListener;
        if (handler != null) {
            manager.recorderListener = null;
            handler.writeFrame(code, message, null, new byte[0], new byte[0]);
        } else {
            BuildInfo.SingleHolder.instance.notifyResult(code, message);
        }
    }

    /** The result code of a result type; null for a user cancel. */
    public static ResultCode toResultCode(ResultType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case DEVICE_NOT_SUPPORT:
                return ResultCode.DEVICE_NOT_SUPPORT;
            case TYPE_GO_TO_BACKGROUND:
                return ResultCode.GO_TO_BACKGROUND;
            case TYPE_SCREEN_RECORD_AUTHORIZATION_FAIL:
                return ResultCode.SCREEN_RECORD_AUTHORIZATION_FAIL;
            case TYPE_NOT_SUPPORT_SCREEN_RECORD:
                return ResultCode.NOT_SUPPORT_SCREEN_RECORD;
            case TYPE_NO_AUDIO_RECORD_PERMISSION:
                return ResultCode.NO_AUDIO_RECORD_PERMISSION;
            case TYPE_HALF_EXPAND:
                return ResultCode.HALF_EXPAND;
            default:
                return null;
        }
    }
}
