// Stand-in for the Huawei HiAI vision SDK (Huawei repository only); called members only. No HiAI service exists here, so nothing connects and every engine reports itself unavailable.
package com.huawei.hiai.vision.visionkit.image;

import android.graphics.Bitmap;

public class ImageResult {
    private final Bitmap bitmap;
    private final int resultCode;

    public ImageResult(Bitmap bitmap, int resultCode) {
        this.bitmap = bitmap;
        this.resultCode = resultCode;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getResultCode() {
        return resultCode;
    }
}
