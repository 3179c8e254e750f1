/*
 * Pulses a banner image by scaling it up and back down in an endless loop. initAnimator builds the
 * animator once. After that, pageResume resets the scale and starts the loop if it is not already
 * running; the base class calls it on page selection or activity resume. pagePause and detaching
 * from the window cancel the loop. Until initAnimator succeeds, the resume and pause calls do
 * nothing.
 */
package ctrip.android.adlib.nativead.view.banner;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.adlib.util.AdLogUtil;

/**
 * 封装一个ImageView的缩放动画View
 */

public class BannerScaleAnimationView extends BannerAnimationView {

    private static final String TAG = "BannerScaleAnimationView";
    public static ChangeQuickRedirect changeQuickRedirect;
    private ValueAnimator mScaleAnimator;

    public BannerScaleAnimationView(Context context) {
        super(context);
    }

    public BannerScaleAnimationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerScaleAnimationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 创建图片缩放的动画
     */
    private ValueAnimator createScaleAnimation(float scaleRatio, long duration) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{new Float(scaleRatio), new Long(duration)}, this, changeQuickRedirect, false, 6229, new Class[]{float.class, long.class});
        if (result.isSupported) {
            return (ValueAnimator) result.result;
        }

        // The keyframes 1, scaleRatio, 1 make each cycle grow and shrink back. For scaleRatio 1.1
        // and duration 2000, the view reaches 110% midway and is back at 100% after 2 s, so each
        // repeat starts without a jump.
        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat(
                "scaleX", 1.0f, scaleRatio, 1.0f);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat(
                "scaleY", 1.0f, scaleRatio, 1.0f);
        ValueAnimator outScaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                this, propertyValuesHolderX, propertyValuesHolderY);
        //一直伸缩
        outScaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        outScaleAnimator.setDuration(duration);
        return outScaleAnimator;
    }

    /**
     * 初始化动画
     */
    public void initAnimator(float scaleRatio, long duration) {
        if (PatchProxy.proxy(new Object[]{new Float(scaleRatio), new Long(duration)}, this, changeQuickRedirect, false, 6228, new Class[]{float.class, long.class}).isSupported) {
            return;
        }

        // Ratios of 1 or below and negative durations are rejected and leave no animator, so later
        // resume and pause calls are no-ops.
        if (scaleRatio <= 1 || duration < 0) {
            return;
        }
        // Only the first valid call builds the animator; later calls with other values keep the
        // original ratio and duration.
        if (mScaleAnimator == null) {
            mScaleAnimator = createScaleAnimation(scaleRatio, duration);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6227, new Class[0]).isSupported) {
            return;
        }

        // super unregisters the lifecycle observer first, then the loop is cancelled; the animator
        // is kept, so a later resume can start it again.
        super.onDetachedFromWindow();
        if (mScaleAnimator != null) {
            AdLogUtil.d(TAG, "onDetachedFromWindow cancel ScaleAnimator");
            mScaleAnimator.cancel();
        }
    }

    @Override
    public void pagePause() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6226, new Class[0]).isSupported) {
            return;
        }

        if (mScaleAnimator != null) {
            AdLogUtil.d(TAG, "pagePause cancel ScaleAnimator");
            mScaleAnimator.cancel();
        }
    }

    @Override
    public void pageResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 6225, new Class[0]).isSupported) {
            return;
        }

        // The isStarted check avoids restarting a loop that is already running. The scale is reset
        // because a cancel leaves the view at whatever scale it had reached.
        if (mScaleAnimator != null && !mScaleAnimator.isStarted()) {
            // 重置缩放后再启动动画
            AdLogUtil.d(TAG, "start ScaleAnimator");
            setScaleX(1);
            setScaleY(1);
            mScaleAnimator.start();
        }
    }
}
