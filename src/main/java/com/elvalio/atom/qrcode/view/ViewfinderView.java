/*
 * Draws the scanner overlay: it dims everything outside the framing rectangle, draws corner
 * brackets on a slightly larger outer rectangle, sweeps a gradient oval down the frame, and shows
 * a hint label in a rounded pill below it. frameRect and outerRect are filled in onMeasure from
 * the camera manager's framing rect, so setCameraManager, which requests layout, must come before
 * anything appears; until then onDraw returns at once. The animation keeps itself going: each
 * onDraw posts another invalidate 5 ms later while lineShouldMove is true, and drawViewfinder sets
 * the flag again and restarts it.
 */
package com.elvalio.atom.qrcode.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.elvalio.atom.qrcode.R;
import com.elvalio.base.util.ViewHelper;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.LogUtil;

import app.camera2.CameraManager2;

/**
 * desc: 二维码扫描界面
 */
public final class ViewfinderView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;

    //扫描框四个角中其中一个角的横向或者竖向的线的长度
    private int cornerLength = ViewHelper.dip2px(getContext(), 18);
    //内外矩形框间距的一半
    private int framePadding = ViewHelper.dip2px(getContext(), 3);
    //扫描范围的矩形 内矩形框
    private RectF frameRect = new RectF();
    //外矩形框
    private RectF outerRect = new RectF();
    //遮罩层的Path
    private Path maskPath = new Path();

    private Path framePath = new Path();

    //遮罩层的画笔
    private Paint maskPaint = new Paint();
    //画扫描框边角的画笔
    private Paint cornerPaint;
    /**
     * Top of the scan line in view pixels; onMeasure resets it to the frame top, and each
     * drawScanLine call moves it down by scanLineStep.
     */
    private int scanLineY;

    private Paint textPaint;
    private RectF scanLineRect;
    //渐变矩形的画笔
    private Paint scanLinePaint;
    //渐变矩形的高度
    private int gradientHeight;
    //渐变矩形的移动速度
    private int scanLineStep;

    private Rect textBounds;

    private RectF textBackgroundRect;

    private float textSize;
    private float textMarginTop;
    private String hintText;
    private CameraManager2 cameraManager;
    /**
     * End colour of the scan gradient; shadeColor derives the nearly transparent start colour from
     * it.
     */
    private int accentColor = Color.parseColor("#1FB3E2");

    // 扫描线是否移动
    private boolean lineShouldMove = true;
    /**
     * Built lazily in the first drawCorners call from outerRect's size at that moment, then
     * reused.
     */
    private DashPathEffect dashPathEffect;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //初始化遮罩层
        maskPaint.setColor(Color.parseColor("#70000000"));
        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        //初始化边框
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        cornerPaint.setStyle(Paint.Style.STROKE);
        //初始化文本
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //初始化线
        scanLineRect = new RectF();
        scanLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gradientHeight = ViewHelper.dip2px(getContext(), 5);
        scanLineStep = ViewHelper.dip2px(getContext(), 2.5f);

        textBounds = new Rect();
        textBackgroundRect = new RectF();
        textSize = ViewHelper.dip2pxF(getContext(), 14);
        textMarginTop = ViewHelper.dip2pxF(getContext(), 40);
        hintText = getResources().getString(R.string.atom_qrcode_scan_qrcode_text);
    }


    /**
     * 绘制扫描线
     *
     * @param canvas
     * @param frame
     */
    private void drawScanLine(Canvas canvas, RectF frame) {
        if (PatchProxy.proxy(new Object[]{canvas, frame}, this, changeQuickRedirect, false, 1493, new Class[]{Canvas.class, RectF.class}).isSupported) {
            return;
        }
        //绘制颜色渐变矩形
        scanLineY += scanLineStep;
        // Wraps before the band's bottom passes the frame: with frame top 100, bottom 400 and
        // gradient height 15, a line reaching 385 jumps back to 100.
        if (scanLineY >= frameRect.bottom - gradientHeight) {
            scanLineY = (int) frameRect.top;
        }
        // Vertical gradient from nearly transparent accent at the line's top to full accent at its
        // bottom; MIRROR only matters outside that short span.
        LinearGradient linearGradient = new LinearGradient(frame.left, scanLineY, //起点：扫描线当前位置
                frame.left, scanLineY + gradientHeight, //终点：扫描线下方一个渐变高度处
                shadeColor(accentColor), //起点颜色为近乎透明的accentColor
                accentColor, //终点颜色为accentColor
                Shader.TileMode.MIRROR);
        scanLinePaint.setShader(linearGradient); //设置渐变器
        scanLineRect.left = (int) frameRect.left; //设置RectF的左边为扫描框左边
        scanLineRect.right = (int) frameRect.right; //设置RectF的右边为扫描框右边
        scanLineRect.top = scanLineY; //设置RectF的上边为扫描线当前Y坐标
        scanLineRect.bottom = scanLineY + gradientHeight; //设置RectF的下边为扫描线Y坐标加渐变高度
        // Drawn as an oval across the frame's width, so the band tapers at both ends.
        canvas.drawOval(scanLineRect, scanLinePaint);
    }

    /**
     * 合成遮罩， 即中间挖空
     *
     * @param canvas
     * @param width
     * @param height
     */
    private void drawMask(Canvas canvas, int width, int height) {
        if (PatchProxy.proxy(new Object[]{canvas, new Integer(width), new Integer(height)}, this, changeQuickRedirect, false, 1491, new Class[]{Canvas.class, int.class, int.class}).isSupported) {
            return;
        }
        // The paths are reused on every frame, so they must be cleared or the rectangles would
        // pile up.
        maskPath.reset();
        framePath.reset();
        maskPath.addRect(0, 0, width, height, Path.Direction.CW);
        framePath.addRect(frameRect, Path.Direction.CW);
        // The full-view rectangle minus the frame leaves a hole, so only the area outside the
        // frame is dimmed by the translucent black paint.
        maskPath.op(framePath, Path.Op.DIFFERENCE);
        canvas.drawPath(maskPath, maskPaint);
    }

    /**
     * 扫描框四个角
     *
     * @param canvas
     */
    private void drawCorners(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1492, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        cornerPaint.setStrokeWidth(ViewHelper.dip2px(getContext(), 3));
        if (dashPathEffect == null) {
            float realWidth = outerRect.width() - cornerLength * 2;
            float realHeight = outerRect.height() - cornerLength * 2;
            // The dash intervals add up to the perimeter 2W+2H of outerRect. Walking the outline
            // from the top-left corner clockwise gives: on L, off W-2L, on 2L across the corner,
            // and so on, ending with on L back at the start. Only L-long arms stay visible at each
            // corner; for a 300×300 rect with L=54 that is on 54, off 192, on 108, off 192 and so
            // on.
            dashPathEffect = new DashPathEffect(new float[]{cornerLength, realWidth, cornerLength * 2, realHeight, cornerLength * 2, realWidth,
                    cornerLength * 2, realHeight, cornerLength, 0}, 0);
        }
        cornerPaint.setPathEffect(dashPathEffect);
        canvas.drawRect(outerRect, cornerPaint);

    }

    private void drawHint(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1495, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        float textBackgroundPaddingX = ViewHelper.dip2px(20);
        float textBackgroundPaddingY = ViewHelper.dip2px(10);
        // The pill's top edge sits textMarginTop below the frame bottom, minus the vertical
        // padding, and startX centres the measured text width over the frame.
        float maxRectHeight = frameRect.bottom + textMarginTop;
        float startHeight = maxRectHeight;
        float startX = frameRect.left + frameRect.width() / 2 - textPaint.measureText(hintText) / 2;
        textPaint.getTextBounds(hintText, 0, hintText.length(), textBounds);
        textPaint.setColor(Color.parseColor("#99000000"));

        textBackgroundRect.set(startX - textBackgroundPaddingX, //
                startHeight - textBackgroundPaddingY, //
                startX + textBounds.width() + textBackgroundPaddingX, //
                startHeight + textBounds.height() + textBackgroundPaddingY);
        // A radius of paddingY + textHeight/2 is half the pill's height, so its ends are fully
        // rounded.
        canvas.drawRoundRect(textBackgroundRect, textBackgroundPaddingY + textBounds.height() / 2f, textBackgroundPaddingY + textBounds.height() / 2f, textPaint);

        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        // With CENTER alignment, the x passed to drawText is the pill's centre rather than the
        // text's left edge.
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Places the baseline so the font's top-to-bottom box is centred on the pill: for top -40,
        // bottom 10 and centerY 500, the baseline is 500+25-10=515, so the box spans 475–525.
        float lineY = (textBackgroundRect.centerY() + (fontMetricsInt.bottom - fontMetricsInt.top) / 2 - fontMetricsInt.bottom);
        canvas.drawText(hintText, textBackgroundRect.centerX(), lineY, textPaint);
    }

    /**
     * 开始扫描动画
     */
    public void drawViewfinder() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1496, new Class[0]).isSupported) {
            return;
        }
        LogUtil.d("drawViewfinder");
        // Turns the animation back on, re-measures so frameRect is taken again from the camera
        // manager, and posts a redraw, which also works off the UI thread.
        lineShouldMove = true;
        requestLayout();
        postInvalidate();
    }

    /**
     * 绘制遮罩、边角、扫描线和提示文字
     *
     * @param canvas 画布
     */
    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1490, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        if (frameRect.isEmpty()) {
            return;
        }
        int width = getWidth();
        int height = getHeight();
        drawMask(canvas, width, height);
        drawCorners(canvas);
        drawScanLine(canvas, outerRect);
        drawHint(canvas);
