package com.lantalio.network;

/**
 * Result of a {@link NetRequestManager} request. error: 0 the server answered (see code),
 * 1 timeout, 2 could not connect, 3 other I/O failure, 4 any other failure. code is the HTTP
 * status, or -1 when there was no answer.
 */
public class NetResponse {
    public int error;
    public int code = -1;
    public byte[] result;
    /** Content length announced by the server, or the length of result. */
    public long total;
    public int resultLen;
    public Headers headers;
    public Exception e;
}
