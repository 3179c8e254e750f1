/*
 * Draws a verify challenge: the background, decoded from Base64 and scaled to the view's width,
 * and the puzzle piece at the same scale, moved sideways by the linked seek bar's progress.
 * setImageData loads the images, STATE_IMAGE_START clears them, and every state change redraws.
 * The height follows the background's aspect ratio, or is half the width while no background is
 * loaded.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.lantalio.patch.view.verify.source.result.VerifyImageResult;
import com.lantalio.patch.view.verify.state.Observer;
import com.lantalio.patch.view.verify.state.VerifyState;

/**
 * Picture of the slide verification: the background with its hole, scaled to the view's width,
 * and the puzzle piece drawn at the slider's position (progress of the seek bar).
 */
public class VertifyImage extends View implements Observer {
    private static final String TAG = "VertifyImage";

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final RectF dst = new RectF();
    /**
     * Source of the piece's horizontal position; without it the piece stays at the left edge.
     */
    private VerifySeekBar seekBar;
    private Bitmap background;
    private Bitmap piece;
    /**
     * The piece's top offset in background pixels, multiplied by the scale when drawn.
     */
    private int pieceTop;

    public VertifyImage(Context context) {
        super(context);
    }

    public VertifyImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void setSeekBar(VerifySeekBar seekBar) {
        this.seekBar = seekBar;
    }

    /** Shows a new challenge (Base64 images); unreadable images leave the view empty. */
    public void setImageData(VerifyImageResult.Data data) {
        background = data == null ? null : decode(data.getBgImage());
        piece = data == null ? null : decode(data.getSliderImage());
        pieceTop = data == null ? 0 : data.getSliderTop();
        // requestLayout is needed because the measured height depends on the new background's
        // aspect ratio.
        requestLayout();
        invalidate();
    }

    private static Bitmap decode(String base64) {
        if (base64 == null) {
            return null;
        }
        try {
            // Any text up to a comma, such as a data-URI header, is skipped and only the rest is
            // decoded.
            int comma = base64.indexOf(',');
            byte[] bytes = Base64.decode(comma >= 0 ? base64.substring(comma + 1) : base64, Base64.DEFAULT);
            // decodeByteArray returns null for bytes that are not an image, which also leaves that
            // image missing.
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "bad image data", e);
            return null;
        }
    }

    @Override
    public void updateState(VerifyState verifyState) {
        if (verifyState == VerifyState.STATE_IMAGE_START) {
            background = null;
            piece = null;
        }
        // Every state change redraws, picking up the seek bar's current progress.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With width 600 and a 300x150 background the height is 600*150/300 = 300; integer
        // division drops any fraction.
        int height = background != null && background.getWidth() > 0
                ? width * background.getHeight() / background.getWidth() : width / 2;
        // resolveSize keeps the height within an exact or at-most limit from the parent.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (background == null) {
            canvas.drawColor(0xFFF0F0F0);
            return;
        }
        // The scale maps background pixels to view pixels: a 300 px wide background in a 600 px
        // view gives 2.0.
        float scale = (float) getWidth() / background.getWidth();
        dst.set(0, 0, getWidth(), background.getHeight() * scale);
        canvas.drawBitmap(background, new Rect(0, 0, background.getWidth(), background.getHeight()), dst, paint);
        if (piece != null) {
            float pieceWidth = piece.getWidth() * scale;
            // Progress over max gives 0 to 1; a missing seek bar or max of 0 pins the piece to the
            // left edge.
            float fraction = seekBar == null || seekBar.getMax() == 0 ? 0 : (float) seekBar.getProgress() / seekBar.getMax();
            // The piece travels the view width minus its own width, so at full progress its right
            // edge meets the view's right edge; with width 600 and a 60 px piece at scale 2 (120),
            // half progress gives left 0.5*480 = 240.
            float left = fraction * (getWidth() - pieceWidth);
            float top = pieceTop * scale;
            dst.set(left, top, left + pieceWidth, top + piece.getHeight() * scale);
            canvas.drawBitmap(piece, new Rect(0, 0, piece.getWidth(), piece.getHeight()), dst, paint);
        }
    }
}
