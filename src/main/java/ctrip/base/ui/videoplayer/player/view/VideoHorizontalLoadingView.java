/*
 * Draws a looping loading bar: a horizontal line that grows outward from the center to the full
 * view width and fades as it grows, every 800 ms. startAnimator drives an int offset from 0 to the
 * width; each update stores it and invalidates, and onDraw turns offset into line length and
 * alpha. Size comes from onMeasure, which honors only exact specs and otherwise uses the screen
 * width and a 2 dp height. startAnimator reads the size when it starts, so calling it before
 * measurement uses those defaults. Apart from the constructors and setColor, each method first
 * calls PatchProxy.proxy and skips its own body when isSupported is set.
 */
package ctrip.base.ui.videoplayer.player.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.util.DeviceUtil;

public class VideoHorizontalLoadingView extends View {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Six hex digits with no leading '#'. onDraw prefixes '#' and a two-digit alpha to build
     * #AARRGGBB.
     */
    private String mColor = "ffffff";
    private final int defaultLineHeight = DeviceUtil.getPixelFromDip(2f);
    private final int defaultLineWidth = DeviceUtil.getScreenWidth();
    private int mHeight = defaultLineHeight;
    private int mWidth = defaultLineWidth;
    private Paint paint = new Paint();
    private ValueAnimator valueAnimator;
    /**
     * Current line length in pixels, written by the animator and read in onDraw.
     */
    private int offset;

    public VideoHorizontalLoadingView(Context context) {
        this(context, null, 0);
    }

    public VideoHorizontalLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoHorizontalLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(defaultLineHeight);
        paint.setAntiAlias(true);
    }

    /**
     * Only an EXACTLY spec is honored; AT_MOST and UNSPECIFIED fall back to the default.
     */
    public int getSize(int defaultSize, int measureSpec) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{new Integer(defaultSize), new Integer(measureSpec)}, this, changeQuickRedirect, false, 36623, new Class[]{int.class, int.class});
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            return size;
        } else {
            return defaultSize;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (PatchProxy.proxy(new Object[]{canvas}, this, changeQuickRedirect, false, 36624, new Class[]{Canvas.class}).isSupported) {
            return;
        }
        super.onDraw(canvas);
        // Alpha falls as the line grows and is then clamped to 30..225. Offset 0 gives 255, capped
        // to 225; with width 1080 and offset 540 it gives 255 - 112 = 143; at full width it gives
        // 30. The floor of 30 also keeps the hex string two digits long.
        int alpha = 255 - (offset * 225 / mWidth);
        alpha = alpha > 225 ? 225 : alpha;
        try {
            String alphaStr = Integer.toHexString(alpha < 30 ? 30 : alpha);
            String finalColor = "#" + alphaStr + mColor;
            // A malformed color string is caught here, leaving the paint with its previous color.
            paint.setColor(Color.parseColor(finalColor));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The line is centered horizontally with length offset and drawn at y = mHeight.
        canvas.drawLine(mWidth / 2 - offset / 2, mHeight, mWidth / 2 + offset / 2, mHeight, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (PatchProxy.proxy(new Object[]{new Integer(widthMeasureSpec), new Integer(heightMeasureSpec)}, this, changeQuickRedirect, false, 36622, new Class[]{int.class, int.class}).isSupported) {
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getSize(defaultLineWidth, widthMeasureSpec);
        mHeight = getSize(defaultLineHeight, heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    public void setColor(String color) {
        this.mColor = color;
    }

    public void startAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36620, new Class[0]).isSupported) {
            return;
        }
        // A restart replaces any running animator, so two never drive offset at once.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            stopAnimator();
        }
        // Stroke width and the animated range are taken from the size at this moment; a later
        // re-measure does not change a running animation.
        paint.setStrokeWidth(mHeight);
        valueAnimator = ValueAnimator.ofInt(0, mWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 36625, new Class[]{ValueAnimator.class}).isSupported) {
                    return;
                }

                offset = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.setDuration(800);
        valueAnimator.start();
    }

    public void stopAnimator() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 36621, new Class[0]).isSupported) {
            return;
        }
        if (valueAnimator != null) {
            // Listeners are removed before cancel, so no further update writes offset. The last
            // offset stays and is not redrawn until something else invalidates the view.
            valueAnimator.setRepeatCount(0);
            valueAnimator.removeAllUpdateListeners();
            valueAnimator.cancel();
            valueAnimator = null;
        }
    }
}
