package ctrip.android.pay.verifycomponent.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Outcomes of the set-password flow and the JSON handed back to its caller:
 * {"resultCode": code, "resultMessage": message, "passwordToken": token}. Callers go on with the
 * payment on 1 (set) and 5 (a password already exists) and treat 3 as cancelled.
 */
public enum PaySetPasswordResultStatus {

    PASSWORD_SET_SUCCESS(1, "set password success"),
    PASSWORD_SET_FAILED(2, "set password failed"),
    PASSWORD_SET_CANCEL(3, "set password canceled"),
    PASSWORD_EXIST(5, "password already exists"),
    PASSWORD_SET_RESOLVE_PARAMS_ERROR(6, "set password params error");

    private final int resultCode;
    private final String resultMessage;

    PaySetPasswordResultStatus(int resultCode, String resultMessage) {
        this.resultCode = resultCode;
        this.resultMessage = resultMessage;
    }

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMessage() {
        return resultMessage;
    }

    /**
     * The result JSON of this outcome; a null token is sent as "".
     */
    public String getPasswordResult(String passwordToken) {
        JSONObject json = new JSONObject();
        try {
            json.put("resultCode", resultCode);
            json.put("resultMessage", resultMessage);
            json.put("passwordToken", passwordToken == null ? "" : passwordToken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
