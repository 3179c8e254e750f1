/*
 * Ends detection when the camera permission is refused. It records an event and replaces the face
 * result with a fresh one marked as not detected. It then finishes with result "2", code "900" and
 * a tip asking the user to allow the camera.
 */
package com.lantalio.faceverify.ui;

import com.lantalio.faceverify.data.info.FaceResultBean;
import com.lantalio.faceverify.utils.EnvChecker;
import com.lantalio.faceverify.utils.TalneLioSender;

/**
 * 没有相机权限
 */
public final class NoPermissionHandler {
    public final DetectActivity activity;

    public NoPermissionHandler(DetectActivity activity) {
        this.activity = activity;
    }

    public final void onPermissionDenied() {
        TalneLioSender.trackEventSimple(activity, "o_face_sdk_no_permission", "用户拒绝相机权限");
        // setFaceResult must run before getFaceResult so that errorType is set on the new object.
        DetectActivity.setFaceResult(activity, new FaceResultBean());
        DetectActivity.getFaceResult(activity).errorType = FaceResultBean.FACE_SDK_NOT_DETECT_ERROR;
        activity.finishWithResult("2", "900", "USER_CAMERA_DENIED",
                EnvChecker.getEnvError(DetectActivity.getVerifyInfo(activity), "用户拒绝相机权限"),
                "获取相机权限失败，请在人脸识别过程中开启相机权限");
    }
}
