/*
 * Draws the ID-card viewfinder overlay and the hint image for the current page type. onMeasure
 * derives all geometry from the measured size: the frame rect, an inner rect widened by half the
 * border width, a separate dashed box, and one image rect for each page type. onDraw then darkens
 * everything outside the frame, strokes the frame line, draws corner brackets around it with a
 * dash pattern, strokes a dashed rounded box, and draws the bitmap that matches pageType.
 * setPageTypeInfo swaps the image and schedules a redraw.
 */
package com.lantalio.atom.meglive.qmpcamera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.meglive.qmpcamera.R;
import com.lantalio.atom.meglive.qmpcamera.util.DisplayUtil;

/**
 * 证件取景框，按正反面页面类型绘制提示图片
 */
public final class CameraFinderView extends View {

    /** 中间取景框的边框 */
    private RectF frameRect;

    /** 中间取景框的边框 + 框线 */
    private RectF innerRect;

    /** 取景框的矩形 */
    private RectF boxRect;
    /**
     * Fills the whole view except the hole cut out for frameRect.
     */
    private Paint maskPaint;
    private Paint borderPaint;
    private Bitmap frontBitmap;
    private Bitmap backBitmap;
    private Rect frontImageRect;
    private Rect backImageRect;
    private Paint bitmapPaint;
    /**
     * Built once in the constructor with equal on and off lengths of 5dp, for the rounded box.
     */
    private DashPathEffect outerDashEffect;
    /**
     * Left null until the first onDraw, which builds it from innerRect's size at that moment and
     * then keeps reusing it.
     */
    private DashPathEffect innerDashEffect;
    /**
     * Both paths are reused on every draw and rebuilt from scratch each time.
     */
    private Path maskPath;
    private Path framePath;

    /**
     * Compared exactly against "front" and "back" in onDraw; any other value, including null,
     * draws no hint image.
     */
    private String pageType = "front"; // 默认为正面

    /**
     * Field initializers run after the View constructor has set the context, so getContext() is
     * usable here.
     */
    private int cornerLength = DisplayUtil.dpToPx(getContext(), 18);     // 四角折线长度
    private int borderWidth = DisplayUtil.dpToPx(getContext(), 3); // 取景框边框宽度

    public CameraFinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        maskPaint = new Paint();
        maskPaint.setColor(Color.parseColor("#70000000"));
        maskPaint.setFlags(Paint.ANTI_ALIAS_FLAG);

        borderPaint = new Paint();
        borderPaint.setColor(Color.WHITE);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setStyle(Paint.Style.STROKE);
        int length = DisplayUtil.dpToPx(getContext(), 5);
        // A 5dp dash followed by a 5dp gap, repeating.
        outerDashEffect = new DashPathEffect(new float[]{length, length}, 0);

        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Filtering smooths the bitmaps, which are scaled to fit their target rects rather than
        // drawn at their own size.
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setDither(true);

        frameRect = new RectF();
        boxRect = new RectF();
        innerRect = new RectF();

        frontImageRect = new Rect();
        backImageRect = new Rect();

        maskPath = new Path();
        framePath = new Path();

        // The cast requires these resources to decode as plain bitmaps; any other drawable type
        // would throw ClassCastException.
        BitmapDrawable front = (BitmapDrawable) context.getResources().getDrawable(R.drawable.qmp_camera_guohui);
        frontBitmap = front.getBitmap();

