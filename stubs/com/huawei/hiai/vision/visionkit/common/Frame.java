// Stand-in for the Huawei HiAI vision SDK (Huawei repository only); called members only. No HiAI service exists here, so nothing connects and every engine reports itself unavailable.
package com.huawei.hiai.vision.visionkit.common;

import android.graphics.Bitmap;

public class Frame {
    private Bitmap bitmap;

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
