package ctrip.android.pay.foundation.mock;

/**
 * Receives the outcome of a baffle (mock) server request sent by {@link CtripPayHttpClient}: the status
 * (CtripPayHttpClient.SUCCESS, FAIL, ...) and the response body, if any.
 */
public interface HttpResultListener {
    void onResult(int status, String result);
}
