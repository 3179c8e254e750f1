package ctrip.android.pay.view.sdk.thirdpay.crn.callback;

/**
 * Result of an Alipay signing / "pay with score" call started for CRN. The result comes back
 * either as the returned url ("-1" when the user came back without finishing) or as a code.
 */
public interface AliPayPointResultListener extends AliPayResultListener {

    void onResult(String data);

    void onResult(int status);

    /** A failed launch is reported like a return without result. */
    @Override
    default void skipThirdPayFail() {
        onResult("-1");
    }
}
