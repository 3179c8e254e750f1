package ctrip.android.pushsdk.connect;

import org.json.JSONObject;

/**
 * The server's answer to a login (svc 2): the client id it accepted and the heartbeat interval
 * it asks for, in seconds (0 when it names none).
 */
public class LoginResponse extends BasePackage {
    public final String acid;
    public final int keepAliveSeconds;

    public LoginResponse(JSONObject obj) {
        acid = obj.optString(ProtocolHandler.KEY_ACID, "");
        keepAliveSeconds = obj.optInt(ProtocolHandler.KEY_KEEP_ALIVE, 0);
    }

    @Override
    public int getService() {
        return SVC_LOGIN;
    }
}
