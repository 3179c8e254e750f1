/*
 * Bridges the code input widget to the verification flow: only completion acts, hiding the
 * keyboard, copying the entered code into the activity's shared data holder and then asking the
 * presenter's code handler to check it.
 */
package com.elvalio.atom.uc.page;

import com.elvalio.atom.uc.common.views.VerificationAction;
import com.elvalio.atom.uc.model.net.dataholder.SMSVCodeVerifyDao;

final class CodeInputChangedListener implements VerificationAction.OnCodeInputChangedListener {
    final SMSVCodeVerifyActivity activity;

    CodeInputChangedListener(SMSVCodeVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVerCodeChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onInputCompleted(CharSequence codeString) {
        activity.codeInput.hideKeyBoard(activity.getContext());
        ((SMSVCodeVerifyDao) activity.getDataHolder()).inputSMSVcode = codeString.toString();
        ((SMSVCodeVerifyPresenter) activity.getPresenter()).getVCodeHandler().checkSMSVCode();
    }
}
