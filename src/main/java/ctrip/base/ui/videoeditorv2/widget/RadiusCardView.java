package ctrip.base.ui.videoeditorv2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A frame that clips its children to a rounded rectangle whose four corners each have their own
 * radius.
 */
public class RadiusCardView extends FrameLayout {

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    /** top-left, top-right, bottom-right, bottom-left, each as x and y radius */
    private final float[] mRadii = new float[8];

    public RadiusCardView(Context context) {
        this(context, null);
    }

    public RadiusCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RadiusCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the corner radii (px) clockwise from the top left. */
    public void setCustomRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        mRadii[0] = mRadii[1] = topLeft;
        mRadii[2] = mRadii[3] = topRight;
        mRadii[4] = mRadii[5] = bottomRight;
        mRadii[6] = mRadii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        mRect.set(0, 0, getWidth(), getHeight());
        mClipPath.reset();
        mClipPath.addRoundRect(mRect, mRadii, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
