package com.ctrip.ubt.mobile.common;

/**
 * A trace or metric builder held back by the page-id proxy until the page view it belongs to
 * (its identify) is known, with the priority and routing key it is to be sent with.
 */
public class CacheMsgDataModel {

    private final UBTDataType dataType;
    private final String identify;
    private final Object dataBuilder;
    private final short priority;
    private final String routing_key;

    public CacheMsgDataModel(UBTDataType dataType, String identify, Object dataBuilder, short priority, String routing_key) {
        this.dataType = dataType;
        this.identify = identify;
        this.dataBuilder = dataBuilder;
        this.priority = priority;
        this.routing_key = routing_key;
    }

    public UBTDataType getDataType() {
        return dataType;
    }

    public String getIdentify() {
        return identify;
    }

    public Object getDataBuilder() {
        return dataBuilder;
    }

    public short getPriority() {
        return priority;
    }

    public String getRouting_key() {
        return routing_key;
    }
}