//渐变移动
        if (lineShouldMove) {
            // Schedules the next animation frame over the whole view; after
            // setLineShouldMove(false), the frame being drawn is the last one.
            postInvalidateDelayed(5, 0, 0, width, height);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 1489, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Without a framing rect, frameRect stays as it was, which is empty at first, so onDraw
        // draws nothing.
        if (cameraManager != null && cameraManager.getFramingRect() != null) {
            frameRect.set(cameraManager.getFramingRect());
            scanLineY = (int) frameRect.top;
            // outerRect extends 2×framePadding (6dp) beyond the frame on every side, so the corner
            // brackets sit outside the scan area.
            outerRect.set(frameRect.left - framePadding * 2, frameRect.top - framePadding * 2, frameRect.right + framePadding * 2,
                    frameRect.bottom + framePadding * 2);
        }
    }

    public void setCameraManager(CameraManager2 cameraManager) {
        if (PatchProxy.proxy(new Object[]{cameraManager}, this, changeQuickRedirect, false, 1488, new Class[]{CameraManager2.class}).isSupported) {
            return;
        }
        this.cameraManager = cameraManager;
        requestLayout();
    }

    public void setLineShouldMove(boolean lineShouldMove) {
        this.lineShouldMove = lineShouldMove;
    }

    public int shadeColor(int color) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(color)}, this, changeQuickRedirect, false, 1494, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Swaps the alpha byte for 0x01 and keeps RGB: 0xFF1FB3E2 becomes "ff1fb3e2", then
        // "1fb3e2", then 0x011FB3E2. The leading "01" keeps the parsed value within the positive
        // int range.
        String hex = "01" + Integer.toHexString(color).substring(2);
        return Integer.valueOf(hex, 16);
    }
}
