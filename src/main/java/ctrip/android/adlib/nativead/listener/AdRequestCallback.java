package ctrip.android.adlib.nativead.listener;

import org.json.JSONObject;

/**
 * Answer of the ad server to SDKDataFromServer: the response JSON, or the reason it failed.
 */
public interface AdRequestCallback {

    void onSuccess(JSONObject successJson);

    void onFailed(String failedError);
}
