/*
 * Web view whose draw renders into an offscreen bitmap, erases the four corner regions, then
 * copies the bitmap to the real canvas, so the page shows with rounded corners. The corner helpers
 * share the scroll offset and size captured at the start of draw, plus the cornerRadius field.
 * cornerPaint uses DST_OUT, so whatever it draws removes pixels instead of adding them.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;

import ctrip.android.view.h5.view.CtripWebView;

public class CornerRectWebView extends CtripWebView {

    private Paint cornerPaint;
    private Paint bitmapPaint;
    /**
     * Radius in pixels for all four corners; each corner arc uses a bounding square of twice this
     * size.
     */
    private float cornerRadius;
    private int viewWidth;
    private int viewHeight;
    private int scrollXPos;
    private int scrollYPos;

    public CornerRectWebView(Context context) {
        super(context);
        initPaints();
    }

    public CornerRectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        // DST_OUT clears the corner areas from the offscreen bitmap
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setAntiAlias(true);
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        bitmapPaint = new Paint();
        bitmapPaint.setXfermode(null);
    }

    @Override
    public void draw(Canvas canvas) {
        // The visible area sits at the scroll offset in the view's own coordinates, so the bitmap
        // must reach scroll plus size. For example, scrollY 500 and height 800 give a bitmap 1300
        // pixels tall.
        scrollXPos = getScrollX();
        scrollYPos = getScrollY();
        viewWidth = getWidth();
        viewHeight = getHeight();
        int canvasWidth = scrollXPos + viewWidth;
        int canvasHeight = scrollYPos + viewHeight;
        // A new ARGB_8888 bitmap is made on every frame and recycled after copying; its alpha
        // channel is what lets the erased corners become transparent.
        Bitmap bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888);
        Canvas myCanvas = new Canvas(bitmap);
        // 将webview画到新的画布上
        super.draw(myCanvas);
        // The corners are erased after the page is drawn; otherwise the page would paint over
        // them.
        drawTopLeftCorner(myCanvas);
        drawTopRightCorner(myCanvas);
        drawBottomLeftCorner(myCanvas);
        drawBottomRightCorner(myCanvas);
        // Drawn at 0,0 with a plain paint, so the bitmap lines up with the same scroll coordinates
        // used to build it.
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        bitmap.recycle();
    }

    /**
     * Erases the area between the top-left corner and a quarter arc that sweeps from the top (-90
     * degrees) back to the left (-180).
     */
    private void drawTopLeftCorner(Canvas canvas) {
        Path topLeftPath = new Path();
        topLeftPath.moveTo(scrollXPos, cornerRadius);
        topLeftPath.lineTo(scrollXPos, scrollYPos);
        topLeftPath.lineTo(cornerRadius, scrollYPos);
        RectF rectF = new RectF(scrollXPos, scrollYPos, scrollXPos + cornerRadius * 2, scrollYPos + cornerRadius * 2);
        topLeftPath.arcTo(rectF, -90f, -90f);
        topLeftPath.close();
        canvas.drawPath(topLeftPath, cornerPaint);
    }

    /**
     * Bottom-left corner: a quarter arc from 90 degrees (bottom) to 180 (left), closed through the
     * corner point. With radius 10, scroll 0 and height 800, the arc's square spans x 0 to 20 and
     * y 780 to 800.
     */
    private void drawBottomLeftCorner(Canvas canvas) {
        Path bottomLeft = new Path();
        bottomLeft.moveTo(scrollXPos, scrollYPos + viewHeight - cornerRadius);
        bottomLeft.lineTo(scrollXPos, scrollYPos + viewHeight);
        bottomLeft.lineTo(scrollXPos + cornerRadius, scrollYPos + viewHeight);
        //定弧上的四个点
        RectF rF4 = new RectF(
                scrollXPos,
                scrollYPos + viewHeight - cornerRadius * 2,
                scrollXPos + cornerRadius * 2,
                scrollYPos + viewHeight);
        bottomLeft.arcTo(rF4, 90f, 90f);
        bottomLeft.close();
        canvas.drawPath(bottomLeft, cornerPaint);
    }

    /**
     * Bottom-right corner: the path starts one radius left of the corner and uses an arc from 0
     * degrees (right) to 90 (bottom).
     */
    private void drawBottomRightCorner(Canvas canvas) {
        Path bottomRightPath = new Path();
        bottomRightPath.moveTo(scrollXPos + viewWidth - cornerRadius, scrollYPos + viewHeight);
        bottomRightPath.lineTo(scrollXPos + viewWidth, scrollYPos + viewHeight);
        bottomRightPath.lineTo(scrollXPos + viewWidth, scrollYPos + viewHeight - cornerRadius);
        //定弧上的四个点
        RectF rF3 = new RectF(
                scrollXPos + viewWidth - cornerRadius * 2, scrollYPos + viewHeight - cornerRadius * 2,
                scrollXPos + viewWidth, scrollYPos + viewHeight);
        bottomRightPath.arcTo(rF3, 0f, 90f);
        bottomRightPath.close();
        canvas.drawPath(bottomRightPath, cornerPaint);
    }

    /**
     * Top-right corner: an arc from -90 degrees (top) to 0 (right), with the path starting one
     * radius below the corner.
     */
    private void drawTopRightCorner(Canvas canvas) {
        Path path = new Path();
        path.moveTo(scrollXPos + viewWidth, scrollYPos + cornerRadius);
        path.lineTo(scrollXPos + viewWidth, scrollYPos);
        path.lineTo(scrollXPos + viewWidth - cornerRadius, scrollYPos);
        //定弧上的四个点
        RectF rF2 = new RectF(
                scrollXPos + viewWidth - cornerRadius * 2, scrollYPos,
                scrollXPos + viewWidth, scrollYPos + cornerRadius * 2);
        path.arcTo(rF2, -90f, 90f);
        path.close();
        canvas.drawPath(path, cornerPaint);
    }



}
