/*
 * Runs one retry of the protocol request: it traces the attempt with the URL and the current
 * count, then sends the request again under key result_fetch_protocol with a new
 * RetryProtocolCallback one count lower, reusing the same listener, URL, activity and parameters.
 */
package com.lantalio.faceverify.utils;

import android.os.Handler;

import com.lantalio.faceverify.net.HttpExecutor;

import java.util.HashMap;

public final class RetryProtocolRequest implements Runnable
{
   public final RetryProtocolCallback retryCallback;

public RetryProtocolRequest(RetryProtocolCallback retrycallback)
{
    retryCallback = retrycallback;
}

@Override
public final void run()
{
    HashMap hashmap = new HashMap();
    hashmap.put("url", retryCallback.url);
    hashmap.put("retryCount", Integer.valueOf(retryCallback.retryCount));
    TalneLioSender.trackEvent(retryCallback.activity, retryCallback.param.token, "o_face_retry_request", hashmap);
    Handler mainHandler = MainHandlerHolder.MAIN_HANDLER;
    HttpExecutor.request(retryCallback.url, retryCallback.param, "result_fetch_protocol", new RetryProtocolCallback(retryCallback.listener, retryCallback.retryCount - 1, retryCallback.url, retryCallback.activity, retryCallback.param));
}
}
