/* Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.sso.sdk), not served by a registry: called members only; on this build no operator sign-in service exists. */
package com.cmic.sso.sdk.auth;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the operator sign-in SDK. Without the SDK every request answers with the SDK's
 * "not supported" result code, so callers fall back to their normal sign-in.
 */
public class AuthnHelper {
    /** Result code the SDK uses when one-tap sign-in is unavailable. */
    private static final String CODE_UNSUPPORTED = "200010";

    private static AuthnHelper instance;
    private static boolean debugMode;
    private long overTime = 8000;

    private AuthnHelper() {
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper();
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setOverTime(long timeOut) {
        this.overTime = timeOut;
    }

    /** Network info: operator type 0 (unknown) and network type 0 (none detected by an SDK). */
    public JSONObject getNetworkType(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("operatortype", "0");
            object.put("networktype", "0");
        } catch (JSONException ignored) {
        }
        return object;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        unsupported(listener);
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        unsupported(listener);
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        unsupported(listener);
    }

    private static void unsupported(TokenListener listener) {
        if (listener == null) {
            return;
        }
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", CODE_UNSUPPORTED);
            result.put("desc", "operator sign-in not available");
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }
}
