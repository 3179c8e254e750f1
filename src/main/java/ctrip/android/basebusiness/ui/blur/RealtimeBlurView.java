/*
 * A pre-draw listener registered on the window's decor view does the blurring before each frame.
 * When the view is shown and prepare() succeeds, it renders the decor into bitmapToBlur, blurs
 * that into blurredBitmap and invalidates; onDraw then stretches the result over the view.
 * prepare() sizes the bitmaps and re-prepares the blur engine whenever the size or radius changes,
 * and it releases everything when blurring cannot run. isRendering stops the view from painting
 * itself into its own input.
 */
package ctrip.android.basebusiness.ui.blur;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * View that shows a blurred copy of what lies behind it in its window, tinted with an overlay
 * colour. Before each frame the window content under the view is drawn into a bitmap scaled down
 * by downsampleFactor, blurred (AndroidStockBlurImpl) and drawn by drawBlurredBitmap, which
 * subclasses may override to shape it.
 */
public class RealtimeBlurView extends View {
    /**
     * Defaults: the bitmap is a quarter of the view's size, and the radius is given in view
     * pixels, which prepare divides by the downsample factor.
     */
    private float downsampleFactor = 4f;
    private int overlayColor = 0x55FFFFFF;
    private float blurRadius = 10f;

    private final BlurImpl blurImpl = new AndroidStockBlurImpl();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect srcRect = new Rect();
    private final Rect dstRect = new Rect();
    private Bitmap bitmapToBlur;
    private Bitmap blurredBitmap;
    private Canvas blurringCanvas;
    /**
     * dirty means the radius or factor changed and the engine must be prepared again. blurReady
     * records whether the last engine prepare succeeded. blurredOnce records whether a blur has
     * been made since the bitmaps were last created.
     */
    private boolean dirty = true;
    private boolean isRendering;
    private boolean blurReady;
    private View decorView;
    private boolean openRealtimeDraw = true;
    private boolean blurredOnce;

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // With openRealtimeDraw false, only the first frame after the bitmaps are created is
            // blurred; new bitmaps after a resize reset blurredOnce, so the view blurs once more.
            if (isShown() && (openRealtimeDraw || !blurredOnce) && prepare()) {
                blurredOnce = true;
                int[] location = new int[2];
                int[] decorLocation = new int[2];
                getLocationOnScreen(location);
                decorView.getLocationOnScreen(decorLocation);
                // The decor's offset relative to this view, so translating by it brings the area
                // under the view to the bitmap's origin; for example, a view at screen (0, 300)
                // with the decor at (0, 0) gives y = -300.
                int x = decorLocation[0] - location[0];
                int y = decorLocation[1] - location[1];
                // Starts each frame from the overlay's RGB at zero alpha, so areas the decor does
                // not paint stay transparent.
                bitmapToBlur.eraseColor(overlayColor & 0x00FFFFFF);
                int save = blurringCanvas.save();
                // decorView.draw also walks this view, so draw() checks isRendering and skips it
                // during this pass.
                isRendering = true;
                try {
                    // The scale maps view coordinates into the smaller bitmap: a 400x800 view with
                    // a 100x200 bitmap gives a scale of 0.25 before the translate is applied.
                    blurringCanvas.scale(1f * bitmapToBlur.getWidth() / getWidth(), 1f * bitmapToBlur.getHeight() / getHeight());
                    blurringCanvas.translate(x, y);
                    decorView.draw(blurringCanvas);
                } catch (RuntimeException e) {
                    // drawing the window into a bitmap can fail for hardware-only content
                } finally {
                    isRendering = false;
                    // Restoring undoes the scale and translate, so the next frame starts again
                    // from the identity.
                    blurringCanvas.restoreToCount(save);
                }
                blurImpl.blur(bitmapToBlur, blurredBitmap);
                invalidate();
            }
            // Returns true in every case, so the frame always goes on to draw.
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        super(context);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBlurRadius(float radius) {
        // A radius change only marks the engine dirty; the bitmaps are kept, because their size
        // also depends on the downsample factor.
        if (blurRadius != radius) {
            blurRadius = radius;
            dirty = true;
            invalidate();
        }
    }

    /** How much smaller than the view the blurred bitmap is (larger is cheaper and softer). */
    public void setDownsampleFactor(float factor) {
        if (factor <= 0) {
            throw new IllegalArgumentException("Downsample factor must be greater than 0.");
        }
        if (downsampleFactor != factor) {
            downsampleFactor = factor;
            dirty = true;
            // A new factor changes the bitmap size, so the old bitmaps are freed at once.
            releaseBitmap();
            invalidate();
        }
    }

