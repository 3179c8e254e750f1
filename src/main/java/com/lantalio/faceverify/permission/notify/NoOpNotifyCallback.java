/*
 * Callback that ignores tap, swipe and timeout events; the camera-permission notice registers it
 * so the manager finds a callback.
 */
package com.lantalio.faceverify.permission.notify;

public final class NoOpNotifyCallback implements NotifyCallback {

    public NoOpNotifyCallback() {
    }

    @Override
    public final void onTap(String tag) {
    }

    @Override
    public final void onSwipeDismiss(String tag) {
    }

    @Override
    public final void onTimeout(String tag) {
    }
}
