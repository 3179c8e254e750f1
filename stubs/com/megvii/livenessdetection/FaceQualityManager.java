// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

import java.util.ArrayList;
import java.util.List;

/** Checks whether a frame's face is usable (found, whole, large enough, lit, sharp). */
public class FaceQualityManager {

    public enum FaceQualityErrorType {
        NONE, FACE_NOT_FOUND, FACE_POS_DEVIATED, FACE_NONINTEGRITY, FACE_TOO_DARK, FACE_TOO_BRIGHT,
        FACE_TOO_SMALL, FACE_TOO_LARGE, FACE_TOO_BLURRY, FACE_OUT_OF_RECT
    }

    /** Largest share of the frame the face may take. */
    public float faceMaxSizeRatioThreshold = 0.4f;
    private final float minQuality;
    private final float maxQuality;

    public FaceQualityManager(float minQuality, float maxQuality) {
        this.minQuality = minQuality;
        this.maxQuality = maxQuality;
    }

    /** The quality problems of the frame, empty when it is good. */
    public List<FaceQualityErrorType> feedFrame(DetectionFrame frame) {
        List<FaceQualityErrorType> errors = new ArrayList<>();
        FaceInfo info = frame != null ? frame.getFaceInfo() : null;
        if (info == null) {
            errors.add(FaceQualityErrorType.FACE_NOT_FOUND);
        } else if (info.faceTooLarge) {
            errors.add(FaceQualityErrorType.FACE_TOO_LARGE);
        }
        return errors;
    }
}
