package com.melsalio.core;

import java.nio.charset.StandardCharsets;

/**
 * Answer of a licence, grant or delta request: onSuccess with the response body, onFailure
 * with the HTTP status (-1 when there was none) and the error body. As a SyncResponseListener
 * it takes the app's answer to a request carried by the data-sync callback (mode 5), where
 * code 200 means success. The base methods only log; callers override what they need.
 */
public class DeltaCallback implements SyncResponseListener {
    /** Detection state the request belongs to, or null. */
    public final BuildInfo info;

    public DeltaCallback() {
        this(null);
    }

    public DeltaCallback(BuildInfo info) {
        this.info = info;
    }

    public void onSuccess(String response) {
        LogUtils.debug("DeltaCallback", "success");
    }

    public void onFailure(int statusCode, byte[] body) {
        LogUtils.debug("DeltaCallback", "failure " + statusCode);
    }

    @Override
    public void onResponse(int code, String data) {
        if (code == 200) {
            onSuccess(data);
        } else {
            onFailure(code, data == null ? null : data.getBytes(StandardCharsets.UTF_8));
        }
    }
}
