package com.melsalio.core;

import java.util.Collections;
import java.util.Map;

/**
 * A request that goes through the SDK's request queue (RequestQueueManager / NetRequestQueue):
 * adds the queue bookkeeping (sequence, cache key, retry policy, headers, cancel) to Request.
 *
 * @param <T> type of the parsed response
 */
public abstract class NetRequest<T> extends Request implements Comparable<NetRequest<?>> {
    public RetryPolicyConfig retryPolicy = new RetryPolicyConfig(2500, 1, 1.0F);
    public NetRequestQueue requestQueue;
    public int sequence;
    /** Whether the response may be served from and stored in the cache; off for POSTs. */
    public boolean shouldCache;
    public String cacheKey;
    public volatile boolean canceled;
    public boolean responseDelivered;

    public NetRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.cacheKey = url;
        this.shouldCache = method == 0;
    }

    /** Extra request headers. */
    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public void addMarker(String tag) {
        if (NetLog.debugEnabled) {
            NetLog.debug("%s: %s (seq %d)", tag, url, sequence);
        }
    }

    public void cancel() {
        canceled = true;
    }

    /** Passes the error to the error listener, if any. */
    public void deliverError(RequestError error) {
        Response.ErrorListener listener = errorListener;
        if (listener != null) {
            listener.onErrorResponse(error);
        }
    }

    /** Ends the request: takes it off its queue and drops the listeners. */
    public void finish(String tag) {
        addMarker(tag);
        NetRequestQueue queue = requestQueue;
        if (queue != null) {
            queue.finish(this);
        }
        release();
    }

    @Override
    public int compareTo(NetRequest<?> other) {
        return this.sequence - other.sequence;
    }
}
