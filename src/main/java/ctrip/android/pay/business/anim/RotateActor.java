/*
 * Shows a spinning loading icon inside the attached ViewGroup in place of its children, then puts
 * the group back as it was. start calls attachCircle, which saves the group's size and padding,
 * pins its size, adds the icon (optionally inside a background wrapper) and hides the original
 * children. It then runs a repeating ObjectAnimator that drives RotateValuesHolder.setProgress
 * from 0 to 1, turning the icon a full circle each cycle. end stops the loop, and detachCircle
 * removes the icon and restores the saved size, padding and visibility. ivLoading is shared state
 * that marks whether the icon is currently attached.
 */
package ctrip.android.pay.business.anim;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.core.util.Pair;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.ui.svg.SVGImageView;
import ctrip.android.pay.business.R;
import ctrip.android.pay.foundation.util.PayResourcesUtil;

public class RotateActor extends ViewActor {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Default icon and paint color, used when neither setRotateSvg nor setRotateResId supplied a
     * positive id.
     */
    private final static int ROTATE_SVG = R.raw.pay_front_icon_loading;
    private final static int ROTATE_SVG_COLOR = 0xfffefefe;
    /**
     * Milliseconds for one full turn; it is read only when start runs, so a change applies from
     * the next start.
     */
    private int duration = 800;
    private ObjectAnimator animator;
    private RotateValuesHolder valuesHolder;
    private SVGImageView ivLoading;
    private RelativeLayout rootView;
    /**
     * Layout-param width and height from before loading, which may be the MATCH_PARENT or
     * WRAP_CONTENT constants; detachCircle restores them.
     */
    private Pair<Integer, Integer> originalSize; // width ,height
    private Rect originalPadding; // left, top, right, bottom
    private int rotateResId;
    private int rotateSvgId;
    @ColorInt
    private int rotateSvgColor = 0; // 原始svg的颜色转换为指定颜色
    /**
     * When true, the icon sits centered inside a RelativeLayout that fills the group and carries
     * the loading background.
     */
    public boolean isShowBG = false;

    public RotateActor() {
    }

    public RotateActor(View view) {
        super(view);
    }

