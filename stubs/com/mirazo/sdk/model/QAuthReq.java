package com.mirazo.sdk.model;

/**
 * Stand-in for the QAuth SDK request model (not available as a library).
 */
public class QAuthReq {
    public String appid;
    public String ext;
    public String redirectUri;
}
