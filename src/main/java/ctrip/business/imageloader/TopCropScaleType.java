/*
 * Supplies a singleton Fresco scale type named top_crop. It scales uniformly by the larger axis
 * factor, anchors the top edge and centres any horizontal overflow.
 */
package ctrip.business.imageloader;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

/**
 * 顶部裁剪适应类型
 * 按较大的缩放比例等比缩放图片以填满容器，图片顶部对齐，水平方向超出时居中
 */
public class TopCropScaleType extends ScalingUtils.AbstractScaleType {
    public static final ScalingUtils.ScaleType INSTANCE = new TopCropScaleType();

    // prevent instantiation
    private TopCropScaleType() {
    }

    @Override
    public void getTransformImpl(Matrix outTransform, Rect parentRect,
                                 int childWidth, int childHeight, float focusX, float focusY, float scaleX, float scaleY) {
        float scale, dx, dy;
        // For example, a 200x100 parent with a 100x100 child gives scaleX 2 and scaleY 1, so scale
        // is 2 at the top-left corner. A 100x200 parent gives scale 2 and dx = left + (100-200)/2
        // = left-50.
        if (scaleY > scaleX) {
            scale = scaleY;
            dy = parentRect.top;
            dx = parentRect.left + (parentRect.width() - childWidth * scale) / 2f;
        } else {
            scale = scaleX;
            dx = parentRect.left;
            dy = parentRect.top;

        }

        outTransform.setScale(scale, scale);

        outTransform.postTranslate(dx, dy);
    }

    @Override
    public String toString() {
        return "top_crop";
    }
}
