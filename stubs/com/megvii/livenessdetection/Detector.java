// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection;

import android.content.Context;

import com.megvii.livenessdetection.bean.FaceIDDataStruct;

/**
 * Action liveness detector fed with camera frames. Its model runs in the SDK's native library,
 * which is not in this build: init reports failure, so callers never start a detection.
 */
public class Detector {

    /** The action the user is asked for; DONE after the last one. */
    public enum DetectionType {
        NONE, DONE, AIMLESS, BLINK, MOUTH, POS_PITCH, POS_YAW, POS_YAW_LEFT, POS_YAW_RIGHT,
        POS_PITCH_UP, POS_PITCH_DOWN
    }

    /** Why an action failed. */
    public enum DetectionFailedType {
        ACTIONBLEND, NOTVIDEO, TIMEOUT, MASK, FACENOTCONTINUOUS, TOOMANYFACELOST,
        FACELOSTNOTCONTINUOUS, FACELOSTNOTCONTINUOUS_ACTION, FACE_OUT_OF_RECT
    }

    /** Results of the frames fed to doDetection. */
    public interface DetectionListener {
        /** The current action passed; returns the next action (DONE when finished). */
        DetectionType onDetectionSuccess(DetectionFrame frame);

        void onDetectionFailed(DetectionFailedType type);

        void onFrameDetected(long timeUsed, DetectionFrame frame);
    }

    private final DetectionConfig config;
    private DetectionListener listener;
    private DetectionType curDetectType = DetectionType.NONE;
    private boolean initialized;

    public Detector(Context context, DetectionConfig config) {
        this.config = config;
    }

    /** Loads the model; false when it cannot be loaded (always here: no native library). */
    public synchronized boolean init(Context context, String modelPath, String extra) {
        initialized = false;
        return false;
    }

    public void setDetectionListener(DetectionListener listener) {
        this.listener = listener;
    }

    /** Feeds one NV21 frame; ignored until init succeeded. */
    public synchronized void doDetection(byte[] data, int width, int height, int rotation) {
        if (!initialized) {
            return;
        }
    }

    public DetectionType getCurDetectType() {
        return curDetectType;
    }

    public void changeDetectionType(DetectionType type) {
        curDetectType = type;
    }

    /** Restarts the current action. */
    public void resetAction() {
    }

    /** Restarts the whole session. */
    public void reset() {
        curDetectType = DetectionType.NONE;
    }

    /** Delta and images of the session; null when nothing was detected. */
    public FaceIDDataStruct getFaceIDDataStruct() {
        return null;
    }

    public synchronized void release() {
        initialized = false;
        listener = null;
    }
}
