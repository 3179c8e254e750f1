package com.lantalio.faceverify.permission.notify;

/**
 * Callback for different actions performed on the alert.
 */
public interface NotifyCallback {

    /**
     * Called when the user taps the alert.
     */
    void onTap(String tag);

    /**
     * Called when the alert is removed by a swipe up from the user.
     */
    void onSwipeDismiss(String tag);

    /**
     * Called right after the alert has been shown.
     */
    void onTimeout(String tag);
}
