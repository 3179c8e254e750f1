/*
 * Draws an animated green stroke on a square view. While loading, the circle outline is traced
 * again and again from zero to full length; once loading is switched off, the full circle stays
 * and a check mark is traced over it. Both phases share mPathMeasure, mPathLength and
 * mAnimatorValue: each animator writes its fraction into mAnimatorValue, and onDraw copies that
 * fraction of the measured path into mDstPath. The circle path is built in a posted runnable after
 * layout, so until then onDraw returns early even if animation has started.
 */
package com.lantalio.pay.inner.view.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lantalio.pay.inner.viewassist.ViewHelper;

public class DrawHookView extends View {
    /**
     * Duration in milliseconds of one circle pass and of the check-mark pass.
     */
    private static final int ANIMATOR_TIME = 600;
    private Path mCirclePath;
    private Path mDstPath;
    private Paint mPaint;
    private Paint mRightPaint;
    private PathMeasure mPathMeasure;

    private float mPathLength;
    private float mAnimatorValue;
    private ValueAnimator mCircleValueAnimator;
    private ValueAnimator mRightMarkValueAnimator;
    private float mStrokeWidth;
    private int mRealSize;
    /**
     * Side length used for wrap_content and as the minimum side otherwise, 60dp in pixels.
     */
    private int DEFAULT_SIZE;
    /**
     * While true, each finished circle pass restarts; setNeedLoading(false) lets the current pass
     * end and hands over to the check mark.
     */
    private boolean isNeedLoading = true;
    /**
     * Set when the mark phase begins; from then on the full circle is drawn each frame and the
     * traced path uses the thicker paint.
     */
    private boolean mIsHasCircle = false;

    public DrawHookView(Context context) {
        super(context);
        init();
    }

    public DrawHookView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    private void init() {
        mStrokeWidth = ViewHelper.dip2px(getContext(), 2);
        DEFAULT_SIZE = ViewHelper.dip2px(getContext(), 60);
        initPaint();
        initCircleAnimator();
        // Posted so that getWidth returns the laid-out width when the circle is built.
        post(new Runnable() {
            @Override
            public void run() {
                initCirclePath();
            }
        });
    }

    private void initPaint() {
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#28b155"));
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);

        // Copy of the circle paint with a 3dp stroke, used for the check mark.
        mRightPaint = new Paint(mPaint);
        mRightPaint.setStrokeWidth(ViewHelper.dip2px(getContext(),3));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // With 60dp as 180px, wrap_content gives 180x180; exact 300x240 gives 240x240; exact
        // 120x120 is raised to 180x180.
        boolean isNeedDefault = widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST;
        if (!isNeedDefault) {
            widthSize = Math.min(widthSize, heightSize);
            widthSize = Math.max(widthSize, DEFAULT_SIZE);
            setMeasuredDimension(widthSize, widthSize);
        } else {
            setMeasuredDimension(DEFAULT_SIZE, DEFAULT_SIZE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDstPath == null) {
            return;
        }
        if (mIsHasCircle){
            canvas.drawPath(mCirclePath, mPaint);
        }
        // getSegment appends to the destination, so the path is cleared each frame.
        mDstPath.reset();
        mDstPath.lineTo(0, 0);
        // For example, a circle of length 300 at value 0.25 draws the first 75 pixels.
        float stopD = mPathLength * mAnimatorValue;
        mPathMeasure.getSegment(0, stopD, mDstPath, true);
        if (mIsHasCircle){
            canvas.drawPath(mDstPath, mRightPaint);
        }else{
            canvas.drawPath(mDstPath, mPaint);
        }
    }

    public void startAnimator() {
        // Loading repeats until setNeedLoading(false) is called; nothing shows before
        // initCirclePath has run.
        mCircleValueAnimator.start();
    }

    public void setStrokeWidth(float width) {
        this.mStrokeWidth = width;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops whichever animator is still running when the view leaves the window.
        boolean isRunning = mCircleValueAnimator != null && mCircleValueAnimator.isRunning();
        if (isRunning) {
            mCircleValueAnimator.cancel();
        }
        boolean isMarkRunning = mRightMarkValueAnimator != null && mRightMarkValueAnimator.isRunning();
        if (isMarkRunning) {
            mRightMarkValueAnimator.cancel();
        }
    }

    private void initCirclePath() {
        mRealSize = getWidth();
        mCirclePath = new Path();
        // mRealSize / 2 is integer division, so an odd width such as 181 gives a centre of 90.
        float x = mRealSize / 2;
        float y = mRealSize / 2;
        // The radius is inset by the stroke width to keep the stroke inside the view, e.g. size
        // 180 and stroke 6 give radius 84.
        float radius = mRealSize / 2 - mStrokeWidth;
        mCirclePath.addCircle(x, y, radius, Path.Direction.CW);
        mPathMeasure = new PathMeasure();
        // A closed circle contour measures its circumference, which becomes the length each
        // frame's fraction is taken from.
        mPathMeasure.setPath(mCirclePath, false);
        mPathLength = mPathMeasure.getLength();
        mDstPath = new Path();
    }

    private void initCircleAnimator() {
        mCircleValueAnimator = ValueAnimator.ofFloat(0, 1);
        mCircleValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                mAnimatorValue = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        mCircleValueAnimator.setDuration(ANIMATOR_TIME);
        mCircleValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mCircleValueAnimator.setRepeatMode(ValueAnimator.RESTART);
        // Looping is done here by restarting on end, not through a repeat count.
        mCircleValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (isNeedLoading) {
                    // The restart is posted, so it runs after the end callback has returned.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mCircleValueAnimator.start();
                        }
                    });
                } else {
                    // The order matters: the mark path must replace the circle in mPathMeasure
                    // before the mark animator starts driving mAnimatorValue.
                    mIsHasCircle = true;
                    initMarkAnimator();
                    initRightMarkPath();
                    mRightMarkValueAnimator.start();
                }
            }
        });
    }

    private void initMarkAnimator() {
        mRightMarkValueAnimator = ValueAnimator.ofFloat(0.0f,1);
        mRightMarkValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatorValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mRightMarkValueAnimator.setDuration(ANIMATOR_TIME);
        mRightMarkValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
    }

    private void initRightMarkPath(){
        Path path = new Path();
        // 打勾路径：从左（短线的起点）到右（长线的终点）绘制
        path.moveTo((float) (mRealSize * 0.3), (float) (mRealSize * 0.5));
        path.lineTo((float) (mRealSize * 0.43), (float) (mRealSize * 0.66));
        path.lineTo((float) (mRealSize * 0.75), (float) (mRealSize * 0.35));
        // This replaces the circle in the shared measure, so onDraw now traces the mark while the
        // circle is drawn whole from mCirclePath.
        mPathMeasure.setPath(path, false);
        mPathLength = mPathMeasure.getLength();
    }

    public void setNeedLoading(boolean needLoading) {
        this.isNeedLoading = needLoading;
    }
}
