/* Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.sso.sdk), not served by a registry: called members only. */
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

/** Receives the JSON result of an AuthnHelper call. */
public interface TokenListener {
    void onGetTokenComplete(JSONObject jsonObject);
}
