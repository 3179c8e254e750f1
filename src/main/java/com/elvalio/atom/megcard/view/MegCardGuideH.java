/*
 * Draws a card-shaped guide over a camera view: a translucent dark layer with a rounded window cut
 * out, a stroked border around that window and, optionally, a horizontal line bitmap inside it.
 * onMeasure computes the window bounds (frameLeft/Top/Right/Bottom) from the measure specs, and
 * every later step reads them, so the window is only valid after a measure pass. onDraw rebuilds
 * the mask in an off-screen bitmap through prepareMask, stretches it over the view, then strokes
 * the border in drawFrame. The getPosition methods turn the same bounds into view pixels or into
 * fractions of a camera preview size.
 */
package com.elvalio.atom.megcard.view;

import app.util.DisplayUtils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elvalio.atom.megcard.R;
import com.megvii.megcardquality.bean.CardType;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * 身份证大小比例为标准，与国标身份证比例相同
 */
public class MegCardGuideH extends View {
    /**
     * Hook checked by PatchProxy at the start of each method; when the proxy reports the call as
     * supported, the method returns at once, with the proxy's result where one is needed, and
     * skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Frame width divided by frame height; onMeasure multiplies the frame height by this to get
     * the width.
     */
    private float aspectRatio = 1.5851852F;

    private int viewWidth = 0;
    private int viewHeight = 0;

    /**
     * Divisor between view pixels and cache-bitmap pixels; nothing in this class changes it from
     * 1.0, so the cache matches the view size.
     */
    private float scale = 1.0f;
    private Paint maskPaint;
    private Paint strokePaint;
    private Paint cutPaint;
    /**
     * Off-screen layer holding the dimmed mask with the window cleared; created on first draw,
     * reused afterwards, recycled by release.
     */
    private Bitmap cacheBitmap;
    private Canvas cacheCanvas;
    private Rect srcRect;
    private RectF cutoutRect;
    private PorterDuffXfermode xfermode;

    /**
     * Fraction of the measured height used as the frame height; init lowers it to 0.45 on devices
     * DisplayUtils flags as special.
     */
    private float heightRatio = 0.67f;
    private Bitmap lineBitmap;
    private RectF lineDstRect;
    private Rect lineSrcRect;
    private float lineThickness;

    private boolean drawImage = true;
    private boolean drawLine = false;
    private int lineColor = Color.parseColor("#FFFFFF");
    /**
     * Vertical position of the guide line as a fraction of the frame height: 0 puts it at the
     * frame top, 1 at the bottom.
     */
    private float lineRatio = 0;


    /**
     * Window bounds in view pixels, written only by onMeasure and read by the drawing code and the
     * getPosition methods.
     */
    private float frameLeft, frameRight, frameTop, frameBottom;

    public MegCardGuideH(Context context) {
        this(context, null);
    }

    public MegCardGuideH(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MegCardGuideH(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void updateSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1093, new Class[0]).isSupported) {
            return;
        }
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    private void drawLineBitmap(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1103, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // cutoutRect holds view-pixel bounds here because drawFrame reset it just before this
        // call. Example: frameTop 178.2, height 723.6 and lineRatio 0.5 put the line top at 540,
        // with lineThickness as its height; the bitmap is stretched across the full frame width.
        float cutoutH = cutoutRect.bottom - cutoutRect.top;
        lineSrcRect.set(0, 0, lineBitmap.getWidth(), lineBitmap.getHeight());
        lineDstRect.set(frameLeft, frameTop + cutoutH * lineRatio, frameRight, frameTop + cutoutH * lineRatio + lineThickness);
        canvas.drawBitmap(lineBitmap, lineSrcRect, lineDstRect, null);
    }

