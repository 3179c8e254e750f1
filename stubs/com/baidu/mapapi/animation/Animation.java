// Stand-in for the Baidu Map SDK (com.baidu.mapapi, not served by any registry); called members only.
package com.baidu.mapapi.animation;

import com.baidu.mapapi.map.Marker;

/** A marker animation. With no renderer, running it applies the end state and reports start and end. */
public abstract class Animation {
    /** How a repeated animation restarts. */
    public enum RepeatMode {
        RESTART, REVERSE
    }

    /** Reports the progress of an animation. */
    public interface AnimationListener {
        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();
    }

    protected long duration;
    protected int repeatCount;
    protected RepeatMode repeatMode = RepeatMode.RESTART;
    protected AnimationListener listener;
    private boolean cancelled;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public void setRepeatMode(RepeatMode repeatMode) {
        this.repeatMode = repeatMode;
    }

    public void setAnimationListener(AnimationListener listener) {
        this.listener = listener;
    }

    public void cancel() {
        cancelled = true;
        if (listener != null) listener.onAnimationCancel();
    }

    /** Applies the end state of this animation to the marker. */
    protected abstract void applyEnd(Marker marker);

    /** Called by Marker.startAnimation. */
    public void runOn(Marker marker) {
        cancelled = false;
        if (listener != null) listener.onAnimationStart();
        applyEnd(marker);
        if (!cancelled && listener != null) listener.onAnimationEnd();
    }
}
