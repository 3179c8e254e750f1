/*
 * Abstraction over touch gesture detection: it consumes MotionEvents, reports whether scaling is
 * underway, and sends results to an OnGestureListener.
 */
package ctrip.base.ui.gallery.uk.co.senab.photoview.gestures;

import android.view.MotionEvent;

/**
 * Interface definition for GestureDetector
 */
public interface GestureDetector {

    public boolean onTouchEvent(MotionEvent ev);

    public boolean isScaling();

    public void setOnGestureListener(OnGestureListener listener);

}
