/*
 * Draws a round record button: an outer disc and an inner disc filled with a horizontal gradient.
 * Idle, it also shows a centered icon. startRecord sets the recording state and starts a Scroller
 * that is used only to animate the outer disc's radius. computeScroll copies that radius on each
 * frame until the animation ends, after which onDraw draws the full-size disc plus a progress arc
 * sized by setProgress against the total.
 */
package ctrip.base.ui.videoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Scroller;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.commoncomponent.R;
import ctrip.foundation.util.DeviceUtil;

public class VideoRecordProgressView extends View {
    /**
     * Most methods first pass their arguments to PatchProxy.proxy with this field, and return
     * without running their body when the result reports the call as supported.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private int mCircleInnerColor;
    private int mCircleInnerGColor;
    private int mCircleOuterColor;
    private Paint mInnerCirclePaint;
    private Paint mOuterCirclePaint;
    private Paint mRingPaint;
    private int mRingColor;
    private int mXCenter;
    private int mYCenter;
    private int mRadiusInner;
    private int mRadiusInnerPress;
    private int mRadiusOuter;
    private int mRadiusOuterBig;

    /**
     * Set to 1 by startRecord and 0 by stopRecord; onDraw treats any value other than 1 as idle.
     */
    private int state;
    private Scroller scroller;
    /**
     * False while the Scroller is still moving; onDraw draws the ring only once this is true.
     */
    private boolean animated;
    /**
     * Outer radius, in pixels, for the current frame of the grow animation.
     */
    private int currentRadius;

    private float mStrokeWidth;
    private float mTotalProgress;
    private float mProgress;
    private float mRingRadius;

    private Bitmap bitmap;
    private Paint mIconPaint;


    public VideoRecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
        initVariable();
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 34614,
                new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
        scroller = new Scroller(getContext());
        // Recording shrinks the inner disc from 25dp to 20dp and grows the outer one from 35dp to
        // 45dp.
        mRadiusInner = DeviceUtil.getPixelFromDip(25);
        mRadiusInnerPress = DeviceUtil.getPixelFromDip(20);
        mRadiusOuter = DeviceUtil.getPixelFromDip(35);
        mRadiusOuterBig = DeviceUtil.getPixelFromDip(45);

        mStrokeWidth = DeviceUtil.getPixelFromDip(4);
        mCircleInnerColor = context.getResources().getColor(R.color.video_record_btn_inner_color);
        mCircleInnerGColor = context.getResources().getColor(R.color.video_record_btn_inner_g_color);
        mCircleOuterColor = context.getResources().getColor(R.color.video_record_btn_outer_color);
        mRingColor = context.getResources().getColor(R.color.video_record_btn_inner_color);
        // Default scale for setProgress; a progress of 15 against 30 sweeps 180 degrees.
        mTotalProgress = 30;
        // The stroke is centered on this radius, so 45dp minus half of 4dp puts the ring's outer
        // edge on the grown disc's edge.
        mRingRadius = mRadiusOuterBig - mStrokeWidth / 2;

