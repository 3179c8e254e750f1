package ctrip.android.pay.view.sdk.thirdpay.crn.callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Result of a WeChat signing / "pay with score" call started for CRN, including the cases where
 * WeChat could not be launched or is too old.
 */
public interface WeChatPointResultListener extends WeChatResultListener {

    void skipThirdPayFail(CtripBaseActivity activity);

    void thirdVersionLow(CtripBaseActivity activity);
}
