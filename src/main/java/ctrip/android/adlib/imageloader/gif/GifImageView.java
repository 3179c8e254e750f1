/*
 * Decodes GIF bytes into a Movie and draws the frame for the time elapsed since the first draw.
 * The image is scaled to cover the view and centred, so the overflow is cropped. setBytes and
 * startAnimation reset the start time. onDraw schedules the next frame only while animating is set
 * and the loop limit is not reached, so stopAnimation simply stops that scheduling.
 */
package ctrip.android.adlib.imageloader.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that plays a GIF given as bytes (decoded with android.graphics.Movie), scaled to cover
 * the view.
 */
public class GifImageView extends ImageView {
    private Movie movie;
    private int loopCount;
    /**
     * Zero means "not started"; the next onDraw stores the current uptime here.
     */
    private long startTime;
    private boolean animating;

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets the GIF data; loopCount is how many times it plays (0 or less: forever).
     */
    public void setBytes(byte[] bytes, int loopCount) {
        // setBytes does not set animating, so a new GIF shows one frame until startAnimation is
        // called.
        this.movie = bytes == null ? null : Movie.decodeByteArray(bytes, 0, bytes.length);
        this.loopCount = loopCount;
        this.startTime = 0;
        invalidate();
    }

    public void startAnimation() {
        // Without decoded data, animating stays false, so no redraw loop starts.
        animating = movie != null;
        startTime = 0;
        invalidate();
    }

    public void stopAnimation() {
        animating = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }
        // A GIF with no reported duration is treated as lasting 1000 ms, which also avoids a
        // modulo by zero below.
        int duration = movie.duration() > 0 ? movie.duration() : 1000;
        long elapsed = now - startTime;
        // Example: with loopCount 3 and a 500 ms duration, playback is finished once 1500 ms have
        // passed, and the last frame (499) stays on screen.
        boolean finished = loopCount > 0 && elapsed >= (long) duration * loopCount;
        movie.setTime(finished ? duration - 1 : (int) (elapsed % duration));
        // The larger ratio makes the image cover the view. A 100x100 GIF in a 200x100 view gets
        // scale 2, is drawn 200x200, and is shifted up 50 px, so the top and bottom are cropped.
        float scale = Math.max(getWidth() / (float) movie.width(), getHeight() / (float) movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        if (animating && !finished) {
            // Asks for another draw on the next animation frame, which keeps playback going.
            postInvalidateOnAnimation();
        }
    }
}
