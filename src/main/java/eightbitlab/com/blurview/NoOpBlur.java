/*
 * A blur algorithm that leaves pixels unchanged: blur returns the same bitmap, it reports
 * ARGB_8888 and a scale factor of 1, and it holds nothing to release.
 */
package eightbitlab.com.blurview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public class NoOpBlur implements BlurAlgorithm {
    NoOpBlur() {
    }

    @Override
    public Bitmap blur(Bitmap bitmap, float blurRadius) {
        return bitmap;
    }

    @NonNull
    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public void destroy() {
    }

    @Override
    public float scaleFactor() {
        return 1;
    }
}
