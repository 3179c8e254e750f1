package com.lantalio.atom.meglive.facelib.network.base;

/**
 * One finished request of the face library: the type the caller gave it and the response body
 * (null when the request failed).
 */
public class NetMessage {

    public final String type;
    public String body;

    public NetMessage(String type) {
        this.type = type;
    }
}
