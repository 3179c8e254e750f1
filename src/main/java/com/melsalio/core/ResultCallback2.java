package com.melsalio.core;

/**
 * Image information of a finished detection as passed back with the result: the four values
 * copied from the upload's SessionInfo (request id, extra key, token, extra).
 */
public class ResultCallback2 {
    public String firstValue;
    public String secondValue;
    public String thirdValue;
    public String fourthValue;
}
