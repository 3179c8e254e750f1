package ctrip.android.pay.view.sdk.thirdpay.crn.callback;

import ctrip.android.basebusiness.activity.CtripBaseActivity;

/**
 * Result of a WeChat call started for CRN, with the activity that hosted the round trip.
 */
public interface WeChatResultListener {

    void onResult(String data, CtripBaseActivity activity);
}
