/*
 * Animates a view's layout width and height from their size when the animation starts to fixed
 * target values. Each frame writes new values into the view's layout params and asks for a new
 * layout, and an optional listener receives the frame's interpolated fraction. The framework calls
 * initialize before any applyTransformation, and that is where the starting size is recorded.
 */
package ctrip.base.ui.ctcalendar.timepicker.anima;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class ViewSizeChangeAnimation extends Animation {
    int targetHeight;
    int targetWidth;//动画特效的宽高
    View view;
    int initialWidth;
    int initialHeight;//动画初始的宽高
    AnimationTimeListener listener;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * The height comes before the width in the parameters.
     */
    public ViewSizeChangeAnimation(View view, int targetHeight, int targetWidth) {
        this.view = view;
        this.targetHeight = targetHeight;
        this.targetWidth = targetWidth;
    }

    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        if (PatchProxy.proxy(new Object[]{new Float(interpolatedTime), t}, this, changeQuickRedirect, false, 31294, new Class[]{Float.TYPE, Transformation.class}).isSupported) {
            return;
        }
        // Both sizes are interpolated linearly and the cast truncates. For example, starting at
        // 100 with a target of 300, a time of 0.25 gives 100 + (int)(200 * 0.25) = 150. Shrinking
        // from 300 to 100 at 0.3 gives 300 + (int)(-60) = 240.
        view.getLayoutParams().height = initialHeight + (int) ((targetHeight - initialHeight) * interpolatedTime);
        view.getLayoutParams().width = initialWidth + (int) ((targetWidth - initialWidth) * interpolatedTime);//线型插入

        // Changing the layout params fields alone does not remeasure the view, so this call is
        // needed for the new size to show.
        view.requestLayout();//更新布局

        if (listener != null) {
            // The listener gets interpolatedTime as a 0 to 1 fraction. For example, halfway
            // through the animation it gets 0.5.
            listener.interpolatedTimeChange(interpolatedTime);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        if (PatchProxy.proxy(new Object[]{new Integer(width), new Integer(height), new Integer(parentWidth), new Integer(parentHeight)}, this, changeQuickRedirect, false, 31295, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // The starting size must be stored here, before any frame runs, or applyTransformation
        // would interpolate from zero.
        this.initialHeight = height;
        this.initialWidth = width;
        super.initialize(width, height, parentWidth, parentHeight);
    }

    @Override
    public boolean willChangeBounds() {
        // Returning true tells the framework that this animation changes the view's bounds.
        return true;
    }

    public interface AnimationTimeListener {
        void interpolatedTimeChange(float time);
    }

    public void setAnimationTimeListener(AnimationTimeListener listener) {
        this.listener = listener;
    }
}
