package eightbitlab.com.blurview;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

/**
 * A way to blur a bitmap (RenderScript, or none), as used by the blur view.
 */
public interface BlurAlgorithm {

    /**
     * Blurs the bitmap with the given radius; returns the blurred bitmap, which may be the input
     * itself when {@link #canModifyBitmap()} is true.
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    /** Frees the resources the algorithm holds. */
    void destroy();

    /** Whether the algorithm writes its result into the bitmap it was given. */
    boolean canModifyBitmap();

    /** Bitmap config the algorithm works with. */
    @NonNull
    Bitmap.Config getSupportedBitmapConfig();

    /** Factor by which the content is scaled down before blurring. */
    float scaleFactor();
}
