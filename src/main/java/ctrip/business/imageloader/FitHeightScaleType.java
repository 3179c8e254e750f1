/*
 * Provides one shared Fresco scale type. It scales the image uniformly by the vertical fit factor
 * scaleY, places it at the top of the parent rectangle and centers it horizontally.
 * getTransformImpl writes the result into the supplied matrix, and toString names it fitHeight.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 基于ImageView.ScaleType.FIT_CENTER类型，扩展高度对齐Type
 */
public class FitHeightScaleType extends ScalingUtils.AbstractScaleType {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 唯一对象实例
     */
    public static final ScalingUtils.ScaleType INSTANCE = new FitHeightScaleType();

    /**
     * A private constructor means the INSTANCE field is the only object of this class.
     */
    private FitHeightScaleType() {
    }

    @Override
    public void getTransformImpl(
            Matrix outTransform,
            Rect parentRect,
            int childWidth,
            int childHeight,
            float focusX,
            float focusY,
            float scaleX,
            float scaleY) {
        if (PatchProxy.proxy(new Object[]{outTransform, parentRect, childWidth, childHeight, new Float(focusX), new Float(focusY), new Float(scaleX), new Float(scaleY)}, this, changeQuickRedirect, false, 38711, new Class[]{Matrix.class, Rect.class, int.class, int.class, float.class, float.class, float.class, float.class}).isSupported) {
            return;
        }
        // scale by the height and center horizontally
        float scale = scaleY;
        // Example: for a parent 300 wide and 200 high at the origin and a 100x50 child, scaleY is
        // 200/50 = 4, the scaled width is 400, and dx = 0 + (300 - 400) * 0.5 = -50, so the image
        // overflows equally on both sides.
        float dx = parentRect.left + (parentRect.width() - childWidth * scale) * 0.5f;
        float dy = parentRect.top;
        // Using the same factor on both axes keeps the aspect ratio. Only height fits exactly, so
        // the width may overflow or leave side margins.
        outTransform.setScale(scale, scale);
        // rounding 0.5 gets the nearest integer
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }

    @Override
    public String toString() {
        return "fitHeight";
    }
}
