/*
 * Image view that cuts chosen corners of a bitmap image into rounded shapes. A shared static paint
 * in DST_OUT mode removes destination pixels wherever it paints. onDraw opens an offscreen layer,
 * lets the base class draw the image into it, paints a corner wedge for each enabled flag, then
 * restores the layer. Corner sizes and flags come from XML attributes in init or from the setters.
 * A missing drawable, or one that is not a BitmapDrawable, is drawn without rounding.
 */
package ctrip.android.basebusiness.ui.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusinessui.R;

public class RoundAngleImageViewV2 extends CtripBaseImageView {

	public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * DST_OUT keeps the destination only where the source is transparent, so the opaque white
     * paint fully clears every pixel its path covers. Antialiasing softens the curved edge.
     */
    private final static Xfermode mXferMode;
    private final static Paint paint;

    static {
        mXferMode = new PorterDuffXfermode(PorterDuff.Mode.DST_OUT);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(false);
        paint.setDither(true);
        paint.setXfermode(mXferMode);
        paint.setColor(Color.WHITE);
    }

    /**
     * Horizontal and vertical corner radii in pixels; init scales the default of 5 by density only
     * when no attributes are given.
     */
    private int roundWidth = 5;

    private int roundHeight = 5;

    /**
     * Which corners get cut. All start false, so nothing is rounded until an attribute or setter
     * enables one.
     */
    private boolean leftUp;

    private boolean leftDown;

    private boolean rightUp;

    private boolean rightDown;

    private Paint paint2;

    public boolean debug;

    public RoundAngleImageViewV2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public RoundAngleImageViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public RoundAngleImageViewV2(Context context) {
        super(context);

        init(context, null);
    }

    private void drawLeftDown(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7524, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // Wedge for the bottom-left corner: from (0, h - roundHeight) down to the corner, right to
        // (roundWidth, h), then along the oval in the 2*roundWidth by 2*roundHeight box from 90 to
        // 180 degrees back to the start. This leaves only the area outside the curve.
        Path path = new Path();
        path.moveTo(0, getHeight() - roundHeight);
        path.lineTo(0, getHeight());
        path.lineTo(roundWidth, getHeight());
        path.arcTo(new RectF(
                        0,
                        getHeight() - roundHeight * 2,
                        roundWidth * 2,
                        getHeight()),
                90,
                90);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawLeftUp(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7523, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        Path path = new Path();
        path.moveTo(0, roundHeight);
        path.lineTo(0, 0);
        path.lineTo(roundWidth, 0);
        // Starting at -90 degrees is the top of the oval, at (roundWidth, 0), and sweeping -90
        // moves counter-clockwise to its left point (0, roundHeight). With both radii 5, the box
        // spans 0 to 10 and the wedge is the 5 by 5 square minus a quarter circle.
        path.arcTo(new RectF(
                        0,
                        0,
                        roundWidth * 2,
                        roundHeight * 2),
                -90,
                -90);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawRightDown(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7525, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        Path path = new Path();
        path.moveTo(getWidth() - roundWidth, getHeight());
        path.lineTo(getWidth(), getHeight());
        path.lineTo(getWidth(), getHeight() - roundHeight);
        // Sweeps clockwise from the right point (w, h - roundHeight) at 0 degrees to (w -
        // roundWidth, h) at 90 degrees, ending where the line began so the path closes without a
        // gap.
        path.arcTo(new RectF(
                        getWidth() - roundWidth * 2,
                        getHeight() - roundHeight * 2,
                        getWidth(),
                        getHeight()),
                0,
                90);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void drawRightUp(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7526, new Class[]{Canvas.class}).isSupported) {
            return;
        }

        Path path = new Path();
        path.moveTo(getWidth(), roundHeight);
        path.lineTo(getWidth(), 0);
        path.lineTo(getWidth() - roundWidth, 0);
        // Sweeps clockwise from the top point (w - roundWidth, 0) at -90 degrees to the right
        // point (w, roundHeight) at 0 degrees.
        path.arcTo(new RectF(
                        getWidth() - roundWidth * 2,
                        0,
                        getWidth(),
                        roundHeight * 2),
                -90,
                90);
        path.close();

        canvas.drawPath(path, paint);
    }

    private void init(Context context, AttributeSet attrs) {
        if (PatchProxy.proxy(new Object[]{context, attrs}, this, changeQuickRedirect, false, 7521, new Class[]{Context.class, AttributeSet.class}).isSupported) {
            return;
        }
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageViewV2);
            // With attributes present, a missing dimension keeps the default of 5 pixels unscaled,
            // unlike the branch below.
            roundWidth = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageViewV2_roundWidth, roundWidth);
            roundHeight = typedArray.getDimensionPixelSize(R.styleable.RoundAngleImageViewV2_roundHeight, roundHeight);
            leftUp = typedArray.getBoolean(R.styleable.RoundAngleImageViewV2_roundLiftUp, false);
            rightUp = typedArray.getBoolean(R.styleable.RoundAngleImageViewV2_roundRightUp, false);
            leftDown = typedArray.getBoolean(R.styleable.RoundAngleImageViewV2_roundLiftDown, false);
            rightDown = typedArray.getBoolean(R.styleable.RoundAngleImageViewV2_roundRightDown, false);
        } else {
            // Converts the defaults with screen density; for example, density 3 gives 15 pixels
            // each.
            float density = context.getResources().getDisplayMetrics().density;
            roundWidth = (int) (roundWidth * density);
            roundHeight = (int) (roundHeight * density);
            leftUp = false;
            rightUp = false;
            leftDown = false;
            rightDown = false;
        }

        paint2 = new Paint();
        paint2.setXfermode(null);
    }

    @SuppressLint({"DrawAllocation"})
    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7522, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        Drawable drawable = getDrawable();

        if (null == drawable) {
            super.onDraw(canvas);
            return;
        }

        if (!(drawable instanceof BitmapDrawable)) {
            super.onDraw(canvas);
            return;
        }

        // Without this layer, DST_OUT would also clear whatever is already drawn beneath the view.
        // Inside it, only the image pixels are erased before restoreToCount composites the result.
        int sc = canvas.saveLayer(new RectF(0, 0, getWidth(), getHeight()), null,
                Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                        | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
        super.onDraw(canvas);

        if (leftUp) {
            drawLeftUp(canvas);
        }

        if (rightUp) {
            drawRightUp(canvas);
        }

        if (leftDown) {
            drawLeftDown(canvas);
        }

        if (rightDown) {
            drawRightDown(canvas);
        }

        canvas.restoreToCount(sc);
    }

    /**
     * The setters only store the flag, which takes effect on the next draw.
     */
    public void setLeftDown(boolean leftDown) {
        this.leftDown = leftDown;
    }

    public void setLeftUp(boolean leftUp) {
        this.leftUp = leftUp;
    }

    public void setRightDown(boolean rightDown) {
        this.rightDown = rightDown;
    }

    public void setRightUp(boolean rightUp) {
        this.rightUp = rightUp;
    }
}
