/*
 * Blurs a bitmap in place with RenderScript's intrinsic blur. The constructor creates the
 * RenderScript context and the blur script once. Each blur call wraps the bitmap in a fresh input
 * allocation, runs the script into an output allocation kept between calls, and copies the result
 * back into the same bitmap. The output allocation and the cached width and height are state that
 * blur replaces whenever the bitmap size changes. destroy releases the context, the script and the
 * output allocation.
 */
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

/**
 * RenderScript Blur implementation.
 */
@Deprecated
public final class RenderScriptBlur implements BlurAlgorithm {
    private final RenderScript renderScript;
    private final ScriptIntrinsicBlur blurScript;
    private Allocation outputAllocation;

    /**
     * -1 never matches a real bitmap size, so the first blur call always creates the output
     * allocation.
     */
    private int cachedWidth = -1;
    private int cachedHeight = -1;

    @RequiresApi(17)
    public RenderScriptBlur(Context context) {
        renderScript = RenderScript.create(context);
        blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
    }

    private boolean isSameSize(Bitmap bitmap) {
        return bitmap.getHeight() == cachedHeight && bitmap.getWidth() == cachedWidth;
    }

    @RequiresApi(17)
    @Override
    public final Bitmap blur(Bitmap bitmap, float blurRadius) {
        // Made for this particular bitmap on every call and destroyed before returning.
        Allocation inputAllocation = Allocation.createFromBitmap(
                renderScript,
                bitmap
        );

        // Recreate the output allocation only when the bitmap size changes
        if (!isSameSize(bitmap)) {
            if (outputAllocation != null) {
                outputAllocation.destroy();
            }
            // Built from the input's type, so the output has the same size and element layout as
            // the bitmap.
            outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
            cachedWidth = bitmap.getWidth();
            cachedHeight = bitmap.getHeight();
        }

        blurScript.setRadius(blurRadius);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        // The blurred pixels overwrite the caller's bitmap, which matches canModifyBitmap
        // returning true.
        outputAllocation.copyTo(bitmap);

        inputAllocation.destroy();

        return bitmap;
    }

    @Override
    public boolean canModifyBitmap() {
        return true;
    }

    @Override
    public final void destroy() {
        blurScript.destroy();
        renderScript.destroy();
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
    }

    @NonNull
    @Override
    public Bitmap.Config getSupportedBitmapConfig() {
        return Bitmap.Config.ARGB_8888;
    }

    @Override
    public float scaleFactor() {
        return 8f;
    }
}
