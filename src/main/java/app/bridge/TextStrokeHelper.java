/*
 * Thickens text by switching a TextPaint to fill-and-stroke with a chosen stroke width. The
 * TextView entry points unwrap the view's paint, and the TextPaint entry points pass a default or
 * given width to one private setter. Every method is first offered to PatchProxy. The paint is
 * changed in place, so all later text drawn with it keeps the stroke.
 */
package app.bridge;

import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class TextStrokeHelper {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * A null paint is ignored. FILL_AND_STROKE draws both the glyph fill and an outline, so the
     * outline adds to the glyph's edges rather than replacing the fill.
     */
    private static void setStroke(TextPaint paint, float strokeWidth) {
        if (PatchProxy.proxy(new Object[]{paint, new Float(strokeWidth)}, null, changeQuickRedirect, true, 30388,
                new Class[]{TextPaint.class, float.class}).isSupported) {
            return;
        }
        if (paint != null) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setStrokeWidth(strokeWidth);
        }
    }

    public static void applyDefaultStrokeToView(TextView textView) {
        if (PatchProxy.proxy(new Object[]{textView}, null, changeQuickRedirect, true, 30384,
                new Class[]{TextView.class}).isSupported) {
            return;
        }
        // A null view or a null paint does nothing.
        if (textView != null && textView.getPaint() != null) {
            applyDefaultStroke(textView.getPaint());
        }
    }

    public static void applyStrokeToView(TextView textView, float width) {
        if (PatchProxy.proxy(new Object[]{textView, new Float(width)}, null, changeQuickRedirect, true, 30385,
                new Class[]{TextView.class, float.class}).isSupported) {
            return;
        }
        if (textView != null && textView.getPaint() != null) {
            applyStroke(textView.getPaint(), width);
        }
    }

    public static void applyDefaultStroke(TextPaint paint) {
        if (PatchProxy.proxy(new Object[]{paint}, null, changeQuickRedirect, true, 30386,
                new Class[]{TextPaint.class}).isSupported) {
            return;
        }
        // The default stroke width is 1.5 pixels.
        setStroke(paint, 1.5F);
    }

    public static void applyStroke(TextPaint paint, float stroke) {
        if (PatchProxy.proxy(new Object[]{paint, new Float(stroke)}, null, changeQuickRedirect, true, 30387,
                new Class[]{TextPaint.class, float.class}).isSupported) {
            return;
        }
        setStroke(paint, stroke);
    }
}
