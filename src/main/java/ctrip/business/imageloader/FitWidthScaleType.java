/*
 * Provides one shared Fresco scale type. It scales the image uniformly by the horizontal fit
 * factor scaleX, places it at the left edge of the parent rectangle and centers it vertically.
 * getTransformImpl writes the result into the supplied matrix, and toString names it fitWidth.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 基于ImageView.ScaleType.FIT_CENTER类型，扩展宽度对齐Type
 */
public class FitWidthScaleType extends ScalingUtils.AbstractScaleType {

    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * 唯一对象实例
     */
    public static final ScalingUtils.ScaleType INSTANCE = new FitWidthScaleType();

    /**
     * A private constructor means the INSTANCE field is the only object of this class.
     */
    private FitWidthScaleType() {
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
        if (PatchProxy.proxy(new Object[]{outTransform, parentRect, childWidth, childHeight, new Float(focusX), new Float(focusY), new Float(scaleX), new Float(scaleY)}, this, changeQuickRedirect, false, 38712, new Class[]{Matrix.class, Rect.class, int.class, int.class, float.class, float.class, float.class, float.class}).isSupported) {
            return;
        }
        // scale by the width and center vertically
        float scale = scaleX;
        float dx = parentRect.left;
        // Example: for a parent 200 wide and 300 high at the origin and a 50x100 child, scaleX is
        // 200/50 = 4, the scaled height is 400, and dy = 0 + (300 - 400) * 0.5 = -50, so the image
        // overflows equally top and bottom.
        float dy = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;
        // Using the same factor on both axes keeps the aspect ratio. Only width fits exactly, so
        // the height may overflow or leave bands.
        outTransform.setScale(scale, scale);
        // rounding 0.5 gets the nearest integer
        outTransform.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
    }

    @Override
    public String toString() {
        return "fitWidth";
    }
}
