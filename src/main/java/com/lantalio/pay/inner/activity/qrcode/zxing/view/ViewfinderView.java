/*
 * Draws the scanning overlay over the camera preview: a mask around the framing rectangle from
 * CameraManager, white L-shaped corners set outside it, a scan-line bitmap sliding down inside,
 * and a hint text on a rounded dark pill below. onDraw draws nothing until setCameraManager has
 * been called and both framing rectangles exist. Animation comes from onDraw re-posting an
 * invalidate after each draw while mLineShouldMove is true; setLineShouldMove(false) ends the loop
 * and drawViewfinder restarts it.
 */
package com.lantalio.pay.inner.activity.qrcode.zxing.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.framework.utils.BitmapHelper;
import com.lantalio.pay.R;
import com.lantalio.pay.inner.activity.qrcode.zxing.camera.CameraManager;
import com.lantalio.pay.inner.activity.qrcode.zxing.decode.BitmapUtil;
import com.lantalio.pay.inner.global.core.DeviceInfo;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder rectangle and a mask
 * outside it, as well as the scan line animation and a hint text.
 * 
 */
public final class ViewfinderView extends View {

    /**
     * Delay in milliseconds passed to postInvalidateDelayed between animation frames.
     */
    private static final long ANIMATION_DELAY = 1L;

    // 扫描框边线的宽度
    private float mPreviewLineWidth;

    // 四个边角对应的长度
    private float mScreenRate;

    // 中间滑动线每次刷新移动的距离
    private int mSpeenDistance;

    // 中间滑动线的最顶端位置
    private int mSlideTop;

    // 边角距离扫描框的偏移
    private float mFrameDistance;

    private float mCornerWidth;

    private float mTextSize;

    private float mTextBottomDistance;

    private Context mContext;

    private Paint mPaint;

    // 掩码颜色
    private final int mMaskColor;

    private Bitmap mScanLineBitmap;

    private String mScanWarmTip;

    /**
     * Set on the first drawn frame so the scan line starts at the top of the framing rectangle.
     */
    private boolean mFirst;

    // 中间滑动线的宽度
    private int mMiddleLineWidth;

    /**
     * Source of the framing rectangles; onDraw returns early while it is null.
     */
    private CameraManager mCameraManager;

