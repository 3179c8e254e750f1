package com.lantalio.atom.meglive.facelib.liveness;

/** Progress of LivenessPresenter.preDetect: parameters, permission, license, camera and model. */
public interface PreCallBack {

    void onPreStart();

    /** ok: detection can start; otherwise result is the failure as CheckFaceResult JSON. */
    void onPreFinish(boolean ok, String result);

    /** The user refused the camera permission. */
    void onCancel();
}
