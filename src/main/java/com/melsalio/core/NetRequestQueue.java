package com.melsalio.core;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The SDK's request queue: requests go to the cache queue (cacheable) or straight to the
 * network queue, are run by one CacheDispatchThread and several NetworkDispatchThreads, and
 * their results are delivered on the main thread. RequestQueueManager creates and feeds it.
 */
public class NetRequestQueue {
    public final Set<NetRequest<?>> currentRequests = new HashSet<>();
    public final AtomicInteger sequenceGenerator = new AtomicInteger();
    /** Cache key -> requests waiting for an identical request in flight (null: none waiting). */
    public final Map<String, Queue<NetRequest<?>>> waitingRequests = new HashMap<>();
    public final PriorityBlockingQueue<NetRequest<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<NetRequest<?>> networkQueue = new PriorityBlockingQueue<>();
    public final DiskCache cache;
    public final BasicNetworkClient network;
    /** Runs result delivery on the main thread. */
    public final Executor delivery;
    public CacheDispatchThread cacheDispatcher;
    public NetworkDispatchThread[] networkDispatchers;

    public NetRequestQueue(DiskCache cache, BasicNetworkClient network, int threadPoolSize) {
        this.cache = cache;
        this.network = network;
        this.networkDispatchers = new NetworkDispatchThread[threadPoolSize];
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        this.delivery = mainHandler::post;
    }

    /** Takes a finished request off the queue and releases the requests waiting for its key. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void finish(NetRequest<?> request) {
        synchronized (currentRequests) {
            currentRequests.remove(request);
        }
        if (request.shouldCache) {
            synchronized (waitingRequests) {
                Queue waiting = waitingRequests.remove(request.cacheKey);
                if (waiting != null) {
                    cacheQueue.addAll(waiting);
                }
            }
        }
    }

    /** Stops the dispatcher threads. */
    public void stop() {
        if (cacheDispatcher != null) {
            cacheDispatcher.quit = true;
            cacheDispatcher.interrupt();
        }
        for (NetworkDispatchThread dispatcher : networkDispatchers) {
            if (dispatcher != null) {
                dispatcher.quit = true;
                dispatcher.interrupt();
            }
        }
    }
}
