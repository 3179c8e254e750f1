// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection.bean;

/** Attributes of the face found in a frame. */
public class FaceInfo {
    public float eyeLeftOcclusion;
    public float eyeRightOcclusion;
    public float mouthOcclusion;
    public boolean faceTooLarge;
}
