/*
 * Custom View that draws one dashed line from its top-left corner, either along the top edge when
 * orientation is 0 or down the left edge for any other value. Orientation and color come from XML
 * attributes, with color falling back to #77ffff. The stroke is 2dp wide. In the layout editor the
 * constructor returns before the paint is created, so paint, path and pathEffect stay null there.
 */
package com.lantalio.atom.attemper.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.lantalio.atom.attemper.R;
import com.lantalio.framework.utils.BitmapHelper;

/**
 * 虚线
 */
public class DashedLine extends View {
    private int orientation;

    Paint paint = null;
    Path path = null;
    PathEffect pathEffect = null;

    public DashedLine(Context context) {
        this(context, null);
    }
    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (isInEditMode()) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.atom_atte_DashedLine, 0, 0);

        // orientation
        int orientationInt = a.getInt(R.styleable.atom_atte_DashedLine_android_orientation, -1);
        // A missing attribute reads as -1, which leaves orientation at its default 0, horizontal.
        if (orientationInt >= 0) {
            setOrientation(orientationInt);
        }

        int color = a.getColor(R.styleable.atom_atte_DashedLine_android_color, Color.parseColor("#77ffff"));

        initPaint(color);

        // recycle
        a.recycle();
    }

    private void initPaint(int color) {
        paint = new Paint();
        path = new Path();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(BitmapHelper.dip2px(2.0f));
        // Dashes and gaps are each 2dp long, and the 1dp phase starts the pattern halfway into the
        // first dash.
        pathEffect = new DashPathEffect(new float[]{BitmapHelper.dip2px(2.0f), BitmapHelper.dip2px(2.0f),
                BitmapHelper.dip2px(2.0f), BitmapHelper.dip2px(2.0f)}, BitmapHelper.dip2px(1.0f));
    }

    /**
     * Needs the paint made in the constructor, which exists only outside edit mode.
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        path.moveTo(0, 0);
        // Only 0 draws horizontally; every other value takes the vertical branch.
        if (orientation == 0) {
            path.lineTo(getMeasuredWidth(), 0);
        } else {
            path.lineTo(0, getMeasuredHeight());
        }
        paint.setPathEffect(pathEffect);
        canvas.drawPath(path, paint);
    }

    int getOrientation() {
        return orientation;
    }

    /**
     * @param orientation The orientation to set for this view. This should be one
     *                    of {@link android.widget.LinearLayout#HORIZONTAL} or {@link android.widget.LinearLayout#VERTICAL}.
     */
    void setOrientation(int orientation) {
        this.orientation = orientation;
    }

}
