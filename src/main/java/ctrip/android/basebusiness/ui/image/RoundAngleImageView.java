/*
 * Image view that clips its content to a rounded rectangle whose corner size is 1 dp in pixels.
 * onLayout stores the laid-out width and height, and onDraw builds a reused Path from them and
 * clips the canvas before the base class draws. Before the first layout both are 0, so nothing is
 * clipped.
 */
package ctrip.android.basebusiness.ui.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.android.basebusiness.utils.ResoucesUtils;

public class RoundAngleImageView extends AppCompatImageView {

	public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Corner size in pixels, used as the inset on each edge where a corner curve begins.
     */
    private int angle = ResoucesUtils.getPixelFromDip(1);
    float width, height;
    Path path;

    /**
     * Chains through the two-argument constructor to the three-argument one, so init runs three
     * times here; its body is empty.
     */
    public RoundAngleImageView(Context context) {
        this(context, null);
        init(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        init(context, attrs);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {

    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 7520, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        // Skips clipping until layout has given a size larger than the corner.
        if (width >= angle && height > angle) {
            if (path == null) {
                path = new Path();
            }
            path.reset();
            // Traces the outline clockwise from the top edge, and each quadTo uses the rectangle's
            // true corner as its control point. With width 100, height 50 and angle 3, the top
            // edge runs from x 3 to 97 and then curves down to (100, 3).
            path.moveTo(angle, 0);
            path.lineTo(width - angle, 0);
            path.quadTo(width, 0, width, angle);
            path.lineTo(width, height - angle);
            path.quadTo(width, height, width - angle, height);
            path.lineTo(angle, height);
            path.quadTo(0, height, 0, height - angle);
            path.lineTo(0, angle);
            path.quadTo(0, 0, angle, 0);
            canvas.clipPath(path);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 7519, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE}).isSupported) {
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
        width = getWidth();
        height = getHeight();
    }


}
