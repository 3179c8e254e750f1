package com.lantalio.framework.view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.react.R;

/**
 * Page loading indicator: an animal image (id pub_fw_loading_view_camel) running on a
 * scrolling ground line (id marquee_view, a {@link MarqueeView}) with a loading text above.
 * The longer loading takes, the faster the ground scrolls: from {@link #setTimeToRunfast} ms
 * after being shown it runs fast, from {@link #setTimeToRunVeryfast} ms very fast.
 */
public class LoadingView extends FrameLayout {

    private static final float SPEED_FAST = 2f;
    private static final float SPEED_VERY_FAST = 3f;

    private final ImageView imgCamel;
    private final MarqueeView marqueeView;
    private TextView tvLoadingText;
    private float normalSpeed;
    private int timeToRunfast = -1;
    private int timeToRunVeryfast = -1;
    private long shownAt = 0;

    private final Runnable updateSpeed = new Runnable() {
        @Override
        public void run() {
            applySpeed();
        }
    };

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;

        tvLoadingText = new TextView(context);
        tvLoadingText.setText("Loading...");
        tvLoadingText.setGravity(Gravity.CENTER);
        addView(tvLoadingText, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));

        imgCamel = new ImageView(context);
        imgCamel.setId(R.id.pub_fw_loading_view_camel);
        LayoutParams camelParams = new LayoutParams((int) (40 * density), (int) (40 * density),
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        camelParams.topMargin = (int) (20 * density);
        addView(imgCamel, camelParams);

        marqueeView = new MarqueeView(context);
        marqueeView.setId(R.id.marquee_view);
        LayoutParams marqueeParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        marqueeParams.topMargin = (int) (62 * density);
        addView(marqueeView, marqueeParams);
        normalSpeed = marqueeView.getSpeed();
    }

    /** Puts the given view in place of the current loading text view. */
    public void setTvLoadingText(TextView textView) {
        if (textView == null || textView == tvLoadingText) {
            return;
        }
        int index = indexOfChild(tvLoadingText);
        ViewGroup.LayoutParams params = tvLoadingText.getLayoutParams();
        removeView(tvLoadingText);
        tvLoadingText = textView;
        addView(textView, index, params);
    }

    /** Milliseconds after showing from which the ground scrolls fast; negative: never. */
    public void setTimeToRunfast(int millis) {
        timeToRunfast = millis;
        applySpeed();
    }

    /** Milliseconds after showing from which the ground scrolls very fast; negative: never. */
    public void setTimeToRunVeryfast(int millis) {
        timeToRunVeryfast = millis;
        applySpeed();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this && visibility == VISIBLE) {
            shownAt = SystemClock.uptimeMillis();
            applySpeed();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(updateSpeed);
        super.onDetachedFromWindow();
    }

    /** Sets the speed for the time shown so far and schedules the next change. */
    private void applySpeed() {
        removeCallbacks(updateSpeed);
        if (shownAt == 0) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - shownAt;
        float factor = 1f;
        long next = -1;
        if (timeToRunVeryfast >= 0 && elapsed >= timeToRunVeryfast) {
            factor = SPEED_VERY_FAST;
        } else if (timeToRunfast >= 0 && elapsed >= timeToRunfast) {
            factor = SPEED_FAST;
            if (timeToRunVeryfast >= 0) {
                next = timeToRunVeryfast - elapsed;
            }
        } else if (timeToRunfast >= 0) {
            next = timeToRunfast - elapsed;
        } else if (timeToRunVeryfast >= 0) {
            next = timeToRunVeryfast - elapsed;
        }
        marqueeView.setSpeed(normalSpeed * factor);
        if (next >= 0) {
            postDelayed(updateSpeed, next);
        }
    }
}
