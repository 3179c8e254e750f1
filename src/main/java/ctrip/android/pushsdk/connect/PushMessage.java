/*
 * Turns the JSON of a svc 6 frame into final fields, each read with a default so that a missing
 * key never fails the decode.
 */
package ctrip.android.pushsdk.connect;

import org.json.JSONObject;

/**
 * A pushed message (svc 6): id, title, body, extension data and expiry, as the server sent them.
 */
public class PushMessage extends BasePackage {
    public final String acid;
    public final String messageId;
    public final String title;
    public final String body;
    public final String extension;
    public final long expired;

    /**
     * A missing key leaves a string field empty and the expiry 0.
     */
    public PushMessage(JSONObject obj) {
        acid = obj.optString(ProtocolHandler.KEY_ACID, "");
        messageId = obj.optString(ProtocolHandler.KEY_MESSAGEID, "");
        title = obj.optString(ProtocolHandler.KEY_TITLE, "");
        body = obj.optString(ProtocolHandler.KEY_BODY, "");
        extension = obj.optString(ProtocolHandler.KEY_EXTENSION, "");
        expired = obj.optLong(ProtocolHandler.KEY_EXPIRED_TIME, 0L);
    }

    @Override
    public int getService() {
        return SVC_PUSH_MESSAGE;
    }
}
