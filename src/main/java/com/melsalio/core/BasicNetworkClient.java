/*
 * performRequest loops until it returns or throws. Each pass builds fresh headers, adds an
 * If-None-Match header when the cache entry has an etag, and calls the stack. A 304 answer with a
 * cache entry returns the cached data and headers. Any other status outside 200 to 299 is thrown
 * as a RequestException. A socket timeout adds a marker and asks the retry policy whether to try
 * again, and any other IOException becomes a NetError.
 */
package com.melsalio.core;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;

/**
 * Performs a queued request over the UrlConnectionStack: sends cache validators, turns
 * non-2xx answers into errors and retries timeouts as the request's retry policy allows.
 */
public class BasicNetworkClient {
    public final UrlConnectionStack stack;
    public final ByteArrayPool pool;

    public BasicNetworkClient(UrlConnectionStack stack, ByteArrayPool pool) {
        this.stack = stack;
        this.pool = pool;
    }

    public NetworkResponse2 performRequest(NetRequest<?> request, ResponseCache.Entry cacheEntry)
            throws RequestError {
        while (true) {
            // A new map on each pass, so a retry sends the same validator and no headers left over
            // from an earlier attempt.
            Map<String, String> headers = new HashMap<>();
            if (cacheEntry != null && cacheEntry.etag != null) {
                headers.put("If-None-Match", cacheEntry.etag);
            }
            try {
                NetworkResponse2 response = stack.performRequest(request, headers);
                // A 304 without a cache entry falls through to the range check and is thrown,
                // since 304 lies outside 200 to 299.
                if (response.statusCode == 304 && cacheEntry != null) {
                    return new NetworkResponse2(304, cacheEntry.data, cacheEntry.responseHeaders, true, 0L);
                }
                if (response.statusCode < 200 || response.statusCode > 299) {
                    throw new RequestException(response);
                }
                return response;
            } catch (SocketTimeoutException e) {
                request.addMarker("socket-timeout-retry");
                // The loop has no other exit, so it repeats until retry throws or a later attempt
                // returns.
                request.retryPolicy.retry(new RequestError(e));
            } catch (IOException e) {
                throw new NetError(e);
            }
        }
    }
}
