package com.elvalio.atom.uc.logic.fingerprint;

import android.text.TextUtils;

import com.elvalio.atom.uc.utils.ToastMaker;

/**
 * Result of a fingerprint verification page (see FingerVerifyLogic.dealWithResult). Handlers do
 * nothing by default, except onFingerVerifyFail, which toasts a non-empty message.
 */
public class OnFingerVerifyListener {

    public void onFingerVerifySuccess() {
    }

    public void onFingerVerifyFail(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastMaker.showToast(errMsg);
        }
    }

    public void onFingerVerifyCancel() {
    }

    /** The user left fingerprint verification to use the password instead. */
    public void onClickPwdLogin() {
    }
}
