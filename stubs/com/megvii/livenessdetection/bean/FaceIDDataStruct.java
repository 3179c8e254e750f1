// Stand-in for the Megvii liveness detection SDK (com.megvii.livenessdetection, native, not served by
// any registry): called members only.
package com.megvii.livenessdetection.bean;

import java.util.Map;

/** Result data of a session: the signed delta and the captured images by name. */
public class FaceIDDataStruct {
    public String delta;
    public Map<String, byte[]> images;
}
