package com.melsalio.core;

/**
 * Base of the SDK's plain HTTP requests: method, url and error listener; subclasses parse the
 * network response and deliver it.
 */
public abstract class Request {
    public final int method;
    public final String url;
    public Response.ErrorListener errorListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    /** The request body; none by default. */
    public byte[] getBody() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public abstract Response<?> parseNetworkResponse(NetworkResponse2 response);

    public abstract void deliverResponse(Object response);

    /** Drops the listeners so no later delivery reaches the caller. */
    public void release() {
        errorListener = null;
    }
}
