package ctrip.android.pay.business.verify;

import org.json.JSONObject;

/**
 * Receives the result of a pay verification (password, fingerprint, set password) as the JSON
 * that is handed back to the caller (native, H5 or CRN).
 */
public interface ICtripPayVerifyResultCallback {

    void onVerifyResult(JSONObject json);
}
