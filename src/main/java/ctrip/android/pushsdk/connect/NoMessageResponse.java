package ctrip.android.pushsdk.connect;

import org.json.JSONObject;

/**
 * The server's "nothing pending" frame (svc 3) for a client id.
 */
public class NoMessageResponse extends BasePackage {
    public final String acid;

    public NoMessageResponse(JSONObject obj) {
        acid = obj.optString(ProtocolHandler.KEY_ACID, "");
    }

    @Override
    public int getService() {
        return SVC_NO_MESSAGE;
    }
}
