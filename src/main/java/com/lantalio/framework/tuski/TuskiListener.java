package com.lantalio.framework.tuski;

/**
 * Told when a Tuski (in-app toast view) appears and when it goes away.
 */
public interface TuskiListener {
    void onShow();

    void onDismiss();
}
