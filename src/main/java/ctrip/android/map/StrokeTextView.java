/*
 * Draws its text as an outline. Each onDraw switches the view's own paint to stroke style with a
 * one-dip width before the superclass draws.
 */
package ctrip.android.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import ctrip.foundation.util.DeviceUtil;

public class StrokeTextView extends AppCompatTextView {
    public StrokeTextView(Context context) {
        super(context);
    }

    public StrokeTextView(Context context, AttributeSet atts) {
        super(context, atts);
    }

    public StrokeTextView(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        // Only this three-argument constructor forces white text. The one- and two-argument
        // constructors keep the theme's color.
        setTextColor(0xFFFFFFFF);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DeviceUtil.getPixelFromDip(1));
        super.onDraw(canvas);
    }
}
