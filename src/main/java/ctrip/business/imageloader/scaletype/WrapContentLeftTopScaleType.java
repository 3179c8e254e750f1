/*
 * Fresco scale type that picks the smaller of scaleX and scaleY and anchors the image at
 * parentRect's top-left. The image therefore fits inside on both axes, and any leftover space
 * falls to the right or bottom.
 */
package ctrip.business.imageloader.scaletype;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class WrapContentLeftTopScaleType extends ScalingUtils.AbstractScaleType {
    public final static ScalingUtils.ScaleType INSTANCE = new WrapContentLeftTopScaleType();

    private WrapContentLeftTopScaleType() {
    }
    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect, int parentWidth, int parentHeight, float childWidth, float childHeight, float scaleX, float scaleY) {
        // Example: a scaleX of 2 and a scaleY of 1.5 give 1.5, so the limiting axis fits exactly.
        float scale = Math.min(scaleX, scaleY);
        float dx = (float) parentRect.left;
        float dy = (float) parentRect.top;
        outTransform.setScale(scale, scale);
        // Adds 0.5 and truncates, which rounds the offset to a whole pixel for non-negative
        // coordinates; for example, 10.4 becomes 10.
        outTransform.postTranslate((int) (dx + 0.5F), (int) (dy + 0.5F));
    }

    @Override
    public String toString() {
        return "WrapContentLeftTopScaleType";
    }
}
