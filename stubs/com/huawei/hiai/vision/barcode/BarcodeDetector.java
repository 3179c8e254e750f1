// Stand-in for the Huawei HiAI vision SDK (Huawei repository only); called members only. No HiAI service exists here, so nothing connects and every engine reports itself unavailable.
package com.huawei.hiai.vision.barcode;

import android.content.Context;

public class BarcodeDetector {
    public BarcodeDetector(Context context) {
    }

    /** 0 when the engine is ready; the stand-in has no engine. */
    public int prepare() {
        return -1;
    }
}