        // Decoded and scaled to 24dp square once, then reused by every idle draw.
        bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getContext().getResources(),
                R.drawable.common_video_record_center_icon), DeviceUtil.getPixelFromDip(24), DeviceUtil.getPixelFromDip(24), true);
    }

    private void initVariable() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34615, new Class[0]).isSupported) {
            return;
        }
        mInnerCirclePaint = new Paint();
        mInnerCirclePaint.setAntiAlias(true);
        mInnerCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        // No color is set here because onDraw gives this paint a gradient shader before each use.
        mInnerCirclePaint.setStyle(Paint.Style.FILL);


        mOuterCirclePaint = new Paint();
        mOuterCirclePaint.setAntiAlias(true);
        mOuterCirclePaint.setColor(mCircleOuterColor);
        mOuterCirclePaint.setStrokeCap(Paint.Cap.ROUND);
        mOuterCirclePaint.setStyle(Paint.Style.FILL);


        mRingPaint = new Paint();
        mRingPaint.setAntiAlias(true);
        mRingPaint.setColor(mRingColor);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(mStrokeWidth);

        mIconPaint = new Paint();
        // Smooths the icon when it is drawn.
        mIconPaint.setFilterBitmap(true);

    }


    @Override
    public void computeScroll() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34617, new Class[0]).isSupported) {
            return;
        }
        super.computeScroll();
        if (scroller == null) {
            return;
        }
        // computeScrollOffset returns true while the 200 ms animation runs. invalidate leads to
        // another draw and another call here, until it returns false.
        if (scroller.computeScrollOffset()) {
            animated = false;
            currentRadius = scroller.getCurrX();
            invalidate();
        } else {
            animated = true;
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 34616,
                new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // Recomputed on every draw, so the button stays centered if the view is resized.
        mXCenter = getWidth() / 2;
        mYCenter = getHeight() / 2;

        if (state == 1) {
            //画外圈圆
            if (animated) {
                canvas.drawCircle(mXCenter, mYCenter, mRadiusOuterBig, mOuterCirclePaint);

                //画环
                if (mProgress > 0) {
                    // Square bounding box of the ring circle; right and bottom work out to the
                    // center plus mRingRadius.
                    RectF rectF = new RectF();
                    rectF.left = mXCenter - mRingRadius;
                    rectF.top = mYCenter - mRingRadius;
                    rectF.right = mXCenter - mRingRadius + mRingRadius * 2;
                    rectF.bottom = mYCenter - mRingRadius + mRingRadius * 2;
                    float percent = mProgress / mTotalProgress;
                    // The start angle -90 is the top of the circle and the sweep runs clockwise; a
                    // progress equal to the total gives 360 degrees.
                    canvas.drawArc(rectF, -90, 360 * percent, false, mRingPaint);
                }
            } else {
                // While the radius animates, only the disc is drawn and any progress is not shown.
                canvas.drawCircle(mXCenter, mYCenter, currentRadius, mOuterCirclePaint);
            }
            //画内圈圆
            LinearGradient shader = new LinearGradient(mXCenter - mRadiusInnerPress, mYCenter, mXCenter + mRadiusInnerPress, mYCenter,
                    mCircleInnerGColor, mCircleInnerColor, Shader.TileMode.CLAMP);
            mInnerCirclePaint.setShader(shader);
            canvas.drawCircle(mXCenter, mYCenter, mRadiusInnerPress, mInnerCirclePaint);
        } else {
            //画外圈圆
            canvas.drawCircle(mXCenter, mYCenter, mRadiusOuter, mOuterCirclePaint);
            //画内圈圆
            LinearGradient shader = new LinearGradient(mXCenter - mRadiusInner, mYCenter, mXCenter + mRadiusInner, mYCenter,
                    mCircleInnerGColor, mCircleInnerColor, Shader.TileMode.CLAMP);
            mInnerCirclePaint.setShader(shader);
            canvas.drawCircle(mXCenter, mYCenter, mRadiusInner, mInnerCirclePaint);

            //画中间的图标
            canvas.drawBitmap(bitmap, mXCenter - bitmap.getWidth() / 2, mYCenter - bitmap.getHeight() / 2, mIconPaint);
        }
    }


    /**
     * The value shows only when recording, after the grow animation, and only when it is above
     * zero.
     */
    public void setProgress(float progress) {
        if (PatchProxy.proxy(new Object[]{new Float(progress)}, this, changeQuickRedirect, false, 34618,
                new Class[]{float.class}).isSupported) {
            return;
        }
        mProgress = progress;
        invalidate();
    }

    /**
     * Nothing is redrawn here; the new total takes effect on the next draw.
     */
    public void setmTotalProgress(float mTotalProgress) {
        this.mTotalProgress = mTotalProgress;
    }

    public void startRecord() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 34619, new Class[0]).isSupported) {
            return;
        }
        state = 1;
        // Scroller x goes from mRadiusOuter to mRadiusOuterBig, 35dp to 45dp, over 200 ms; y stays
        // 0 and is unused.
        scroller.startScroll(mRadiusOuter, 0, mRadiusOuterBig - mRadiusOuter, 0, 200);
        invalidate();
    }

    /**
     * The state changes but no redraw is requested; the idle look appears on the next draw.
     */
    public void stopRecord() {
        state = 0;
    }
}
