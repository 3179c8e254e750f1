/*
 * Worker loop of the request queue. It blocks on the shared network queue and runs each request
 * through the network client, then parses the response. A cacheable response that yields an entry
 * is written to the disk cache. Delivery of the result or the error is posted to the delivery
 * executor, which is the main thread when NetRequestQueue builds the thread. Each request is
 * finished on the delivery side, which removes it from its queue and drops its listeners.
 */
package com.melsalio.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

/**
 * Takes requests off the network queue, performs them, stores cacheable responses and
 * delivers the result or the error on the delivery executor.
 */
public class NetworkDispatchThread extends Thread {
    public final BlockingQueue<NetRequest<?>> networkQueue;
    public final BasicNetworkClient network;
    public final DiskCache cache;
    public final Executor delivery;
    /**
     * NetRequestQueue.stop sets this before interrupting the thread. It is read only when take()
     * is interrupted, so the loop exits only when both have happened.
     */
    public volatile boolean quit;

    public NetworkDispatchThread(BlockingQueue<NetRequest<?>> networkQueue, BasicNetworkClient network,
                                 DiskCache cache, Executor delivery) {
        this.networkQueue = networkQueue;
        this.network = network;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            final NetRequest<?> request;
            try {
                request = networkQueue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                // An interrupt without quit set is ignored, and the thread waits on the queue
                // again.
                continue;
            }
            request.addMarker("network-queue-take");
            // A request cancelled before the network call is finished without any listener being
            // called.
            if (request.canceled) {
                request.finish("network-discard-cancelled");
                continue;
            }
            try {
                NetworkResponse2 networkResponse = network.performRequest(request, null);
                request.addMarker("network-http-complete");
                final Response<?> response = request.parseNetworkResponse(networkResponse);
                // The response is stored only if the request is cacheable (GETs) and parsing
                // produced a cache entry.
                if (request.shouldCache && response.cacheEntry != null) {
                    cache.put(request.cacheKey, response.cacheEntry);
                }
                delivery.execute(() -> {
                    // Cancel is checked again here because it may have been set while the network
                    // call or the parse was running.
                    if (request.canceled) {
                        request.finish("canceled-at-delivery");
                        return;
                    }
                    request.responseDelivered = true;
                    request.deliverResponse(response.result);
                    request.finish("done");
                });
            } catch (final RequestError error) {
                delivery.execute(() -> {
                    request.deliverError(error);
                    request.finish("network-error");
                });
            } catch (final RuntimeException e) {
                NetLog.error("Unhandled exception %s", e.toString());
                delivery.execute(() -> {
                    request.deliverError(new RequestError(e));
                    request.finish("network-error");
                });
            }
        }
    }
}
