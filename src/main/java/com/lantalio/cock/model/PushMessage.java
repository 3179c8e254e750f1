package com.lantalio.cock.model;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A push received over MQTT: its id (echoed in the ack), its type (1 notification message,
 * 2 transparent message) and the payload.
 */
public class PushMessage implements Serializable {
    public String msgId;
    public int type;
    public JSONObject data;
}
