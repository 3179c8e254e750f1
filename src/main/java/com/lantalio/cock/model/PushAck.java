package com.lantalio.cock.model;

import java.io.Serializable;

/**
 * Acknowledgement published for a received push; msgId names the message.
 */
public class PushAck implements Serializable {
    public int type;
    public String msgId;
}
