/* Stand-in for the China Mobile one-tap sign-in SDK (com.cmic.sso.sdk), not served by a registry: called members only; it answers from the device's SIM. */
package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import ctrip.backend.StandInCipher;

/**
 * Entry point of the operator sign-in SDK. It answers from the SIM as Android's TelephonyManager
 * reports it: a ready SIM of one of the three operators with a line number gives its operator
 * type (1 China Mobile, 2 China Unicom, 3 China Telecom), the masked number and, as the token, the
 * number in the device stand-in's encoding ({@link StandInCipher}), which the backend stand-in reads
 * back at fetchMobileAndMatchAcc. Without such a SIM every request answers with the SDK's "not
 * supported" result code, so callers fall back to their normal sign-in.
 */
public class AuthnHelper {
    /** Result code the SDK uses when one-tap sign-in is unavailable. */
    private static final String CODE_UNSUPPORTED = "200010";
    private static final String CODE_SUCCESS = "103000";

    private static AuthnHelper instance;
    private static boolean debugMode;
    private final Context context;
    private long overTime = 8000;

    private AuthnHelper(Context context) {
        this.context = context;
    }

    public static synchronized AuthnHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AuthnHelper(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public void setOverTime(long timeOut) {
        this.overTime = timeOut;
    }

    /** Network info: the SIM's operator type (0 without a SIM) and network type 0 (none detected by an SDK). */
    public JSONObject getNetworkType(Context context) {
        String[] sim = sim(context);
        JSONObject object = new JSONObject();
        try {
            object.put("operatortype", sim == null ? "0" : sim[1]);
            object.put("networktype", "0");
        } catch (JSONException ignored) {
        }
        return object;
    }

    public void loginAuth(String appId, String appKey, TokenListener listener) {
        answer(listener, "token");
    }

    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        answer(listener, "securityphone");
    }

    public void mobileAuth(String appId, String appKey, TokenListener listener) {
        answer(listener, "token");
    }

    private void answer(TokenListener listener, String key) {
        if (listener == null) {
            return;
        }
        String[] sim = sim(context);
        JSONObject result = new JSONObject();
        try {
            if (sim == null) {
                result.put("resultCode", CODE_UNSUPPORTED);
                result.put("desc", "operator sign-in not available");
            } else {
                String number = sim[0];
                result.put("resultCode", CODE_SUCCESS);
                result.put("desc", "success");
                result.put("operatorType", sim[1]);
                result.put(key, "token".equals(key)
                        ? new String(StandInCipher.encode(number.getBytes(StandardCharsets.UTF_8)), StandardCharsets.US_ASCII)
                        : number.substring(0, 3) + "****" + number.substring(number.length() - 4));
            }
        } catch (JSONException ignored) {
        }
        listener.onGetTokenComplete(result);
    }

    /** The SIM's line number (digits, without the country code 86) and operator type, or null. */
    private static String[] sim(Context context) {
        TelephonyManager telephony = context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
            return null;
        }
        String operator = operatorType(telephony.getSimOperator());
        String number;
        try {
            number = telephony.getLine1Number();
        } catch (SecurityException noPermission) {
            return null;
        }
        number = number == null ? "" : number.replaceAll("[^0-9]", "");
        if (number.length() == 13 && number.startsWith("86")) {
            number = number.substring(2);
        }
        return operator.equals("0") || number.length() < 8 ? null : new String[]{number, operator};
    }

    /** The operator type of a SIM's MCC and MNC (460 is China's): 1 China Mobile, 2 China Unicom, 3 China Telecom, else 0. */
    private static String operatorType(String mccMnc) {
        if (mccMnc == null || !mccMnc.startsWith("460") || mccMnc.length() < 5) {
            return "0";
        }
        switch (mccMnc.substring(3)) {
            case "00": case "02": case "04": case "07": case "08":
                return "1";
            case "01": case "06": case "09":
                return "2";
            case "03": case "05": case "11":
                return "3";
            default:
                return "0";
        }
    }
}
