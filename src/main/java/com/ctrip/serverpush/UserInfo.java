package com.ctrip.serverpush;

/**
 * Who the server push connection logs in as; handed to the native client, which reads the fields.
 */
public class UserInfo {
    /** Client id. */
    public String acid;
    /** Connection resource name. */
    public String resource;
    /** Connection kind, e.g. "SERVERPUSH". */
    public String type;
}
