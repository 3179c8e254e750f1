/*
 * Draws a white, semi-transparent rounded outline and animates its own layout size to form a
 * ripple. The first onDraw records the original width, height and RelativeLayout bottom margin and
 * draws nothing; later draws stroke a pill-shaped rectangle that fills the current bounds. show
 * grows the view to about 1.07 times its original width and 1.3 times its height. dismiss
 * continues from there to about 1.2 times the width and 1.8 times the height while fading the
 * outline out. Both reuse one ValueAnimator, swap its update listener, and resize by writing
 * layout params and requesting layout.
 */
package ctrip.android.adlib.nativead.view.ripple;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.util.AdDeviceInfoUtil;

/**
 * 矩形水波纹
 */
public class RectangleRippleView extends View {

    private static final String TAG = "RectangleRippleView";
    public static ChangeQuickRedirect changeQuickRedirect;

    private final String strokeColor = "#FFFFFF";
    private final float strokeWidth = dp2Px(3);

    private final RectF mRect;
    private final Paint mPaint;
    private ValueAnimator mAnimator;

    private int originWidth;
    private int originHeight;
    private int marginBottom;
    private int roundCorners = dp2Px(50);
    /**
     * 0.35 × 255 = 89.25, which the int casts below truncate to 89, the same alpha the constructor
     * sets.
     */
    private final float paintOriginAlpha = 0.35f * 255f;

    public RectangleRippleView(Context context) {
        this(context, null);
    }

    public RectangleRippleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RectangleRippleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mPaint = buildPaint(strokeColor, strokeWidth);
        mPaint.setAlpha(89);
        mRect = new RectF();
    }

    private Paint buildPaint(String colorString, Float strokeWidth) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{colorString, strokeWidth}, this, changeQuickRedirect, false, 6271, new Class[]{String.class, Float.class});
        if (result.isSupported) {
            return (Paint) result.result;
        }

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor(colorString));
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }

    private int dp2Px(float dp) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(dp)}, this, changeQuickRedirect, false, 6278, new Class[]{float.class});
        if (result.isSupported) {
            return (Integer) result.result;
        }

        return AdDeviceInfoUtil.getPixelFromDip(dp);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 6270, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        super.onDraw(canvas);

        // 获取初始宽高
        if (originWidth == 0 || originHeight == 0) {
            originWidth = getWidth();
            originHeight = getHeight();
            // 原始marginBottom,动画计算时需要使用
            marginBottom = safeGetBottomMargin();
        } else {
            // A stroke is centred on the rectangle's edge, so insetting by half its width keeps
            // the whole stroke inside the view; with a 3 dp stroke, the rectangle shrinks by 1.5
            // dp on each side.
            float padding = strokeWidth / 2f;
            mRect.set(0f, 0f, getWidth(), getHeight());
            mRect.inset(padding, padding);
            canvas.drawRoundRect(mRect, roundCorners, roundCorners, mPaint);
        }
    }

    private int safeGetBottomMargin() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6272, new Class[0]);
        if (result.isSupported) {
            return (Integer) result.result;
        }

        // Returns 0 for any other layout params, so the margin maths then works from 0.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            return ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin;
        }
        return 0;
    }

    private void safeSetBottomMargin(int bottomMargin) {
        if (PatchProxy.proxy(new Object[]{new Integer(bottomMargin)}, this, changeQuickRedirect, false, 6273, new Class[]{int.class}).isSupported) {
            return;
        }

        // For other layout params the margin is left unchanged, while width and height still
        // animate.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) getLayoutParams()).bottomMargin = bottomMargin;
        }
    }

    /**
     * 显示
     */
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6274, new Class[0]).isSupported) {
            return;
        }

        // Cancelling first stops a show or dismiss in progress, so the animation restarts from
        // progress 0.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        internalShowAnimator();
    }

    private void internalShowAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6275, new Class[0]).isSupported) {
            return;
        }

        // 创建或清理mAnimator
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
        }
        // show and dismiss reuse the same animator, so listeners from an earlier run are removed;
        // otherwise two update listeners would both write the layout params on each frame.
        mAnimator.removeAllListeners();
        mAnimator.removeAllUpdateListeners();
        mPaint.setAlpha(255);

        // 圆角
        roundCorners = originHeight / 2;

        // 矩阵宽高以及透明度
        mPaint.setAlpha((int) paintOriginAlpha);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6280, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }

                // Width and height are written straight into the layout params. The bottom margin
                // then drops by half the height gain: with a 100 px original height, a 130 px
                // current height and a 20 px margin, it becomes 20 - 15 = 5. This keeps the
                // vertical centre fixed when the view is placed by its bottom margin.
                float progress = (float) animation.getAnimatedValue();

                // 最大宽度为原始宽度的1.07倍
                getLayoutParams().width = (int) (originWidth * (1 + progress * 0.07000005f));
                // 最大高度为原始高度的1.3倍
                getLayoutParams().height = (int) (originHeight * (1 + progress * 0.29999995f));
                // marginBottom需要向上减少高度增加一半像素值
                safeSetBottomMargin(marginBottom - (getLayoutParams().height - originHeight) / 2);
                // 重置绘制区域
                roundCorners = getLayoutParams().height / 2;
                // requestLayout applies the new size and margin; the radius set just before keeps
                // the outline a pill at every height.
                requestLayout();
            }
        });
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    /**
     * 消失
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6276, new Class[0]).isSupported) {
            return;
        }

        // Without an earlier show there is no animator, so dismiss does nothing.
        if (mAnimator == null) {
            return;
        }
        mAnimator.removeAllUpdateListeners();
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 6281, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }

                // As progress runs from 0 to 1, alpha falls from 89 to 0, width goes from 1.07 to
                // 1.2 times the original and height from 1.3 to 1.8 times, picking up where show
                // ended.
                float progress = (float) animation.getAnimatedValue();
                //矩阵透明度
                mPaint.setAlpha((int) (paintOriginAlpha + progress * (-paintOriginAlpha)));
                // 初始化宽度1.07倍
                getLayoutParams().width = (int) (originWidth * (1.07f + progress * 0.13f));
                // 初始化高度1.3倍
                getLayoutParams().height = (int) (originHeight * (1.3f + progress * 0.5f));
                // marginBottom需要向上减少高度增加一半像素值
                safeSetBottomMargin(marginBottom - (getLayoutParams().height - originHeight) / 2);
                // 重置绘制区域
                roundCorners = getLayoutParams().height / 2;
                requestLayout();
            }
        });
        mAnimator.removeAllListeners();
        mAnimator.setDuration(300);
        mAnimator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6277, new Class[0]).isSupported) {
            return;
        }

        super.onDetachedFromWindow();
        // Cancelling on detach stops further layout-param writes once the view is no longer in a
        // window.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }
}
