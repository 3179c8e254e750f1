// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection;

import com.megvii.livenessdetection.bean.FaceInfo;

/** One analysed camera frame. */
public class DetectionFrame {

    private final FaceInfo faceInfo;

    public DetectionFrame(FaceInfo faceInfo) {
        this.faceInfo = faceInfo;
    }

    /** The face found in the frame, null when there is none. */
    public FaceInfo getFaceInfo() {
        return faceInfo;
    }
}
