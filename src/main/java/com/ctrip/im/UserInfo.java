package com.ctrip.im;

/**
 * Who the IM connection logs in as; handed to the native client, which reads the fields.
 */
public class UserInfo {
    /** Client id. */
    public String acid;
    /** Connection resource name. */
    public String resource;
    /** Connection kind. */
    public String type;
}
