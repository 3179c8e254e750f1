/*
 * Holds one bitmap together with an integer width, set through the two-argument constructor or the
 * setters; no checks are made, so the bitmap may be null and the width zero or negative.
 */
package ctrip.base.ui.videoeditor.model;

import android.graphics.Bitmap;

import com.meituan.robust.ChangeQuickRedirect;

public class FrameImageModel {
    public static  ChangeQuickRedirect changeQuickRedirect;
    private Bitmap bitmap;
    private int width;

    public FrameImageModel() {
    }

    public FrameImageModel(int width, Bitmap bitmap) {
        this.width = width;
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return width;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
