package com.elvalio.atom.uc.common.views.keyboard;

/**
 * Told the password shown so far each time the password input changes.
 */
public interface OnPwdInputListener {
    void onPwdInput(String password);
}
