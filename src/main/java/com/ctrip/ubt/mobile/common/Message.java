package com.ctrip.ubt.mobile.common;

import com.ctrip.ubt.protobuf.Payload;

/**
 * One tracking record ready to be stored and sent: its type (name and code), schema version,
 * priority, time, the protobuf payload and the routing key of its topic.
 */
public class Message {

    private final String type;
    private final int typeCode;
    private final String version;
    private final short priority;
    private final Long ts;
    private final Payload payload;
    private final String routingKey;

    public Message(String type, int typeCode, String version, short priority, Long ts, Payload payload, String routingKey) {
        this.type = type;
        this.typeCode = typeCode;
        this.version = version;
        this.priority = priority;
        this.ts = ts;
        this.payload = payload;
        this.routingKey = routingKey;
    }

    public String getType() {
        return type;
    }

    public int getTypeCode() {
        return typeCode;
    }

    public String getVersion() {
        return version;
    }

    public short getPriority() {
        return priority;
    }

    public Long getTs() {
        return ts;
    }

    public Payload getPayload() {
        return payload;
    }

    public String getRoutingKey() {
        return routingKey;
    }

    /** The payload in protobuf bytes. */
    public byte[] encode() {
        return payload == null ? new byte[0] : Payload.ADAPTER.encode(payload);
    }
}