    /** 保存线的坐标位置 */
    private Rect mLineRect;
    // 控制是否需要移动中线
    private boolean mLineShouldMove = true;
    /** 计算字体大小 */
    private Rect textBounds;
    private RectF textBgRect;
    private DeviceInfo mDeviceInfo;
    /**
     * Sizes are given in dp and converted to pixels once here; line width and speed are whole
     * pixels, the rest float.
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mPreviewLineWidth = BitmapHelper.dip2pxF(1);
        mScreenRate = BitmapHelper.dip2pxF(8);
        mFrameDistance = BitmapHelper.dip2pxF(8);
        mCornerWidth = BitmapHelper.dip2pxF(3);
        mMiddleLineWidth = BitmapHelper.dip2px(2);
        mSpeenDistance = BitmapHelper.dip2px(2.65f);
        mTextSize = BitmapHelper.dip2pxF(14);
        mTextBottomDistance = BitmapHelper.dip2pxF(40);

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        mMaskColor = resources.getColor(R.color.pub_pay_viewfinder_mask);
        mScanWarmTip = resources.getString(R.string.pub_pay_scan_qrcode);
        mScanLineBitmap = BitmapUtil.drawableToBitmap(resources.getDrawable(R.drawable.pub_pay_scan_move_line));
        mLineRect = new Rect();
        textBounds = new Rect();
        textBgRect = new RectF();

        mDeviceInfo = DeviceInfo.newInstance(mContext);
    }

    public void setCameraManager(CameraManager cameraManager) {
        mCameraManager = cameraManager;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (mCameraManager == null) {
            return;
        }
        Rect frame = mCameraManager.getFramingRect();
        Rect previewFrame = mCameraManager.getFramingRectInPreview();

        if (frame == null || previewFrame == null) {
            return;
        }

        if(!mFirst) {
            mFirst = true;
            mSlideTop = frame.top;
        }

        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 画遮掩
        mPaint.setColor(mMaskColor);
        // Four mask rectangles cover above, left, right and below the frame, leaving a one-pixel
        // band around it uncovered.
        canvas.drawRect(0, 0, width, frame.top - 1, mPaint);
        canvas.drawRect(0, frame.top - 1, frame.left - 1, frame.bottom + 1, mPaint);
        canvas.drawRect(frame.right + 1, frame.top - 1, width, frame.bottom + 1, mPaint);
        canvas.drawRect(0, frame.bottom + 1, width, height, mPaint);

        // 划线
        mPaint.setColor(0x00000000);
        canvas.drawRect(frame.left, frame.top, frame.right, frame.top + mPreviewLineWidth, mPaint);
        canvas.drawRect(frame.left, frame.top, frame.left + mPreviewLineWidth, frame.bottom, mPaint);
        canvas.drawRect(frame.left, frame.bottom - mPreviewLineWidth, frame.right, frame.bottom, mPaint);
        canvas.drawRect(frame.right - mPreviewLineWidth, frame.top, frame.right, frame.bottom, mPaint);

        // 画扫描框边上的角
        mPaint.setColor(0xFFFFFFFF);

        // 左上角
        canvas.drawRect(frame.left - mFrameDistance, frame.top - mFrameDistance, frame.left + mScreenRate, frame.top
                + mCornerWidth - mFrameDistance, mPaint);
        // Each corner is two bars forming an L, mScreenRate long and mCornerWidth thick, pushed
        // mFrameDistance outside the frame; with 8, 3 and 8 dp the top-left horizontal bar runs
        // from left-8 to left+8 dp and from top-8 to top-5 dp.
        canvas.drawRect(frame.left - mFrameDistance, frame.top - mFrameDistance, frame.left + mCornerWidth
                - mFrameDistance, frame.top + mScreenRate, mPaint);
        // 右上角
        canvas.drawRect(frame.right - mScreenRate, frame.top - mFrameDistance, frame.right + mFrameDistance, frame.top
                + mCornerWidth - mFrameDistance, mPaint);
        canvas.drawRect(frame.right - mCornerWidth + mFrameDistance, frame.top - mFrameDistance, frame.right
                + mFrameDistance, frame.top + mScreenRate, mPaint);
        // 左下角
        canvas.drawRect(frame.left - mFrameDistance, frame.bottom - mCornerWidth + mFrameDistance, frame.left
                + mScreenRate, frame.bottom + mFrameDistance, mPaint);
        canvas.drawRect(frame.left - mFrameDistance, frame.bottom - mScreenRate, frame.left + mCornerWidth
                - mFrameDistance, frame.bottom + mFrameDistance, mPaint);
        // 右下角
        canvas.drawRect(frame.right - mScreenRate, frame.bottom - mCornerWidth + mFrameDistance, frame.right
                + mFrameDistance, frame.bottom + mFrameDistance, mPaint);
        canvas.drawRect(frame.right - mCornerWidth + mFrameDistance, frame.bottom - mScreenRate, frame.right
                + mFrameDistance, frame.bottom + mFrameDistance, mPaint);

        // 绘制中间的线,每次刷新界面，中间的线往下移动mSpeenDistance
        mSlideTop += mSpeenDistance;
        // Wraps before the line's bottom edge passes the frame: with top 100, bottom 400 and a 5
        // px line, any mSlideTop of 395 or more resets to 100.
        if (mSlideTop >= frame.bottom - mMiddleLineWidth) {
            mSlideTop = frame.top;
        }

        // The line bitmap is stretched to the full frame width and mMiddleLineWidth height at the
        // current slide position.
        mLineRect.left = frame.left;
        mLineRect.right = frame.right;
        mLineRect.top = mSlideTop;
        mLineRect.bottom = mSlideTop + mMiddleLineWidth;
        // 画扫描线
        canvas.drawBitmap(mScanLineBitmap, null, mLineRect, mPaint);

        // 扫描提示文字
        float textY = frame.bottom + mTextBottomDistance;
        // Starts the text half its measured width left of the frame's horizontal center.
        float textX = (frame.left + (frame.width() / 2) - mPaint.measureText(mScanWarmTip)/2);
        // 计算文字的矩形
        mPaint.getTextBounds(mScanWarmTip, 0, mScanWarmTip.length(), textBounds);
        mPaint.setColor(Color.parseColor("#99000000"));
        // 文字距离背景左右的间距
        float textPaddingX = BitmapHelper.dip2px(20);
        // 文字距离背景上下的间距
        float textPaddingY = BitmapHelper.dip2px(10);
        // The background wraps the text bounds with 20 dp padding sideways and 10 dp above and
        // below, starting at textY.
        textBgRect.set(textX - textPaddingX, textY - textPaddingY, textX + textBounds.width() + textPaddingX, textY  + textBounds.height() +textPaddingY);
        // The corner radius equals half the rectangle's height (padding plus half the text
        // height), which rounds the ends into a pill.
        canvas.drawRoundRect(textBgRect, textPaddingY+textBounds.height()/2.0F, textPaddingY+textBounds.height()/2.0F, mPaint);
        // 文字的颜色值
        mPaint.setColor(Color.WHITE);
        mPaint.setTextSize(mTextSize);
        // Center alignment makes the x given to drawText the text's midpoint, here the
        // background's center.
        mPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
        // Shifts the baseline so the font's top-to-bottom box is centered on the background:
        // centerY + (bottom - top)/2 - bottom.
        float baseline = (textBgRect.centerY() + ((fontMetrics.bottom-fontMetrics.top)/2 - fontMetrics.bottom));
        // 绘制文字
        canvas.drawText(mScanWarmTip, textBgRect.centerX(), baseline, mPaint);

        // Re-posting a full-view invalidate from inside onDraw keeps the animation going; nothing
        // is posted once the flag is false.
        if (mLineShouldMove) {
            postInvalidateDelayed(ANIMATION_DELAY, 0, 0, width, height);

        }

    }

    /**
     * Takes effect on the next onDraw: with false, that draw still happens but schedules no
     * further one.
     */
    public void setLineShouldMove(boolean shouldMove) {
        mLineShouldMove = shouldMove;
    }

    /**
     * Re-enables line movement and requests a redraw, which restarts the self-invalidating loop.
     */
    public void drawViewfinder() {
        mLineShouldMove = true;
        invalidate();
    }

}
