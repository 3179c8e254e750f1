// Stand-in for the Tencent huiyan face-verify SDK (com.tencent.cloud.huiyansdkface, not served by any registry): called members only.
package com.tencent.cloud.huiyansdkface.facelight.process;

/** Verify status constants. */
public class FaceVerifyStatus {
    /** Liveness modes. */
    public enum Mode {
        NUM, ACT, REFLECTION, GRADE
    }
}
