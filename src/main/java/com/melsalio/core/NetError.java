/*
 * A RequestError for a failed connection, created either with a cause or with none.
 */
package com.melsalio.core;

public class NetError
  extends RequestError
{
  public NetError() {}

  /** A connection failure. */
  public NetError(Throwable cause)
  {
    super(cause);
  }
}
