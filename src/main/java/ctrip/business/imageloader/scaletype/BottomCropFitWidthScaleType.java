/*
 * Fresco scale type that applies scaleX to both axes and shifts the result so the int passed as
 * parentHeight, scaled by scaleX, ends flush with the bottom of parentRect. Any overflow is
 * cropped from the top.
 */
package ctrip.business.imageloader.scaletype;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 按宽度等比缩放，底部对齐
 */
public class BottomCropFitWidthScaleType extends ScalingUtils.AbstractScaleType {
    public final static ScalingUtils.ScaleType INSTANCE = new BottomCropFitWidthScaleType();

    private BottomCropFitWidthScaleType() {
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
        // Example: with parentRect top 0 and height 400, parentHeight 200, and scaleX 3, the
        // scaled height is 600 and top becomes 400 - 600 = -200. Only the bottom 400 pixels are
        // then in view.
        float top = (float) parentRect.top + ((float) parentRect.height() - (float) parentHeight * scaleX);
        outTransform.setScale(scaleX, scaleX);
        outTransform.postTranslate(left, top);
    }

    @Override
    public String toString() {
        return "bottom_crop_fit_width";
    }
}
