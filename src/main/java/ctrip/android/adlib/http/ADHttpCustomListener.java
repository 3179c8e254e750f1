package ctrip.android.adlib.http;

/**
 * Result of a request run through the host's own HTTP client (TripSettingConfig.customHttp).
 */
public interface ADHttpCustomListener<T> {

    void onSuccess(T response);

    void onFailed(String error);
}
