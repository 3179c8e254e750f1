/*
 * Converts between dp and pixels using a context's display metrics, enlarges a view's touchable
 * area through a TouchDelegate on its parent, hides a view's siblings and reads the status bar
 * height. The dp overloads without a context take theirs from
 * FoundationContextHolder.getContext(), and every dp conversion goes through convertUnitToPixel.
 * Both touch-area methods post their work to the parent, so the hit rectangles are read on a later
 * turn of the UI message queue rather than during the call. A parent holds one TouchDelegate, so
 * each call replaces the previous one.
 */
package com.elvalio.base.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;

public class ViewHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static int dip2px(float dipValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dipValue}, null, changeQuickRedirect, true, 4767, new Class[]{float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Adding 0.5 before the int cast rounds to nearest for positive values: at density 2.75,
        // 3dp is 8.25px and becomes 8, while 2dp is 5.5px and becomes 6. For negative values the
        // cast truncates toward zero, so -1dp gives -2.25 and then -2.
        return (int) (convertUnitToPixel(FoundationContextHolder.getContext(), TypedValue.COMPLEX_UNIT_DIP, dipValue) + 0.5F);
    }

    public static int dip2px(Context context, float dipValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, dipValue}, null, changeQuickRedirect, true, 4768, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }
        // Same rounding as the overload without a context, but using the caller's context.
        return (int) (convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dipValue) + 0.5F);
    }

    public static float dip2pxF(Context context, float dipValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, dipValue}, null, changeQuickRedirect, true, 4769, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        // Not rounded, so fractional pixels are kept.
        return convertUnitToPixel(context, TypedValue.COMPLEX_UNIT_DIP, dipValue);
    }

    public static float dip2pxF(float dipValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{dipValue}, null, changeQuickRedirect, true, 4770, new Class[]{float.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        return convertUnitToPixel(FoundationContextHolder.getContext(), TypedValue.COMPLEX_UNIT_DIP, dipValue);
    }

    private static float convertUnitToPixel(Context context, int unit, float value) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, unit, value}, null, changeQuickRedirect, true, 4771, new Class[]{Context.class, int.class, float.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        float res;
        // For COMPLEX_UNIT_DIP, applyDimension multiplies the value by the display density.
        res = TypedValue.applyDimension(unit, value, context.getResources().getDisplayMetrics());
        return res;
    }

    /**
     * 将view的点击区域在垂直方向扩大到parent的高度
     */
    public static void expandViewTouchSize(final View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 4773, new Class[]{View.class}).isSupported) {
            return;
        }
        // isInstance is false for a null parent and for a parent that is not a View; in those
        // cases nothing is posted.
        if (View.class.isInstance(view.getParent())) {
            ((View) view.getParent()).post(new Runnable() {
                @Override
                public void run() {
                    if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4776, new Class[0]).isSupported) {
                        return;
                    }
                    // Both the parent and the view are set enabled as a side effect of this
                    // runnable.
                    Rect bounds = new Rect();
                    ((View) view.getParent()).setEnabled(true);
                    ((View) view.getParent()).getHitRect(bounds);
                    Rect parentBounds = new Rect();
                    view.setEnabled(true);
                    view.getHitRect(parentBounds);
                    // Left and right come from the view's hit rect, and top and bottom span the
                    // parent's height in its own coordinates. This makes the view touchable over the parent's full height.
                    Rect touchArea = new Rect(parentBounds.left, 0,
                            parentBounds.right, bounds.height());
                    TouchDelegate delegate = new TouchDelegate(touchArea, view);
                    // The parent is read again because the view may have been detached or moved
                    // between post and run.
                    if (View.class.isInstance(view.getParent())) {
                        ((View) view.getParent()).setTouchDelegate(delegate);
                    }
                }

            });
        }
    }

    /**
     * 隐藏parent中除view以外的所有子view
     */
    public static void goneOtherView(View view) {
        if (PatchProxy.proxy(new Object[]{view}, null, changeQuickRedirect, true, 4772, new Class[]{View.class}).isSupported) {
            return;
        }
        // The parent must be a ViewGroup. The view itself is made visible even if it was hidden,
        // and every sibling is set to GONE, not INVISIBLE, so the siblings stop taking layout
        // space.
        ViewGroup group = (ViewGroup) view.getParent();
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View childAt = group.getChildAt(i);
            if (view.equals(childAt)) {
                childAt.setVisibility(View.VISIBLE);
            } else {
                childAt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 通过parent的布局参数扩大view的点击区域
     *
     * @param view
     * @param dipWidth
     */
    public static void expandViewTouchSize(final View view, final float dipWidth) {
        if (PatchProxy.proxy(new Object[]{view, dipWidth}, null, changeQuickRedirect, true, 4774, new Class[]{View.class, float.class}).isSupported) {
            return;
        }
        final View parentView = (View) view.getParent();
        // The dp width is converted once, at call time, using the holder's context, not inside the
        // runnable.
        final int expandTouchWidth = dip2px(dipWidth);
        parentView.post(new Runnable() {
            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 4777, new Class[0]).isSupported) {
                    return;
                }
                Rect bounds = new Rect();
                // The hit rect is in parent coordinates, which is what TouchDelegate expects.
                // Example: bounds (10, 20, 60, 70) with 8dp at density 2, which is 16px, grow to
                // (-6, 4, 76, 86).
                view.getHitRect(bounds);
                bounds.top -= expandTouchWidth;
                bounds.bottom += expandTouchWidth;
                bounds.left -= expandTouchWidth;
                bounds.right += expandTouchWidth;
                // Calling this for two children of the same parent keeps only the delegate from
                // the last call.
                parentView.setTouchDelegate(new TouchDelegate(bounds, view));
            }
        });
    }

    public static int getStatusBarHeight(Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 4775, new Class[]{Context.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int result = 0;
        // Looks up the platform dimension by name. getIdentifier returns 0 when the resource is
        // missing, so the height falls back to 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static float px2dip(Context context, float pxValue) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, pxValue}, null, changeQuickRedirect, true, 4766, new Class[]{Context.class, float.class});
        if (result.isSupported) {
            return (Float) result.result;
        }
        final float scale = context.getResources().getDisplayMetrics().density;

        // No rounding is applied: 33px at density 2.75 gives 12.0.
        return pxValue / scale;
    }
}
