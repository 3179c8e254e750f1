/*
 * Watches the touches an activity routes through dispatchTouchEvent for a fast rightward swipe and
 * turns it into onBackPressed, while passing every event on unchanged. A VelocityTracker lives
 * from ACTION_DOWN until ACTION_UP or ACTION_CANCEL. canFlip gates the watching, and onCreate and
 * onSaveInstanceState carry it across recreation.
 */
package com.lantalio.framework.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * "Swipe right to go back" for an activity: the activity passes every touch through
 * dispatchTouchEvent; a fast rightward swipe that is mostly horizontal calls onBackPressed.
 * Can be turned off (setCanFlip); the setting survives recreation.
 */
public class FlipActivityHelper {
    private static final String KEY_CAN_FLIP = "flip_helper_can_flip";

    private final Activity activity;
    private final int touchSlop;
    private final int minFlingVelocity;
    private boolean canFlip = true;
    private VelocityTracker tracker;
    private float downX;
    private float downY;

    public FlipActivityHelper(Activity activity) {
        this.activity = activity;
        ViewConfiguration config = ViewConfiguration.get(activity);
        touchSlop = config.getScaledTouchSlop();
        // The swipe must reach 8 times the system's minimum fling speed, so only a deliberate
        // flick counts, not a slow drag.
        minFlingVelocity = config.getScaledMinimumFlingVelocity() * 8;
    }

    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            // The current value (true) is the fallback, so a bundle without the key leaves
            // flipping on.
            canFlip = bundle.getBoolean(KEY_CAN_FLIP, canFlip);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_CAN_FLIP, canFlip);
    }

    public boolean isCanFlip() {
        return canFlip;
    }

    public void setCanFlip(boolean canFlip) {
        this.canFlip = canFlip;
    }

    /** Lets the window handle the touch (as Activity does), watching for the back swipe. */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canFlip) {
            watch(ev);
        }
        // Watching never consumes the event: the window gets it first, and the activity's
        // onTouchEvent runs only when no view handled it, as in Activity's own dispatch.
        if (activity.getWindow().superDispatchTouchEvent(ev)) {
            return true;
        }
        return activity.onTouchEvent(ev);
    }

    private void watch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                // A tracker can be left over when a gesture ended while canFlip was off; it is
                // recycled before a new one starts.
                if (tracker != null) {
                    tracker.recycle();
                }
                tracker = VelocityTracker.obtain();
                tracker.addMovement(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (tracker != null) {
                    tracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tracker != null) {
                    tracker.addMovement(ev);
                    // Units of 1000 give pixels per second, the same unit as the scaled fling
                    // velocity.
                    tracker.computeCurrentVelocity(1000);
                    float dx = ev.getX() - downX;
                    float dy = Math.abs(ev.getY() - downY);
                    // Example: with a touchSlop of 8 the finger must move more than 32 px right,
                    // with that distance over twice the vertical drift (dx 100 needs dy under 50),
                    // and it must also beat the velocity bar.
                    if (dx > touchSlop * 4 && dx > dy * 2 && tracker.getXVelocity() > minFlingVelocity) {
                        activity.onBackPressed();
                    }
                    // Trackers are pooled; recycling and clearing the field makes the next DOWN
                    // start fresh.
                    tracker.recycle();
                    tracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (tracker != null) {
                    tracker.recycle();
                    tracker = null;
                }
                break;
            default:
                break;
        }
    }
}
