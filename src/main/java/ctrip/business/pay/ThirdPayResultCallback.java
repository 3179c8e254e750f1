package ctrip.business.pay;

/**
 * Result of a third-party payment or authorisation (Alipay, WeChat...): a status code and the
 * result text (JSON or id) for the caller.
 */
public interface ThirdPayResultCallback {

    void onResult(int status, String result);
}
