/*
 * Runs the cache side of the request queue on a background-priority thread. It blocks on
 * cacheQueue and drops canceled requests. Each remaining request's cacheKey is looked up in the
 * DiskCache: a miss or an expired entry sends the request on to networkQueue, and a fresh hit is
 * parsed from the stored body and its delivery handed to the executor. The loop ends only when an
 * interrupt arrives with quit set; an interrupt alone just waits again.
 */
package com.melsalio.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;

/**
 * Takes cacheable requests off the cache queue: answers fresh cache hits at once and passes
 * misses and expired entries on to the network queue.
 */
public class CacheDispatchThread extends Thread {
    public final BlockingQueue<NetRequest<?>> cacheQueue;
    public final BlockingQueue<NetRequest<?>> networkQueue;
    public final DiskCache cache;
    public final Executor delivery;
    public volatile boolean quit;

    public CacheDispatchThread(BlockingQueue<NetRequest<?>> cacheQueue, BlockingQueue<NetRequest<?>> networkQueue,
                               DiskCache cache, Executor delivery) {
        this.cacheQueue = cacheQueue;
        this.networkQueue = networkQueue;
        this.cache = cache;
        this.delivery = delivery;
    }

    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        cache.initialize();
        while (true) {
            final NetRequest<?> request;
            try {
                request = cacheQueue.take();
            } catch (InterruptedException e) {
                // quit is read only here, so setting it without interrupting the thread leaves it
                // blocked in take.
                if (quit) {
                    return;
                }
                continue;
            }
            request.addMarker("cache-queue-take");
            if (request.canceled) {
                request.finish("cache-discard-canceled");
                continue;
            }
            ResponseCache.Entry entry = cache.get(request.cacheKey);
            // ttl is compared with the wall clock in ms; an entry whose ttl is already past is
            // refetched exactly like a miss.
            if (entry == null || entry.ttl < System.currentTimeMillis()) {
                request.addMarker(entry == null ? "cache-miss" : "cache-hit-expired");
                networkQueue.add(request);
                continue;
            }
            request.addMarker("cache-hit");
            final Response<?> response = request.parseNetworkResponse(
                    new NetworkResponse2(200, entry.data, entry.responseHeaders, true, 0L));
            // Cancellation is checked again on the delivery executor, because a request can be
            // canceled after parsing but before delivery runs.
            delivery.execute(() -> {
                if (request.canceled) {
                    request.finish("canceled-at-delivery");
                    return;
                }
                request.deliverResponse(response.result);
                request.finish("done");
            });
        }
    }
}