        BitmapDrawable back = (BitmapDrawable) context.getResources().getDrawable(R.drawable.qmp_camera_profile);
        backBitmap = back.getBitmap();
    }

    @Override
    public void onDraw(Canvas canvas) {
        int measuredWidth = getWidth();
        int measuredHeight = getHeight();

        // Without the resets, each draw would add another rectangle to paths that already hold the
        // earlier ones.
        maskPath.reset();
        framePath.reset();
        maskPath.addRect(0, 0, measuredWidth, measuredHeight, Path.Direction.CW);
        framePath.addRect(frameRect, Path.Direction.CW);
        // Subtracting the frame leaves the full-view rectangle with a hole, so the mask darkens
        // everything around the frame but not its inside.
        maskPath.op(framePath, Path.Op.DIFFERENCE);

        canvas.drawPath(maskPath, maskPaint);

        // 绘制边框
        borderPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1));
        borderPaint.setPathEffect(null);
        canvas.drawRect(frameRect, borderPaint);

        // 绘制内框闭环
        borderPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 3f));
        // The pattern's total length equals the perimeter 2w+2h, so each rectangle edge gets an
        // arm of cornerLength at both ends with a gap between them. Example: innerRect 300 wide
        // and cornerLength 54 give topWidth 192, and 54 on + 192 off + 54 on = 300. The
        // 2*cornerLength dashes run around a corner, and the final dash closes the first corner.
        if (innerDashEffect == null) {
            float topWidth = innerRect.width() - cornerLength*2;
            float rightHeight = innerRect.height() - cornerLength*2;
            innerDashEffect = new DashPathEffect(new float[]{
                    cornerLength, topWidth,       // top-right
                    cornerLength*2, rightHeight,    // right-bottom
                    cornerLength*2, topWidth,      // bottom-left
                    cornerLength*2, rightHeight,   // left-top
                    cornerLength, 0           // link corner
            }, 0);
        }

        borderPaint.setPathEffect(innerDashEffect);
        canvas.drawRect(innerRect, borderPaint);

        // 绘制外框
        borderPaint.setStrokeWidth(DisplayUtil.dpToPx(getContext(), 1.5f));
        borderPaint.setPathEffect(outerDashEffect);
        int round = DisplayUtil.dpToPx(getContext(), 15);
        canvas.drawRoundRect(boxRect, round, round, borderPaint);

        // 绘制图片
        if (frontBitmap != null && "front".equals(pageType)) {
            // A null source rect draws the whole bitmap, scaled into the destination rect.
            canvas.drawBitmap(frontBitmap, null, frontImageRect, bitmapPaint);
        }

        if (backBitmap != null && "back".equals(pageType)) {
            canvas.drawBitmap(backBitmap, null, backImageRect, bitmapPaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();

        // The frame and the box come from the same helper with factors 0.7 and 0.56; the factor is
        // the only input that differs.
        frameRect.set(DisplayUtil.calculateCardRect(measuredWidth, measuredHeight, 0.7f));
        // Widening by half of borderWidth (3dp, so 1.5dp per side) places the 3dp bracket stroke,
        // which is centred on innerRect's edge, just outside frameRect's line so it does not cover
        // it.
        innerRect.set(frameRect.left - borderWidth/2f, frameRect.top - borderWidth/2f, frameRect.right + borderWidth/2f, frameRect.bottom + borderWidth/2f);
        boxRect.set(DisplayUtil.calculateCardRect(measuredWidth, measuredHeight, 0.56f));

        // Both are fractions of the base height used below: 0.25 is the front image's side and 0.4
        // is the back image's side.
        double guohuiHeight = 0.25;
        double guohuiWidth = 0.4;

        /* 以视图高度的 0.8 倍作为基准值，按比例计算图片的位置和尺寸 */
        // 正面页左上方图片的位置和尺寸，以图片左上角确定位置，右下角确定尺寸
        int height = (int) (measuredHeight * 0.8f);
        // Example: a measured height of 1000 gives a base of 800 and a 200px front square. That
        // square's top-left sits 32px right of and 48px below boxRect's top-left corner.
        int guohuiSize = (int) (height * guohuiHeight);

        int frontLeft = (int) (boxRect.left + height * 0.04);
        double topGuohuiSize = height * 0.06;
        int frontTop = (int) (boxRect.top + topGuohuiSize);
        int frontRight = frontLeft + guohuiSize;
        int frontBottom = frontTop + guohuiSize;
        frontImageRect.set(frontLeft, frontTop, frontRight, frontBottom);

        // 反面页右侧图片的位置和尺寸，以图片右上角确定位置，左下角确定尺寸
        int backTop = (int) (boxRect.top + height * 0.11);
        // With a base of 800 the back image is a 320px square. Its top edge is 88px below
        // boxRect.top and its right edge is 24px inside boxRect.right, and the left edge is
        // derived from the right edge.
        int backBottom = backTop + (int) (guohuiWidth * height);
        int backRight = (int) (boxRect.right - height * 0.03);
        int backLeft = backRight - (int) (guohuiWidth * height);
        backImageRect.set(backLeft, backTop, backRight, backBottom);
    }

    /**
     * postInvalidate only schedules the redraw, so this may be called from a thread other than the
     * UI thread.
     */
    public void setPageTypeInfo(String pageType) {
        this.pageType = pageType;
        postInvalidate();
    }
}
