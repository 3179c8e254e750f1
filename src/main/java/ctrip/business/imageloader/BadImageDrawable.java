/*
 * Paints a debug overlay for an image: a translucent red fill with the view size, the image size
 * and a ratio written in the top right corner. All values are fixed in the constructor, and draw
 * only reads them.
 */
package ctrip.business.imageloader;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import ctrip.foundation.util.DeviceUtil;

import java.util.Locale;

public class BadImageDrawable extends Drawable {
    public static ChangeQuickRedirect changeQuickRedirect;
    private final int viewWidth;
    private final int viewHeight;
    private final int imageWidth;
    private final int imageHeight;
    private final float ratio;
    private final Paint inspectPaint;
    private final int textSize;

    public BadImageDrawable(int viewWidth, int viewHeight, int imageWidth, int imageHeight, float ratio) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.ratio = ratio;
        // Small text for narrow or short views: width is compared against 50 dp converted to
        // pixels, height against 60 raw pixels; textSize also sets the line spacing in draw.
        if (viewWidth < DeviceUtil.getPixelFromDip(50) || viewHeight < 60) {
            textSize = 10;
        } else {
            textSize = 25;
        }
        inspectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        inspectPaint.setTextSize(textSize);
        inspectPaint.setTextAlign(Paint.Align.RIGHT);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 38577, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        canvas.drawColor(Color.parseColor("#88ff0000"));
        // The translate is undone by restore, so only the text is shifted and the canvas is left
        // as it was given.
        canvas.save();
        canvas.translate(viewWidth - 5, 0);
        inspectPaint.setColor(Color.WHITE);
        // Right-aligned at x 0 after the shift, so the text ends 5 px from the right edge;
        // baselines are textSize, twice it and three times it, e.g. 25, 50 and 75.
        canvas.drawText(viewWidth + " x " + viewHeight, 0, textSize, inspectPaint);
        
        inspectPaint.setColor(Color.YELLOW);
        canvas.drawText(imageWidth + " x " + imageHeight, 0, textSize * 2, inspectPaint);
        // One decimal with a trailing x, e.g. a ratio of 3.26 prints as 3.3x.
        canvas.drawText(String.format(Locale.CHINA, "%.1fx", ratio), 0, textSize * 3, inspectPaint);

        canvas.restore();
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
