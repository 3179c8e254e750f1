// Stand-in for the Huawei HiAI vision SDK (Huawei repository only); called members only. No HiAI service exists here, so nothing connects and every engine reports itself unavailable.
package com.huawei.hiai.vision.common;

import android.content.Context;

public class VisionBase {
    /** Binds to the HiAI service; without one the callback is never told of a connection. */
    public static void init(Context context, ConnectionCallback callback) {
    }
}
