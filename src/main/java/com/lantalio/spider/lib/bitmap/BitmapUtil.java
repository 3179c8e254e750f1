package com.lantalio.spider.lib.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Bitmap helpers. fromView renders a view (laid out at its own or wrapped size) into a new bitmap.
 */
public class BitmapUtil {

    private BitmapUtil() {
    }

    /** Holds a bitmap made by this util; the bitmap may be recycled by the owner when done. */
    public static class BitmapHolder {
        private final Bitmap bitmap;

        public BitmapHolder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    /**
     * Draws view into an ARGB_8888 bitmap. A view that is not laid out yet is measured with
     * wrap_content first. Returns null for a null view, a zero size or when memory runs out.
     */
    public static BitmapHolder fromView(View view) {
        if (view == null) {
            return null;
        }
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(spec, spec);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        int width = view.getWidth();
        int height = view.getHeight();
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            return new BitmapHolder(bitmap);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }
}
