/*
 * A Fresco scale type that scales an image to cover its parent and, when the image is taller than
 * needed, keeps its bottom edge and crops the top. INSTANCE is the shared object, since the
 * constructor is private.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * @Description: 底部对齐
 */
public class BottomCropScaleType extends ScalingUtils.AbstractScaleType {
    public static ChangeQuickRedirect changeQuickRedirect;
    public static final ScalingUtils.ScaleType INSTANCE = new BottomCropScaleType();

    private BottomCropScaleType() {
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
        if (PatchProxy.proxy(new Object[]{outTransform, parentRect, new Integer(childWidth), new Integer(childHeight), new Float(focusX), new Float(focusY), new Float(scaleX), new Float(scaleY)}, this, changeQuickRedirect, false, 38578, new Class[]{Matrix.class, Rect.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Float.TYPE, Float.TYPE, Float.TYPE}).isSupported) {
            return;
        }

        // fit the smaller dimension and crop the other dimension
        float scale;
        float dx;
        float dy;
        // Fresco passes scaleX and scaleY as the parent-to-child width and height ratios; taking
        // the larger one makes the image cover both sides.
        if (scaleY > scaleX) {
            scale = scaleY;
            dx = parentRect.left + (parentRect.width() - childWidth * scale) / 2.0f;
            dy = parentRect.top;
        } else {
            scale = scaleX;
            dx = parentRect.left;
            // Here the width fits exactly, so the scaled image is at least as tall as the parent
            // and dy is zero or negative; e.g. parent 100x100 and child 50x100 give scale 2 and dy
            // -100, which shows the bottom half.
            dy = parentRect.top + (parentRect.height() - childHeight * scale);
        }
        outTransform.setScale(scale, scale);
        outTransform.postTranslate(dx, dy);
    }

    @Override
    public String toString() {
        return "bottom_crop";
    }
}
