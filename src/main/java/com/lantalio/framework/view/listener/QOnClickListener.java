package com.lantalio.framework.view.listener;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener wrapper that forwards clicks to the wrapped listener but drops a second click
 * on the same view within 500 ms, so a double tap does not run an action twice.
 */
public class QOnClickListener implements View.OnClickListener {
    private static final long MIN_INTERVAL_MS = 500;

    private final View.OnClickListener listener;
    private View lastView;
    private long lastClickTime;

    public QOnClickListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (v == lastView && now - lastClickTime < MIN_INTERVAL_MS) {
            return;
        }
        lastView = v;
        lastClickTime = now;
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
