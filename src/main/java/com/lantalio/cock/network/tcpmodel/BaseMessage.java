package com.lantalio.cock.network.tcpmodel;

import java.io.Serializable;

/**
 * Root of the messages exchanged with the push (cock) server; subclasses add the fields that are
 * serialized as JSON.
 */
public class BaseMessage implements Serializable {
    private static final long serialVersionUID = 1L;
}
