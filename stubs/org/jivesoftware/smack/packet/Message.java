/* Stand-in for the private Smack 4.2 (XMPP) fork used by the server push, not served by a registry: called members only. It connects to nothing; connecting fails with "not available". */
package org.jivesoftware.smack.packet;

public class Message extends Stanza {
    /** Fork field: when the message was first sent, for send-time monitoring. */
    public long messageSendTime;
    private Type type = Type.normal;
    private String body;
    private String bizType;
    private String localId;

    public enum Type {
        normal, chat, groupchat, headline, error, serverpush, serverpush_ack, serverpush_client_ack
    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type == null ? Type.normal : type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getLocalId() {
        return localId;
    }

    public void setLocalIdId(String localId) {
        this.localId = localId;
    }

    @Override
    public String toString() {
        return "Message{id=" + getStanzaId() + ", type=" + type + ", bizType=" + bizType + "}";
    }
}
