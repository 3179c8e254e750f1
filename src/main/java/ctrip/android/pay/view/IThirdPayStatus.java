package ctrip.android.pay.view;

/**
 * Told by the payment worker when a third-party payment (Alipay, WeChat, ...) reports back.
 */
public interface IThirdPayStatus {

    /**
     * @param resultCode the operation code the third-party SDK returned
     */
    void onThirdPayResponseReceived(int resultCode);
}
