/*
 * Reads the status and auth code from the Intent returned by the auth flow.
 */
package com.mirazo.sdk.auth;

import android.content.Intent;

public class AuthIntentResult {

    private Intent intent;
    /**
     * 202 remains the status when the intent is null or lacks the qmp_auth_status extra.
     */
    private int statusCode = 202;
    private String authCode;

    public AuthIntentResult(Intent intent) {
        this.intent = intent;
        loadFromIntent();
    }

    private void loadFromIntent() {
        if (null != intent) {
            statusCode = intent.getIntExtra("qmp_auth_status", 202);
            authCode = intent.getStringExtra("qmp_auth_code");
        }
    }

    public String getAuthCode() { return authCode; }
    public int getStatusCode() { return statusCode; }
}
