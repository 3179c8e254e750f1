package com.lantalio.hy.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.webkit.WebView;

/**
 * Bitmaps of hy views.
 */
public class BitmapUtils {

    /**
     * Draws the whole page of the web view, not only the visible part, into a bitmap (the web view
     * must have been created after WebView.enableSlowWholeDocumentDraw()). Null when the view has
     * no size yet or memory runs out.
     */
    public static Bitmap captureScreenforRecord(WebView webView) {
        if (webView == null) {
            return null;
        }
        int width = webView.getWidth();
        int height = (int) (webView.getContentHeight() * webView.getScale());
        if (height <= 0) {
            height = webView.getHeight();
        }
        if (width <= 0 || height <= 0) {
            return null;
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            webView.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            LogUtil.e("BitmapUtils", "capture web view: " + e);
            return null;
        }
    }
}
