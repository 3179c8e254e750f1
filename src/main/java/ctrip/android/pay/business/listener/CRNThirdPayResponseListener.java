package ctrip.android.pay.business.listener;

import android.app.Activity;

/**
 * Outcomes shared by the third-party wallets started from CRN (Baidu, CMB, CCB): the wallet could not be
 * launched, its signature could not be parsed, or it returned without calling back. Each wallet's own
 * listener adds its result callback.
 */
public interface CRNThirdPayResponseListener extends ThirdPayResponseListener {
    default void onResult(Integer result, String token) { }

    void skipThirdPayFail(Activity activity);

    void signatureParseError(Activity activity);

    void thirdPayNotCallback(Activity activity);
}
