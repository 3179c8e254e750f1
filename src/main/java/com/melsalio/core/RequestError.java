/*
 * Base checked exception for requests. It holds the network response when one is passed in, and
 * null otherwise.
 */
package com.melsalio.core;

public class RequestError
  extends Exception
{
  public final NetworkResponse2 request;
  
  public RequestError()
  {
    request = null;
  }
  
  public RequestError(NetworkResponse2 response)
  {
    request = response;
  }
  
  public RequestError(Throwable cause)
  {
    super(cause);
    request = null;
  }
}
