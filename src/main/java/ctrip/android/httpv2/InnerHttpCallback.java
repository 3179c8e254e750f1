package ctrip.android.httpv2;

import java.util.Map;

/**
 * Raw result of one transport send (HTTP or SOTP), before the response body is parsed.
 */
public interface InnerHttpCallback {

    void onResponse(Map<String, String> headers, boolean isSuccessful, int code, String message, byte[] originData, Map<String, String> extInfo);

    void onError(Throwable exception, Map<String, String> extInfo);
}
