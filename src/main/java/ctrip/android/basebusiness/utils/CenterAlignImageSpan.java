/*
 * An ImageSpan whose draw centres the drawable vertically on the text line rather than sitting it
 * on the baseline. It does this by translating the canvas to a computed top edge before drawing.
 */
package ctrip.android.basebusiness.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

/**
 * 图片垂直居中处理
 */
public class CenterAlignImageSpan extends ImageSpan {
    public static ChangeQuickRedirect changeQuickRedirect;

    public CenterAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    public CenterAlignImageSpan(Bitmap b) {
        super(b);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text,
                     int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 8841, new Class[]{Canvas.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Paint.class}).isSupported) {
            return;
        }
        Drawable b = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // (y + descent + y + ascent) / 2 is the middle of the glyph box around baseline y;
        // subtracting half the drawable's bottom bound centres it there. E.g. y=100, ascent=-40
        // and descent=10 give 85; a bottom bound of 30 gives transY 70.
        int transY = (y + fm.descent + y + fm.ascent) / 2 - b.getBounds().bottom / 2;
        // save/restore keeps the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
