/*
 * Posts one built trace body as a form-encoded request to the fixed trace endpoint; it runs on the
 * sender's thread pool, and the response is handled only by HttpClient2.
 */
package com.lantalio.faceverify.utils;

import com.lantalio.faceverify.net.HttpClient2;
import com.lantalio.faceverify.net.RequestBodyBuilder;

import java.util.HashMap;

public final class TalneLioTask implements Runnable
{
    public final RequestBodyBuilder request;

public TalneLioTask(RequestBodyBuilder requestbodybuilder)
{
    request = requestbodybuilder;
}

@Override
public final void run()
{
    RequestBodyBuilder requestbodybuilder = request;
    HashMap hashmap = new HashMap();
    hashmap.put("Content-Type", "application/x-www-form-urlencoded");
    HttpClient2.request("https://trace.example/pt/talneLio.do", requestbodybuilder, hashmap);
}
}
