/* Stand-in for Tencent's libavif Android binding (com.tencent.libavif), which no registry serves: called members only. No decoder produces an image here. */
package com.tencent.libavif;

import android.graphics.Bitmap;

public class AvifImage {

    /** Copies the decoded pixels into bitmap; there are none without the native decoder. */
    public void getBitmap(Bitmap bitmap, boolean premultiplied) {
    }

    /** Frees the native image. */
    public void destroy() {
    }
}
