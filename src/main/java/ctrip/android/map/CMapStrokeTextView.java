/*
 * Draws text with an outline by pairing this view with a second, plain TextView whose paint is in
 * STROKE style. Most layout and appearance calls are copied onto that hidden view while the stroke
 * is on. In onDraw the hidden view paints its outlined glyphs onto the same canvas first, then the
 * normal filled text is drawn on top. The text itself is copied across only during onMeasure.
 * Nothing is outlined until enableStroke(true, color) is called, and views built with the
 * single-argument constructor never get an outline view at all.
 */
package ctrip.android.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

public class CMapStrokeTextView extends AppCompatTextView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Off by default. Every mirroring method checks it, so padding, size, background or bold
     * changes made before enableStroke(true, ...) are never copied to the outline view. The
     * exceptions are the stroke width, style, gravity and text size that init sets.
     */
    private boolean strokeEnabled;
    private int strokeColor = Color.WHITE;
    /**
     * One dip converted to pixels when the field is initialized. init replaces it when the
     * map_stroke_width attribute is present.
     */
    private float strokeWidth = DeviceUtil.getPixelFromDip(1f);

    /**
     * Stays null when the single-argument constructor is used, which is why every use below checks
     * for null.
     */
    private TextView outlineTextView = null;

    public CMapStrokeTextView(Context context) {
        super(context);
    }

    public CMapStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from the same attributes, so the outline view reads the same standard TextView
        // attributes from XML as this view.
        outlineTextView = new TextView(context, attrs);
        init(attrs);
    }

    public CMapStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // When the redirect hook reports a supported replacement, the body is skipped. Every
        // method in this class starts with the same guard.
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{attrs}, this, changeQuickRedirect, false, 11047, new Class[]{AttributeSet.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Each attribute falls back to the current field value when absent. recycle releases the
        // typed array once both values are read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MapStrokeText);
        if (null != typedArray) {
            strokeColor =  typedArray.getColor(R.styleable.MapStrokeText_map_stroke_color, strokeColor);
            strokeWidth = typedArray.getDimension(R.styleable.MapStrokeText_map_stroke_width, strokeWidth);
            typedArray.recycle();
        }
        // STROKE style paints only the glyph outlines, at strokeWidth. Gravity and size are copied
        // so the outline lines up with the fill. getTextSize is in pixels, so the PX unit avoids
        // scaling twice: at a scale of 3, 14sp is 42px, and passing 42 as sp would give 126px.
        Paint paint = outlineTextView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        outlineTextView.setGravity(getGravity());
        outlineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

    }

    /**
     * The outline's text color is set only here, so a color read from XML in init is replaced by
     * this argument. Disabling keeps the last color but stops all mirroring and drawing.
     */
    public void enableStroke(boolean enable, int strokeColor) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(enable ? (byte) 1 : (byte) 0), new Integer(strokeColor)}, this, changeQuickRedirect, false, 11048, new Class[]{Boolean.TYPE, Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        strokeEnabled = enable;
        if (strokeEnabled) {
            this.strokeColor = strokeColor;
            // The single-argument constructor creates no outline view
            if (outlineTextView != null) {
                outlineTextView.setTextColor(this.strokeColor);
            }
        }
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(l), new Integer(t), new Integer(r), new Integer(b)}, this, changeQuickRedirect, false, 11051, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Gives the outline view the same bounds before this view lays out, so both draw over the
        // same area.
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.layout(l, t, r, b);
        }
        super.layout(l, t, r, b);
    }

    @Override
    public void onDraw(Canvas canvas) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 11053, new Class[]{Canvas.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        // The order matters: the stroke is painted first, and the filled glyphs then cover its
        // inner half. Drawing the fill first would let the stroke paint over the letters.
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 11052, new Class[]{Boolean.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.layout(left, top, right, bottom);
        }

        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 11050, new Class[]{Integer.TYPE, Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }

        // The parent measure runs first. The text is then copied only when it differs, which
        // avoids a reset and a redraw on every measure pass. postInvalidate schedules a redraw so
        // the new outline text appears. The outline view is then measured with the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (strokeEnabled && outlineTextView != null) {
            CharSequence text = outlineTextView.getText();
            if (text == null || !text.equals(getText())) {
                outlineTextView.setText(getText());
                postInvalidate();
            }
            outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    public void setBackground(Drawable background) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{background}, this, changeQuickRedirect, false, 11056, new Class[]{Drawable.class});
        if (patchProxyResult.isSupported) {
            return;
        }
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.setBackground(background);
        }
        super.setBackground(background);
    }

    @Override
    public void setBackgroundResource(int resid) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(resid)}, this, changeQuickRedirect, false, 11057, new Class[]{Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Same rule as setBackground: the resource reaches the outline view only while the stroke
        // is on.
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.setBackgroundResource(resid);
        }
        super.setBackgroundResource(resid);
    }

    public void setBold(boolean isBold) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Byte(isBold ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 11059, new Class[]{Boolean.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Fake bold widens glyphs in both paints, so the outline keeps tracing the bolder fill.
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.getPaint().setFakeBoldText(isBold);
        }
        getPaint().setFakeBoldText(isBold);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{params}, this, changeQuickRedirect, false, 11049, new Class[]{ViewGroup.LayoutParams.class});
        if (patchProxyResult.isSupported) {
            return;
        }

        // Here the parent is updated before the outline view, unlike most other mirroring methods,
        // which forward first.
        super.setLayoutParams(params);
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.setLayoutParams(params);
        }
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(left), new Integer(top), new Integer(right), new Integer(bottom)}, this, changeQuickRedirect, false, 11058, new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.setPadding(left, top, right, bottom);
        }
        super.setPadding(left, top, right, bottom);
    }

    @Override
    public void setTextSize(float textSize) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Float(textSize)}, this, changeQuickRedirect, false, 11054, new Class[]{Float.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        // The single-argument form uses TextView's default unit, so both views apply the same
        // value the same way.
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.setTextSize(textSize);
        }
        super.setTextSize(textSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        PatchProxyResult patchProxyResult = PatchProxy.proxy(new Object[]{new Integer(unit), new Float(size)}, this, changeQuickRedirect, false, 11055, new Class[]{Integer.TYPE, Float.TYPE});
        if (patchProxyResult.isSupported) {
            return;
        }
        // Unit and size are forwarded as given, keeping both views at the same pixel size.
        if (strokeEnabled && outlineTextView != null) {
            outlineTextView.setTextSize(unit, size);
        }

        super.setTextSize(unit, size);
    }
}
