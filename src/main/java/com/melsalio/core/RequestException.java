/*
 * A RequestError that can carry the network response it came from.
 */
package com.melsalio.core;

public class RequestException
  extends RequestError
{
  public RequestException() {}
  
  public RequestException(NetworkResponse2 response)
  {
    super(response);
  }
}
