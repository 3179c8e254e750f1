/*
 * Sends a MultipartBody as a request with method code 1 and passes the string reply to a listener.
 * When the body is fetched, the body is closed with the final boundary line. The reply is decoded
 * in the charset named in the response headers, or ISO-8859-1 by default. The body field must be
 * set before getBody or getBodyContentType is called.
 */
package com.melsalio.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class MultipartRequest extends Request {
  public MultipartBody body;
  public Response.Listener<String> mListener;
  
  public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener)
  {
    super(1, url, errorListener);
    new HashMap<>();
    mListener = listener;
  }
  
  // Appends the closing boundary to the body before returning its bytes
  @Override
  public byte[] getBody()
  {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      String closing = "--" + body.boundary + "--\r\n";
      // The closing line goes into the body's own buffer, not only into the returned copy, so it
      // stays there after this call.
      body.buffer.write(closing.getBytes());
      out.write(body.buffer.toByteArray());
    }
    catch (IOException e)
    {
    }
    return out.toByteArray();
  }
  
  @Override
  public String getBodyContentType()
  {
    // The header names the same boundary that the body's parts were written with.
    String str = "multipart/form-data; boundary=" + body.boundary;
    PrefsUtils.getString("Content-Type", "Name");
    return str;
  }
  
  @Override
  public void deliverResponse(Object response)
  {
    String str = (String) response;
    // The listener is read once into a local, so a release that runs between the check and the
    // call cannot cause a null dereference.
    Response.Listener<String> listener = mListener;
    if (listener != null) {
      listener.onResponse(str);
    }
  }
  
  @Override
  public Response<String> parseNetworkResponse(NetworkResponse2 response)
  {
    String str;
    try
    {
      // If the charset from the headers is not supported, the platform default charset is used.
      str = new String(response.data, PrefsUtils.parseCharset(response.headers, "ISO-8859-1"));
    }
    catch (UnsupportedEncodingException e)
    {
      str = new String(response.data);
    }
    // Cache metadata parsed from the response headers is returned along with the string.
    ResponseCache.Entry entry = PrefsUtils.parseCacheHeaders(response);
    return new Response<>(str, entry);
  }
  
  @Override
  public void release()
  {
    // After release, deliverResponse finds no listener and drops the response.
    errorListener = null;
    mListener = null;
  }
}
