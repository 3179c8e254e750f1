package com.evvemex.csg.lv5.sdk.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melsalio.core.DetectViewCallback;
import com.melsalio.core.StatusBarColorCallback;

/**
 * Cover of the flash liveness page: fills the screen with the foreground colour except a round
 * hole for the face, and draws the progress as an arc around the hole. The frame/line/eye images
 * are shown while scanning and hidden when finished.
 */
public class LoadingCoverView extends View {
    /** What the cover currently shows. */
    public enum Status { SCANNING, PROGRESSING, FINISH }

    public ImageView frameView;
    public ImageView lineView;
    public ImageView eyeView;
    /** Progress 0..100, written by the progress animator too. */
    public float progress;
    public Status status = Status.SCANNING;

    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path holePath = new Path();
    private int foregroundColor = Color.WHITE;
    private float coverProgress = 1f;
    private int hintColor;
    private boolean loading = true;
    private DetectViewCallback progressCallback;
    private StatusBarColorCallback statusBarColorCallback;

    public LoadingCoverView(Context context) {
        this(context, null);
    }

    public LoadingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        linePaint.setColor(Color.GREEN);
    }

    /** Page to report to; kept for the page's progress hooks. */
    public void setmProgressCallback(DetectViewCallback callback) {
        this.progressCallback = callback;
    }

    public void setStatusBarColorCallback(StatusBarColorCallback callback) {
        this.statusBarColorCallback = callback;
    }

    /** Colour of the cover around the face hole; also passed on as the status bar colour. */
    public void setForegroundColor(int color) {
        foregroundColor = color;
        if (statusBarColorCallback != null) {
            statusBarColorCallback.setStatusBarColor(color);
        }
        invalidate();
    }

    /** Same as setForegroundColor(int) for a colour given as text, e.g. "#FFFFFF". */
    public void setForegroundColor(String color) {
        try {
            setForegroundColor(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            // An unreadable colour leaves the cover as it is.
        }
    }

    /** Sets the progress (0..100) drawn as the arc around the face hole. */
    public void setProgress(float progress) {
        this.progress = progress;
        status = Status.PROGRESSING;
        invalidate();
    }

    /** 1 draws the hole outline in a warning colour, 0 in the normal one. */
    public void setHintColor(int hint) {
        hintColor = hint;
        invalidate();
    }

    public void setProgressLineColor(int color) {
        linePaint.setColor(color);
        invalidate();
    }

    /** Fraction 0..1 of the screen the cover takes; redraws now when asked. */
    public void setCoverProgress(float coverProgress, boolean redraw) {
        this.coverProgress = coverProgress;
        if (redraw) {
            invalidate();
        }
    }

    public void showScanning() {
        status = Status.SCANNING;
        setImagesVisible(View.VISIBLE);
        invalidate();
    }

    public void showFinish() {
        status = Status.FINISH;
        setImagesVisible(View.GONE);
        invalidate();
    }

    /** Stops the scanning look; the progress arc stays. */
    public void stopLoading() {
        loading = false;
        setImagesVisible(View.GONE);
        invalidate();
    }

    /**
     * Layout for the camera view: full cover width, height kept to the preview's aspect ratio,
     * centred on the face hole.
     */
    public RelativeLayout.LayoutParams getCameraLayoutParams(int previewHeight, int previewWidth) {
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        int longSide = Math.max(previewHeight, previewWidth);
        int shortSide = Math.min(previewHeight, previewWidth);
        int height = shortSide > 0 ? (int) (width * (float) longSide / shortSide) : width;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (getHeight() * 0.4f) - height / 2;
        return params;
    }

    private void setImagesVisible(int visibility) {
        if (frameView != null) frameView.setVisibility(visibility);
        if (lineView != null) lineView.setVisibility(visibility);
        if (eyeView != null) eyeView.setVisibility(visibility);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() * 0.4f;
        float radius = getWidth() * 0.35f * (coverProgress <= 0 ? 1f : Math.min(1f, coverProgress + 0.5f));
        holePath.reset();
        holePath.setFillType(Path.FillType.EVEN_ODD);
        holePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        holePath.addCircle(cx, cy, radius, Path.Direction.CW);
        coverPaint.setColor(foregroundColor);
        canvas.drawPath(holePath, coverPaint);
        int lineColor = linePaint.getColor();
        if (hintColor == 1) {
            linePaint.setColor(Color.RED);
        }
        if (status != Status.SCANNING || !loading) {
            canvas.drawArc(cx - radius, cy - radius, cx + radius, cy + radius, -90, 360 * progress / 100f,
                    false, linePaint);
        }
        linePaint.setColor(lineColor);
    }
}
