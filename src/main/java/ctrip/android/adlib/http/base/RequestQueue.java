/*
 * Runs each added request on a pool of four worker threads. For a cacheable request, a worker
 * first tries an unexpired cache entry and calls the Network only when there is none. A successful
 * parsed network answer goes back into the cache, and the result or error is posted to the main
 * thread. add creates the executor lazily, or start creates it directly; stop shuts it down, and a
 * later add starts a new one.
 */
package ctrip.android.adlib.http.base;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs the ad SDK's requests on a small worker pool: a fresh cached answer is used when there is
 * one, otherwise the network is asked; results and errors are delivered on the main thread.
 */
public class RequestQueue {
    private static final int DEFAULT_POOL_SIZE = 4;

    private final Cache mCache;
    private final Network mNetwork;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor;

    public RequestQueue(Cache cache, Network network) {
        mCache = cache;
        mNetwork = network;
    }

    public synchronized void start() {
        // Shuts down any earlier pool first, so calling start twice leaves one pool. Tasks already
        // queued on the old pool still run, because shutdown does not discard them.
        stop();
        // Core and maximum size are both four, with an unbounded queue, so at most four requests
        // run at once and the rest wait. allowCoreThreadTimeOut lets idle threads end after 30
        // seconds.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(DEFAULT_POOL_SIZE, DEFAULT_POOL_SIZE, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        mExecutor = executor;
        if (mCache != null) {
            mExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    mCache.initialize();
                }
            });
        }
    }

    public synchronized void stop() {
        if (mExecutor != null) {
            mExecutor.shutdown();
            mExecutor = null;
        }
    }

    public <T> Request<T> add(final Request<T> request) {
        ExecutorService executor;
        synchronized (this) {
            if (mExecutor == null) {
                start();
            }
            executor = mExecutor;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                process(request);
            }
        });
        return request;
    }

    private <T> void process(final Request<T> request) {
        // Cancellation is checked here and again on the main thread just before delivery. A
        // request cancelled before its delivery runs gets no callback.
        if (request.isCanceled()) {
            return;
        }
        try {
            Response<T> response = null;
            if (request.shouldCache() && mCache != null) {
                Cache.Entry entry = mCache.get(request.getCacheKey());
                // A hit counts only while its ttl is in the future. The entry is then parsed as a
                // 200 response with notModified true, and the network is skipped.
                if (entry != null && !entry.isExpired()) {
                    response = request.parseNetworkResponse(
                            new NetworkResponse(200, entry.data, entry.responseHeaders, true));
                }
            }
            if (response == null) {
                NetworkResponse networkResponse = mNetwork.performRequest(request);
                response = request.parseNetworkResponse(networkResponse);
                // Only successful responses that carry a cache entry are stored. A cache hit is
                // never written back, because this branch runs only after a network call.
                if (response != null && response.isSuccess() && request.shouldCache() && mCache != null
                        && response.cacheEntry != null) {
                    mCache.put(request.getCacheKey(), response.cacheEntry);
                }
            }
            // A null parse result becomes a generic "parse failed" error, so the listener still
            // hears back.
            if (response == null) {
                postError(request, new VolleyError("parse failed"));
            } else if (response.isSuccess()) {
                postResponse(request, response.result);
            } else {
                postError(request, response.error);
            }
        } catch (VolleyError error) {
            postError(request, error);
        } catch (Exception e) {
            // Any other exception, such as a RuntimeException thrown while parsing, is wrapped so
            // it reaches deliverError instead of escaping the worker task.
            postError(request, new VolleyError(e));
        }
    }

    private <T> void postResponse(final Request<T> request, final T result) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverResponse(result);
                }
            }
        });
    }

    private void postError(final Request<?> request, final VolleyError error) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!request.isCanceled()) {
                    request.deliverError(error);
                }
            }
        });
    }
}
