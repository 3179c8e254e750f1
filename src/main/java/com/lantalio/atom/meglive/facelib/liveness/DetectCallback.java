package com.lantalio.atom.meglive.facelib.liveness;

import com.megvii.livenessdetection.Detector;

/** Progress of a running liveness detection, called on the main thread. */
public interface DetectCallback {

    void onDetectStart();

    /** Prompt for the current step: title, hint and the action asked for. */
    void onPromptStepChange(String title, String hint, Detector.DetectionType type);

    /** Seconds left for the current action. */
    void onCountdown(int secondsLeft);

    /** All actions passed; the images are being checked by the server. */
    void onIdentityStart();

    /** The detection ended; result is a CheckFaceResult as JSON. */
    void onDetectFinish(String result);
}
