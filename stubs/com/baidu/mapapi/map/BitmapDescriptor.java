// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** An image for a marker or a line texture. */
public final class BitmapDescriptor {
    Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }
}
