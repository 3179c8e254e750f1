/*
 * Clips its content to rounded corners with a 10 dp radius. Each draw renders the layout into an
 * offscreen ARGB bitmap, erases the corners with a mask and copies the result onto the real
 * canvas. The mask is built on the first draw from that canvas size and reused on later draws.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;

public class RoundedCornerLayout extends LinearLayout {
    public RoundedCornerLayout(Context context) {
        super(context);
        init(context, null, 0);
    }

    public RoundedCornerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    private float cornerRadius; // 默认的圆角半径
    private Paint bitmapPaint;
    private Paint eraserPaint;
    private Bitmap maskBitmap;

    private void init(Context context, AttributeSet attrs, int defStyle) {
        cornerRadius = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, // 默认单位是 dip
                10, // 默认圆角半径为 10dp
                context.getResources().getDisplayMetrics());
        bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR)); // 用遮罩擦除内容

        setWillNotDraw(false); // 允许 onDraw 被调用
    }

    @Override
    public void draw(Canvas canvas) {
        // A fresh bitmap the size of the target canvas is allocated on every draw.
        Bitmap bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888); // 创建Bitmap作为画布
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Built only once, so it keeps the size of the first canvas it was drawn for.
        if (maskBitmap == null) {
            maskBitmap = createMask(canvas.getWidth(), canvas.getHeight()); // 创建圆角遮罩
        }

        super.draw(bitmapCanvas); // 使父类把内容画在bitmapCanvas上
        bitmapCanvas.drawBitmap(maskBitmap, 0, 0, eraserPaint); // 圆角之外的部分擦除

        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint); // 将bitmap画在真正的画布上
    }

    private Bitmap createMask(int width, int height) {
        // ALPHA_8 stores only coverage, which is all the mask needs.
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, paint); // 给mask刷白

        // Clearing the rounded rectangle leaves only the four corners outside it opaque, and those
        // are the parts erased from the content.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF oval = new RectF(0, 0, width, height);
        canvas.drawRoundRect(oval, cornerRadius, cornerRadius, paint); // 在mask上画一个圆角矩形

        return mask;
    }
}
