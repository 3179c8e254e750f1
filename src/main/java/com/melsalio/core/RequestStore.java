package com.melsalio.core;

/**
 * The request data of the current liveness session (the JSON that DeltaInfoAssembler builds),
 * kept for encodeConfigToken.
 */
public class RequestStore {
    public static volatile String requestData;
}
