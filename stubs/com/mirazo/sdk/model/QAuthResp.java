package com.mirazo.sdk.model;

/**
 * Stand-in for the QAuth SDK response model (not available as a library): statusCode 200 =
 * authorised (authCode set), 201 = cancelled, anything else = failed.
 */
public class QAuthResp {
    public int statusCode;
    public String authCode;
}
