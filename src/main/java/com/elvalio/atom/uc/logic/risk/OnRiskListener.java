/*
 * Default risk-flow listener: success and cancel do nothing, and failure shows a toast only for a
 * non-empty message.
 */
package com.elvalio.atom.uc.logic.risk;

import android.text.TextUtils;

import com.elvalio.atom.uc.utils.ToastMaker;

public class OnRiskListener {

    public void onRiskSuccess(String token) {

    }

    public void onRiskFail(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            ToastMaker.showToast(errMsg);
        }
    }

    public void onRiskCancel() {

    }
}
