package ctrip.android.pay.paybase.utils.uri;

import org.json.JSONObject;

/**
 * Receives the result of a wallet business job (hybrid job or URI interceptor) to hand back to the caller.
 */
public interface PayBusinessResultListener {

    void businessResult(PayBusinessResultCode resultCode, JSONObject data, String message);
}
