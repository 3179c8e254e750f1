/*
 * Draws an emoticon bitmap as a fixed square inside text, centered on the middle of the font
 * rather than sitting on the baseline. getDrawable builds the bitmap drawable once from
 * EmoticonManager at the span's size and caches it. getSize reports that size as the width and,
 * when asked, sets the line metrics to the same square around the font center. draw translates the
 * canvas so the cached drawable, bounded at the origin, lands at that same spot.
 */
package ctrip.base.ui.emoticonkeyboard.emoticon.emoji.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.base.ui.emoticonkeyboard.emoticon.EmoticonManager;
import ctrip.base.ui.emoticonkeyboard.emoticon.bean.Emoticon;

/**
 * A span that draws an emoticon bitmap vertically centered on the text line.
 */
public final class EmojiSpan extends DynamicDrawableSpan {
    /**
     * Static hook read by each PatchProxy.proxy call here; when a call reports isSupported, its
     * result is used in place of the method body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;

    private final Emoticon emoticon;
    private final int size;

    /**
     * Created on the first getDrawable call and reused by every later draw, so the bitmap is
     * fetched once per span.
     */
    private Drawable deferredDrawable;

    public EmojiSpan(Emoticon emoticon, int size) {
        this.emoticon = emoticon;
        this.size = size;
    }

    /**
     * Float accessor for the constructor's pixel size; it does not take part in text measurement.
     */
    public float getSize() {
        return size;
    }

    @Override
    public void draw(@NonNull Canvas canvas, @NonNull CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (PatchProxy.proxy(new Object[]{canvas, text, new Integer(start), new Integer(end), new Float(x), new Integer(top), new Integer(y), new Integer(bottom), paint}, this, changeQuickRedirect, false, 31661, new Class[]{Canvas.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Float.TYPE, Integer.TYPE, Integer.TYPE, Integer.TYPE, Paint.class}).isSupported) {
            return;
        }
        Drawable drawableToBeDraw = getDrawable();
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Offset of the font's vertical center from the baseline: with ascent -40 and descent 10
        // this is 10 - 50 / 2 = -15, 15 px above the baseline.
        float canvasHeight = fontMetrics.descent - (fontMetrics.descent - fontMetrics.ascent) / 2.0f;
        // y is the baseline; subtracting half the size puts the square's top edge so its center
        // sits on the font center. With size 40 this gives y - 15 - 20 = y - 35. size / 2 is
        // integer division, so odd sizes round down.
        float translateY = y + canvasHeight - size / 2;
        // save and restore keep the translation from reaching anything drawn on this canvas
        // afterwards.
        canvas.save();
        canvas.translate(x, translateY);
        drawableToBeDraw.draw(canvas);
        canvas.restore();
    }

    @Override
    public Drawable getDrawable() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 31659, new Class[0]);
        if (result.isSupported) {
            return (Drawable) result.result;
        }
        if (deferredDrawable == null) {
            Bitmap emojiBitmap = EmoticonManager.getInstance().getEmojiBitmap(emoticon, size);
            deferredDrawable = new BitmapDrawable(emojiBitmap);
            // Bounds start at the origin, so draw's translate alone decides where the square
            // appears.
            deferredDrawable.setBounds(0, 0, size, size);
        }
        return deferredDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{paint, text, new Integer(start), new Integer(end), fm}, this, changeQuickRedirect, false, 31660, new Class[]{Paint.class, CharSequence.class, Integer.TYPE, Integer.TYPE, Paint.FontMetricsInt.class});
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        // fm is null when only the width is wanted; in that case only size is returned.
        if (fm != null) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float fontMetricsHeight = fontMetrics.descent - fontMetrics.ascent;
            float centerY = fontMetrics.ascent + fontMetricsHeight / 2;
            // With ascent -40 and descent 10 the center is -15; a 40 px emoji then gives ascent
            // -35 and descent 5. These values replace the text's metrics rather than widening
            // them.
            fm.ascent = (int) (centerY - size / 2);
            fm.top = fm.ascent;
            fm.descent = (int) (centerY + size / 2);
            fm.bottom = fm.descent;
        }
        return size;
    }
}
