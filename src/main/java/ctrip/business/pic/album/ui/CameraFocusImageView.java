package ctrip.business.pic.album.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus ring of the filter camera: on a tap it appears around the tapped point and shrinks,
 * then turns green when focus succeeded or red when it failed, and fades away.
 */
public class CameraFocusImageView extends View {
    private static final int COLOR_FOCUSING = Color.WHITE;
    private static final int COLOR_SUCCESS = Color.parseColor("#FF4CD964");
    private static final int COLOR_FAILED = Color.parseColor("#FFFF3B30");
    private static final long HIDE_DELAY_MS = 800;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable mHideTask = new Runnable() {
        @Override
        public void run() {
            animate().alpha(0f).setDuration(200).start();
        }
    };
    private Point mFocusPoint;

    public CameraFocusImageView(Context context) {
        this(context, null);
    }

    public CameraFocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setAlpha(0f);
    }

    /** Shows the ring at point (in this view's coordinates) and shrinks it in. */
    public void startFocus(Point point) {
        mFocusPoint = point;
        mPaint.setColor(COLOR_FOCUSING);
        removeCallbacks(mHideTask);
        animate().cancel();
        setAlpha(1f);
        setScaleX(1.4f);
        setScaleY(1.4f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        invalidate();
    }

    public void onFocusSuccess() {
        finish(COLOR_SUCCESS);
    }

    public void onFocusFailed() {
        finish(COLOR_FAILED);
    }

    private void finish(int color) {
        mPaint.setColor(color);
        invalidate();
        removeCallbacks(mHideTask);
        postDelayed(mHideTask, HIDE_DELAY_MS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFocusPoint == null) {
            return;
        }
        float radius = 36 * getResources().getDisplayMetrics().density;
        setPivotX(mFocusPoint.x);
        setPivotY(mFocusPoint.y);
        canvas.drawCircle(mFocusPoint.x, mFocusPoint.y, radius, mPaint);
    }
}
