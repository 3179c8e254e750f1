// Stand-in for React Native (private fork used by this app), not the real thing: only the members the app calls.
package com.facebook.react.uimanager.events;

import android.view.MotionEvent;
import android.view.View;

/** Tells the root view that a native view took over a gesture, so JS touches are cancelled. */
public class NativeGestureUtil {

    public static void notifyNativeGestureStarted(View view, MotionEvent event) {
        View root = view;
        while (root.getParent() instanceof View) {
            root = (View) root.getParent();
            if (root instanceof com.facebook.react.ReactRootView) {
                ((com.facebook.react.ReactRootView) root).onChildStartedNativeGesture(event);
                return;
            }
        }
    }
}
