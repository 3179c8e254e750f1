package com.elvalio.atom.uc.common.views.keyboard;

/**
 * Told each key pressed on the safe number keyboard.
 */
public interface OnSafeKeyListener {
    void onSafeKey(KeyCode keyCode);
}