    /** With false, the background is blurred once and not again on each frame. */
    public void setOpenRealtimeDraw(boolean open) {
        // Nothing is invalidated here; the new mode takes effect on the next pre-draw.
        openRealtimeDraw = open;
    }

    public void setOverlayColor(int color) {
        if (overlayColor != color) {
            overlayColor = color;
            invalidate();
        }
    }

    private boolean prepare() {
        // A zero radius, a view not yet laid out, or no decor view frees the bitmaps and the
        // engine, and skips blurring.
        if (blurRadius == 0 || getWidth() == 0 || getHeight() == 0 || decorView == null) {
            release();
            return false;
        }
        // The radius is scaled into bitmap pixels and capped at 25 by shrinking the bitmap
        // further. Example: blurRadius 200 with factor 4 gives 50, which is over 25, so factor
        // becomes 4*50/25 = 8 and radius becomes 25; a 400x800 view then gets a 50x100 bitmap.
        float radius = blurRadius / downsampleFactor;
        float factor = downsampleFactor;
        if (radius > 25) {
            factor = factor * radius / 25;
            radius = 25;
        }
        // At least 1 px each way, since Bitmap.createBitmap rejects a zero width or height.
        int width = Math.max(1, (int) (getWidth() / factor));
        int height = Math.max(1, (int) (getHeight() / factor));
        boolean dirtyBitmap = dirty;
        if (blurringCanvas == null || blurredBitmap == null || blurredBitmap.getWidth() != width
                || blurredBitmap.getHeight() != height) {
            dirtyBitmap = true;
            releaseBitmap();
            bitmapToBlur = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            blurringCanvas = new Canvas(bitmapToBlur);
            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }
        // The engine is prepared only for new bitmaps, a changed radius or an earlier failed
        // prepare. When it fails, dirty stays set and the method returns false, so the next frame
        // tries again.
        if (dirtyBitmap || !blurReady) {
            blurReady = blurImpl.prepare(getContext(), bitmapToBlur, radius);
            if (!blurReady) {
                return false;
            }
            dirty = false;
        }
        return true;
    }

    private void releaseBitmap() {
        if (bitmapToBlur != null) {
            bitmapToBlur.recycle();
            bitmapToBlur = null;
        }
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        blurringCanvas = null;
        // Reset so that, with realtime drawing off, new bitmaps still get one blur.
        blurredOnce = false;
    }

    private void release() {
        releaseBitmap();
        // blurReady is cleared along with the engine, so the next prepare() initialises it again.
        blurImpl.release();
        blurReady = false;
    }

    private View findDecorView() {
        Context ctx = getContext();
        // Unwraps the ContextWrapper chain until an Activity is found and uses its window's decor;
        // with no Activity it falls back to this view's root view.
        while (ctx instanceof ContextWrapper) {
            if (ctx instanceof Activity) {
                return ((Activity) ctx).getWindow().getDecorView();
            }
            ctx = ((ContextWrapper) ctx).getBaseContext();
        }
        return getRootView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The listener sits on the decor's observer so it fires for the whole window;
        // onDetachedFromWindow must remove it from the same decorView.
        decorView = findDecorView();
        if (decorView != null) {
            decorView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (decorView != null) {
            decorView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        // Frees the bitmaps and the engine; prepare() creates them again after the view is
        // reattached.
        release();
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // skip drawing this view while it renders the window into its own bitmap
        if (!isRendering) {
            super.draw(canvas);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // blurredBitmap is null before the first blur, and then only the overlay colour is
        // painted.
        drawBlurredBitmap(canvas, blurredBitmap, overlayColor);
    }

    /** Draws the blurred bitmap over the whole view, then the overlay colour. */
    protected void drawBlurredBitmap(Canvas canvas, Bitmap blurredBitmap, int overlayColor) {
        dstRect.set(0, 0, getWidth(), getHeight());
        if (blurredBitmap != null) {
            srcRect.set(0, 0, blurredBitmap.getWidth(), blurredBitmap.getHeight());
            // The small bitmap is stretched from srcRect to dstRect, for example from 100x200 up
            // to a 400x800 view.
            canvas.drawBitmap(blurredBitmap, srcRect, dstRect, null);
        }
        paint.setColor(overlayColor);
        canvas.drawRect(dstRect, paint);
    }
}
