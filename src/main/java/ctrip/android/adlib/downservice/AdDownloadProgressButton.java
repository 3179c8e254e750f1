/*
 * A TextView that draws a progress bar and an optional outline behind its own text. Callers set
 * the state and the text; setProgressText also sets the percentage the bar fills to. Each setter
 * calls invalidate, and onDraw reads state, progress and showBorder to decide what to paint.
 */
package ctrip.android.adlib.downservice;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Download button of the app-download dialog: shows its text over a bar filled to the download
 * progress. States: 0 not started, 1 downloading, 2 paused, 4 downloaded (install), 5 resumed.
 */
public class AdDownloadProgressButton extends TextView {
    public static final int STATE_NORMAL = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_FINISH = 4;
    public static final int STATE_RESUME = 5;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int state = STATE_NORMAL;
    /**
     * Percentage, kept between 0 and 100 by setProgressText.
     */
    private float progress;
    private boolean showBorder = true;

    public AdDownloadProgressButton(Context context) {
        this(context, null);
    }

    public AdDownloadProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        barPaint.setColor(Color.parseColor("#4D0086F6"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2);
        borderPaint.setColor(Color.parseColor("#0086F6"));
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setCurrentText(CharSequence text) {
        setText(text);
    }

    /**
     * Shows text with the progress in percent (0-100) and fills the bar to it.
     */
    public void setProgressText(String text, float progress) {
        // Clamped so the bar never overflows: 120 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        // The cast truncates: "Downloading " with 42.7 shows "Downloading 42%".
        setText(text + (int) this.progress + "%");
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar shows only while downloading, paused or resumed; in the normal and finished
        // states it is hidden even if progress was set.
        if (state == STATE_DOWNLOADING || state == STATE_PAUSE || state == STATE_RESUME) {
            // With a width of 300 px and progress 42, the bar ends at x = 126.
            rect.set(0, 0, getWidth() * progress / 100f, getHeight());
            canvas.drawRect(rect, barPaint);
        }
        if (showBorder) {
            // Inset by 1 px because the 2 px stroke is centred on the rectangle's edge, which
            // keeps the whole outline inside the view.
            rect.set(1, 1, getWidth() - 1, getHeight() - 1);
            canvas.drawRect(rect, borderPaint);
        }
        // The text is drawn last, so it stays on top of the bar and the outline.
        super.onDraw(canvas);
    }
}
