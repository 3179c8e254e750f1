/*
 * Fresco scale type that applies scaleX uniformly to both axes and anchors the result at
 * parentRect's top-left corner. Anything taller than the rect is cut off at the bottom.
 */
package ctrip.business.imageloader.scaletype;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 按宽度等比缩放，顶部对齐
 */
public class TopCropFitWidthScaleType extends ScalingUtils.AbstractScaleType {
    public final static ScalingUtils.ScaleType INSTANCE = new TopCropFitWidthScaleType();

    private TopCropFitWidthScaleType() {
    }

    @Override
    public void getTransformImpl(
            Matrix outTransform,
            Rect parentRect,
            int parentWidth,
            int parentHeight,
            float childWidth,
            float childHeight,
            float scaleX,
            float scaleY) {
        float left = (float) parentRect.left;
        float top = (float) parentRect.top;
        // Using scaleX for both axes keeps the aspect ratio; scaleY is ignored.
        outTransform.setScale(scaleX, scaleX);
        outTransform.postTranslate(left, top);
    }

    @Override
    public String toString() {
        return "top_crop_fit_width";
    }
}
