package ctrip.android.pay.view.sdk.thirdpay.crn.callback;

import java.util.HashMap;

/**
 * Result of an Alipay call started for CRN (e.g. the auth code request).
 */
public interface AliPayResultListener {

    /** The result map Alipay returned. */
    void onAliPayResult(HashMap map);

    /** Alipay could not be launched. */
    void skipThirdPayFail();
}
