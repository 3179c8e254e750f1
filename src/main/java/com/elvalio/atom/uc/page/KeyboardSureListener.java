/*
 * Handles the confirm key of the number keyboard in the half-screen fragment: it trims the typed
 * code, stores it in the fragment's data holder, then starts the presenter's code check, in that
 * order.
 */
package com.elvalio.atom.uc.page;

import com.elvalio.atom.uc.common.views.keyboard.KeyCode;
import com.elvalio.atom.uc.common.views.keyboard.NumKeyboardView;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;

final class KeyboardSureListener implements NumKeyboardView.OnKeySureListener {

    final SMSVCodeVerifyHalfFragment fragment;

    KeyboardSureListener(SMSVCodeVerifyHalfFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onKeySure(NumKeyboardView numKeyboardView, KeyCode keyCode) {
        ((SMSVCodeVerifyDao) fragment.dataHolder).inputSMSVcode = fragment.inputView.getInput().trim();
        ((SMSVCodeVerifyHalfPresenter) fragment.presenter).getVCodeHandler().checkSMSVCode();
    }
}
