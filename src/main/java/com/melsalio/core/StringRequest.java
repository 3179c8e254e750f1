/*
 * Request whose reply body is decoded as UTF-8 text and passed to a listener, together with cache
 * metadata parsed from the response headers.
 */
package com.melsalio.core;

import java.io.UnsupportedEncodingException;

public class StringRequest
  extends Request
{
  public final Response.Listener<String> listener;
  
  public StringRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
  {
    super(method, url, errorListener);
    this.listener = listener;
  }
  
  @Override
  public void deliverResponse(Object response)
  {
    String str = (String) response;
    Response.Listener<String> current = listener;
    // With a null listener, the response is dropped without any error.
    if (current != null) {
      current.onResponse(str);
    }
  }
  
  @Override
  public Response<String> parseNetworkResponse(NetworkResponse2 response)
  {
    String str;
    try
    {
      str = new String(response.data, "UTF-8");
    }
    catch (UnsupportedEncodingException e)
    {
      // Java always supports UTF-8, so this fallback to the platform charset does not run in
      // practice.
      str = new String(response.data);
    }
    ResponseCache.Entry entry = PrefsUtils.parseCacheHeaders(response);
    return new Response<>(str, entry);
  }
}
