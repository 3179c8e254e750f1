package com.elvalio.atom.uc.logic.fingerprint;

import android.text.TextUtils;

import com.elvalio.atom.uc.utils.ToastMaker;

/**
 * Result of the fingerprint login page (see FingerVerifyLoginLogic.dealWithResult). Handlers do
 * nothing by default, except onFingerVerifyLoginFail, which toasts a non-empty message.
 */
public class OnFingerVerifyLoginListener {

    public void onFingerVerifyLoginSuccess() {
    }

    public void onFingerVerifyLoginFail(String failMessage) {
        if (!TextUtils.isEmpty(failMessage)) {
            ToastMaker.showToast(failMessage);
        }
    }

    public void onFingerVerifyLoginCancel() {
    }

    /** The user left fingerprint login to log in with the password instead. */
    public void onClickPwdLogin() {
    }
}