    private void prepareMask() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1098, new Class[0]).isSupported) {
            return;
        }
        maskPaint.setColor(Color.argb(125, 0, 0, 0));

        // The bitmap is only created while null, so it keeps the size it had on the first draw
        // even if the view is later resized.
        if (cacheBitmap == null) {
            cacheBitmap = Bitmap.createBitmap(
                    (int) (viewWidth / scale),
                    (int) (viewHeight / scale),
                    Bitmap.Config.ARGB_8888
            );
        }
        if (cacheCanvas == null) {
            cacheCanvas = new Canvas(cacheBitmap);
        }

        srcRect.set(0, 0, (int) (viewWidth / scale), (int) (viewHeight / scale));
        // Wipes the previous draw's pixels before repainting; without it the translucent layer
        // would build up darker on each draw.
        cacheCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        cacheCanvas.drawRect(srcRect, maskPaint);
        if (drawImage) {
            if (xfermode == null) {
                // Clears the rounded frame out of the mask already in the cache.
                xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
            }
            cutPaint.setXfermode(xfermode);
            // Cache coordinates are view coordinates divided by scale; the corner radius of 30
            // matches the 30 * scale used by drawFrame, so the border sits on the cut edge.
            cutoutRect.set(frameLeft / scale, frameTop / scale, frameRight / scale, frameBottom / scale);
            cacheCanvas.drawRoundRect(cutoutRect, 30, 30, cutPaint);
            cutPaint.setXfermode(null);
        }
    }

    private void drawFrame(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1102, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // With drawImage false, neither border nor line is drawn, and prepareMask also leaves the
        // mask uncut, so the whole view is dimmed.
        if (drawImage) {
            strokePaint.setColor(lineColor);
            // A thin border is used when the guide line is shown and a thicker one otherwise.
            if (!drawLine) {
                strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_3));
            } else {
                strokePaint.setStrokeWidth(getResources().getDimension(R.dimen.dimen_1));
            }

            strokePaint.setStyle(Paint.Style.STROKE);
            // Resets cutoutRect from cache coordinates back to view pixels; drawLineBitmap reads
            // its height afterwards.
            cutoutRect.set(frameLeft, frameTop, frameRight, frameBottom);
            canvas.drawRoundRect(cutoutRect, 30 * scale, 30 * scale, strokePaint);
            if (drawLine) {
                drawLineBitmap(canvas);
            }
        }
    }

    private void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 1094, new Class[]{Context.class}).isSupported) {
            return;
        }
        srcRect = new Rect();
        lineDstRect = new RectF();
        cutoutRect = new RectF();
        lineSrcRect = new Rect();
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        cutPaint = new Paint();
        cutPaint.setAntiAlias(true);
        // The cast requires the view to be created with an Activity context; any other Context
        // throws ClassCastException here.
        if (DisplayUtils.isSpecialDevice((Activity) context)) {
            heightRatio = 0.45f;
        }
        lineThickness = getResources().getDimension(R.dimen.card_cn_dimen_1);
        lineBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.meg_icon_vertical_card_line);
    }

    /**
     * The cardSide argument is not read: every call shows the frame and line in white, then
     * requests a new layout pass.
     */
    public void setCardSide(CardType cardSide) {
        if (PatchProxy.proxy(new Object[]{cardSide}, this, changeQuickRedirect, false, 1095, new Class[]{CardType.class}).isSupported) {
            return;
        }
        drawImage = true;
        drawLine = true;
        lineColor = Color.parseColor("#FFFFFF");
        requestLayout();
    }

    public void setDrawLine(boolean drawLine) {
        if (PatchProxy.proxy(new Object[]{new Byte(drawLine ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1100, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.drawLine = drawLine;
        // Hiding the line also switches the border color; showing it again keeps that color until
        // setCardSide resets it to white.
        if (!drawLine){
            lineColor = Color.parseColor("#218FFF");
        }
        invalidate();
    }

    public void setDrawImage(boolean drawImage) {
        if (PatchProxy.proxy(new Object[]{new Byte(drawImage ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 1101, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.drawImage = drawImage;
        invalidate();
    }

    public void setLineRatio(float lineRatio) {
        if (PatchProxy.proxy(new Object[]{new Float(lineRatio)}, this, changeQuickRedirect, false, 1104, new Class[]{Float.TYPE}).isSupported) {
            return;
        }
        this.lineRatio = lineRatio;
        // The new ratio is applied at the next draw, when drawLineBitmap computes the line
        // position.
        requestLayout();
    }

    /**
     * 获取当前屏幕中的可用的裁剪区域参数
     *
     * @param previewRatio 预览分辨率
     * @return RECT
     */
    public RectF getPosition(float previewRatio) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(previewRatio)}, this, changeQuickRedirect, false, 1105, new Class[]{Float.TYPE});
        if (proxyResult.isSupported) {
            return (RectF) proxyResult.result;
        }
        RectF target = new RectF();
        // Treats previewRatio as width / height and normalizes the window against a preview as
        // wide as the view. Example: width 2400 and ratio 1.6 give previewHeight 1500, so left is
        // 626.48 / 2400 ≈ 0.261 and top is 178.2 / 1500 ≈ 0.119. The top is not shifted for any
        // height difference between preview and view.
        int previewHeight = (int) (1.0f * getWidth() / previewRatio);

        target.left = frameLeft / getWidth();
        target.top = frameTop / previewHeight;
        target.right = frameRight / getWidth();
        target.bottom = frameBottom / previewHeight;
        return target;
    }

    /**
     * 获取当前屏幕中的可用的裁剪区域参数
     *
     * @param previewRatio 预览分辨率
     * @return RECT
     */
    public RectF getPositionFindN(float previewRatio) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Float(previewRatio)}, this, changeQuickRedirect, false, 1106, new Class[]{Float.TYPE});
        if (proxyResult.isSupported) {
            return (RectF) proxyResult.result;
        }
        RectF target = new RectF();
        // Here previewRatio is height / width, and the preview is taken as centered vertically on
        // the view, so half the extra height is added to top and bottom. Example: width 2400 and
        // ratio 0.5625 give previewHeight 1350; with view height 1080 the integer offset is (1350
        // - 1080) / 2 = 135, so top = (178.2 + 135) / 1350 ≈ 0.232.
        int previewHeight = (int) (1.0f * getWidth() * previewRatio);

        target.left = frameLeft / getWidth();
        target.right = frameRight / getWidth();
        target.top = (frameTop + (previewHeight - getHeight()) / 2) / previewHeight;
        target.bottom = (frameBottom + (previewHeight - getHeight()) / 2) / previewHeight;
        return target;
    }

    /**
     * 获取屏幕坐标下的取景框RECT
     *
     * @return RECT
     */
    public RectF getScreenPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1107, new Class[0]);
        if (proxyResult.isSupported) {
            return (RectF) proxyResult.result;
        }
        // Returns a new RectF in view pixels, so callers can change it without moving the window.
        RectF target = new RectF();
        target.left = frameLeft;
        target.top = frameTop;
        target.right = frameRight;
        target.bottom = frameBottom;
        return target;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 1097, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        updateSize();
        prepareMask();
        // lineDstRect is borrowed as the full-view destination; drawLineBitmap overwrites it later
        // in the same draw.
        lineDstRect.set(0f, 0f, getWidth(), getHeight());
        // Stretches the cache, whose size is in srcRect, onto the full view, undoing the division
        // by scale.
        canvas.drawBitmap(cacheBitmap, srcRect, lineDstRect, maskPaint);
        drawFrame(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 1096, new Class[]{Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        // The measured size is left to super.onMeasure; the code below only derives the window
        // bounds from the spec sizes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // widthSize 屏幕宽度
        // heightSize 屏幕高度
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        //高度 = 屏幕高度 * 高度比例
        float height = heightSize * heightRatio;

        //身份证宽度 = 高度 * 比率
        float width = height * aspectRatio;

        //身份证裁边左边框 = (屏幕宽度 - 身份证宽度) / 2
        frameLeft = (widthSize - width) / 2;
        //身份证裁边右边框 = 身份证裁边左边框 + 身份证宽度
        frameRight = frameLeft + width;

        // heightSize / 2 is integer division. Example: a 2400 x 1080 spec gives height 723.6,
        // width ≈ 1147.04, frameLeft ≈ 626.48, frameRight ≈ 1773.52, then frameTop = 540 - 361.8 =
        // 178.2 and frameBottom = 901.8.
        frameTop = heightSize / 2 - height / 2;
        frameBottom = heightSize / 2 + height / 2;
    }

    public void release() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 1099, new Class[0]).isSupported) {
            return;
        }
        // Recycles the cache and drops the paints and srcRect; prepareMask uses them, so the view
        // must not draw after this. Does nothing if the view never drew.
        if (cacheBitmap != null) {
            cacheCanvas = null;
            cacheBitmap.recycle();
            cacheBitmap = null;
            xfermode = null;
            cutPaint = null;
            srcRect = null;
            maskPaint = null;
        }
    }
}