    /**
     * 附加旋转icon
     */
    private void attachCircle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13198, new Class[0]).isSupported) {
            return;
        }
        ViewGroup v = getViewGroup();
        // ivLoading doubles as the attached flag: once it is set, later calls do nothing until
        // detachCircle clears it, so the icon is not added twice.
        if (v != null && ivLoading == null) {
            ivLoading = new SVGImageView(v.getContext());
            // Precedence is the SVG id, then the drawable id, then the default SVG; ids of zero or
            // below count as unset.
            if (rotateSvgId > 0) {
                if (rotateSvgColor != 0) {
                    ivLoading.setSvgPaintColor(rotateSvgColor);
                }
                ivLoading.setSvgSrc(rotateSvgId, ivLoading.getContext());
            } else if (rotateResId > 0) {
                ivLoading.setImageResource(rotateResId);
            } else {
                ivLoading.setSvgPaintColor(ROTATE_SVG_COLOR);
                ivLoading.setSvgSrc(ROTATE_SVG, ivLoading.getContext());
            }

            // Padding and size are saved here, before setViewGroupSizeOnLoading and setPadding
            // below overwrite them.
            originalPadding = new Rect(
                    v.getPaddingLeft(),
                    v.getPaddingTop(),
                    v.getPaddingRight(),
                    v.getPaddingBottom());
            originalSize = Pair.create(v.getLayoutParams().width, v.getLayoutParams().height);
            // Half the shorter side of the group: a 300 by 100 px group gives a 50 px icon, and a
            // group not yet laid out gives 0.
            int size = getSize();
            ViewGroup.LayoutParams lp = generateLayoutParams(size);
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(size, size);
            }
            setViewGroupSizeOnLoading(v);
            v.setPadding(0, 0, 0, 0);

            if (isShowBG) {
                rootView = new RelativeLayout(v.getContext());
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The wrapper reuses the generated params but stretched to fill the group, while
                // the icon inside keeps its size by size box.
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                rootView.setBackground(
                        PayResourcesUtil.INSTANCE.getDrawable(ctrip.android.pay.business.R.drawable.pay_loading_disable_bg));
                rootView.addView(ivLoading, params);
                v.addView(rootView, lp);
            } else {
                v.addView(ivLoading, lp);
            }

            // Hides the group's original children and shows the icon or its wrapper.
            setChildVisibility(false);
        }

    }

    /**
     * 兼容原来行为，设置loading宽高
     */
    public void setViewGroupSizeOnLoading(ViewGroup v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 13199, new Class[]{ViewGroup.class}).isSupported) {
            return;
        }
        // Pins the group to its current pixel size so it does not shrink when its children go
        // GONE. A weighted LinearLayout child is left alone because its weight, not its params,
        // sets its size. Example: a WRAP_CONTENT group measuring 200 by 80 px gets width 200 and
        // height 80 in its params.
        if (!(v.getLayoutParams() instanceof LinearLayout.LayoutParams) ||
                ((LinearLayout.LayoutParams) v.getLayoutParams()).weight == 0) {
            v.getLayoutParams().width = v.getWidth();
            v.getLayoutParams().height = v.getHeight();
        }
    }

    /**
     * 去除loading Drawable
     */
    private void detachCircle() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13201, new Class[0]).isSupported) {
            return;
        }
        ViewGroup v = getViewGroup();
        if (ivLoading != null && v != null) {
            // Visibility is restored while ivLoading is still set, so setChildVisibility can still
            // tell the icon apart from the original children.
            setChildVisibility(true);
            // The icon is a direct child only when no background wrapper was used; otherwise
            // removing the wrapper takes it out.
            if (ivLoading.getParent() == v) {
                v.removeView(ivLoading);
            }
            if (rootView != null && rootView.getParent() == v) {
                v.removeView(rootView);
            }
            v.getLayoutParams().width = originalSize.first;
            v.getLayoutParams().height = originalSize.second;
            v.setPadding(originalPadding.left, originalPadding.top, originalPadding.right, originalPadding.bottom);
            // Clearing both references lets the next attachCircle build a fresh icon.
            ivLoading = null;
            rootView = null;
        }
    }

    /**
     * 生成指定大小、居中的布局参数
     */
    public ViewGroup.LayoutParams generateLayoutParams(int size) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(size)}, this, changeQuickRedirect, false, 13200, new Class[]{Integer.TYPE});
        if (proxyResult.isSupported) {
            return (ViewGroup.LayoutParams) proxyResult.result;
        }
        ViewGroup.LayoutParams lp;
        ViewGroup viewGroup = getViewGroup();
        // Params match the group's type so that centering works after addView. For a LinearLayout,
        // the group's own gravity is also set to center, and detachCircle does not reset it.
        if (viewGroup instanceof LinearLayout) {
            lp = new LinearLayout.LayoutParams(size, size);
            ((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER;
            ((LinearLayout) viewGroup).setGravity(Gravity.CENTER);
        } else if (viewGroup instanceof FrameLayout) {
            lp = new FrameLayout.LayoutParams(size, size);
            ((FrameLayout.LayoutParams) lp).gravity = Gravity.CENTER;
        } else if (viewGroup instanceof RelativeLayout) {
            lp = new RelativeLayout.LayoutParams(size, size);
            ((RelativeLayout.LayoutParams) lp).addRule(RelativeLayout.CENTER_IN_PARENT);
        } else {
            lp = new ViewGroup.LayoutParams(size, size);
        }
        return lp;
    }

    public int getDuration() {
        return duration;
    }

    public ViewGroup getViewGroup() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13204, new Class[0]);
        if (proxyResult.isSupported) {
            return (ViewGroup) proxyResult.result;
        }
        // Returns null when nothing is attached, when the weakly held view has been collected, or
        // when the view is not a ViewGroup; callers skip their work in that case.
        if (viewRef != null && viewRef.get() != null && viewRef.get() instanceof ViewGroup) {
            return (ViewGroup) viewRef.get();
        }
        return null;
    }

    public boolean isRunning() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13196, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        return animator != null && animator.isRunning();
    }

    @Override
    public void end() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13195, new Class[0]).isSupported) {
            return;
        }
        // Acts only when a loop is running and the group is still present; it then removes the
        // icon, shows the children again and re-enables taps.
        if (animator != null && animator.isRunning() && getViewGroup() != null) {
            animator.end();
            animator.setupStartValues();
            detachCircle();
            setChildVisibility(true);
            getViewGroup().setClickable(true);
        }
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    private int getSize() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13203, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        ViewGroup viewGroup = getViewGroup();
        if (viewGroup == null) {
            return 0;
        }
        return (int) (Math.min(viewGroup.getWidth(), viewGroup.getHeight()) * 0.5F);
    }

    public void setRotateResId(@DrawableRes int rotateResId) {
        this.rotateResId = rotateResId;
    }

    public void setRotateSvgId(int svgId) {
        if (PatchProxy.proxy(new Object[]{svgId}, this, changeQuickRedirect, false, 13197, new Class[]{Integer.TYPE}).isSupported) {
            return;
        }
        // Passes -1 as the color, which is non-zero, so attachCircle will paint the SVG with
        // 0xFFFFFFFF.
        setRotateSvg(svgId, -1);
    }

    public void setRotateSvg(int svgId, @ColorInt int paintColor) {
        this.rotateSvgId = svgId;
        this.rotateSvgColor = paintColor;
    }

    /**
     * true shows the original children and hides the icon or wrapper; false does the reverse. Only
     * direct children are visited, so when a wrapper is used it is the wrapper, not the icon, that
     * gets toggled.
     */
    private void setChildVisibility(boolean visibility) {
        if (PatchProxy.proxy(new Object[]{new Byte(visibility ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 13202, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        if (getViewGroup() == null) {
            return;
        }
        ViewGroup vg = getViewGroup();
        int count = vg.getChildCount();
        for (int i = 0; i < count; i++) {
            View v = vg.getChildAt(i);
            if (v == ivLoading) {
                v.setVisibility(visibility ? View.GONE : View.VISIBLE);
            } else {
                if (rootView != null && v == rootView) {
                    v.setVisibility(visibility ? View.GONE : View.VISIBLE);
                } else {
                    v.setVisibility(visibility ? View.VISIBLE : View.GONE);
                }
            }
        }
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 13194, new Class[0]).isSupported) {
            return;
        }
        // Requires an attached group and does not restart a running loop, so repeated calls do not
        // stack animations.
        if (getViewGroup() == null || (animator != null && animator.isRunning())) {
            return;
        }

        attachCircle();

        if (valuesHolder == null) {
            valuesHolder = new RotateValuesHolder();
        }

        // The animator is created once and reused; duration, interpolator and repeat settings are
        // applied again on every start.
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(valuesHolder, "progress", 0f, 1f);
        }
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // With auto-cancel off, starting another ObjectAnimator on the same holder and property
        // does not cancel this one.
        animator.setAutoCancel(false);
        animator.start();
        // Taps on the group are blocked while loading; end turns them back on.
        getViewGroup().setClickable(false);
    }

    /**
     * Target object for the animator; as an inner class it reaches the enclosing icon, so each
     * progress value becomes an angle.
     */
    public class RotateValuesHolder {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SuppressWarnings("unused")
        public void setProgress(float progress) {
            if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 13205, new Class[]{Float.TYPE}).isSupported) {
                return;
            }
            if (ivLoading != null) {
                // Maps progress to degrees linearly, so 0.25 gives 90; the null check covers
                // frames that arrive after detachCircle has cleared the icon.
                ivLoading.setRotation(360 * progress);
            }
        }
    }
}
