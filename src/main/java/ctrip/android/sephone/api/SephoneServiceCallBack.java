package ctrip.android.sephone.api;

/**
 * Callback of the device-risk (sephone) data service: receives the service's answer to a data
 * request sent by {@link Instance}.
 */
public interface SephoneServiceCallBack {
    void onResult(SophoneCallBackModel sophoneCallBackModel);
}
