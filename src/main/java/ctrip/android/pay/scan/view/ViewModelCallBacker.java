package ctrip.android.pay.scan.view;

/**
 * Hands a result (chosen coupon, pay way, auth-code url...) back from a scan-pay step to its caller.
 */
public interface ViewModelCallBacker<T> {

    void onReturnData(T data);
}
