/*
 * Re-evaluates the half-screen fragment's confirm key after every edit of the code field, so the
 * keyboard's confirm key follows the current input length; the before and during callbacks do
 * nothing.
 */
package com.elvalio.atom.uc.page;

import android.text.Editable;
import android.text.TextWatcher;

final class InputTextWatcher implements TextWatcher {

    final SMSVCodeVerifyHalfFragment fragment;

    InputTextWatcher(SMSVCodeVerifyHalfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateSureState();
    }
}
