/*
 * Process-wide holder of one network request queue. getInstance creates the manager from the
 * application context, getRequestQueue builds the queue with its disk cache and dispatcher threads
 * on first use, and add registers a request and routes it to the network queue or the cache queue.
 * Cacheable requests whose cacheKey matches one already in flight are parked in waitingRequests
 * instead of being queued again.
 */
package com.melsalio.core;

import android.content.Context;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.LinkedList;
import java.util.Queue;

public class RequestQueueManager {
    /**
     * 单例
     */
    public static RequestQueueManager instance;
    /**
     * 请求队列
     */
    public NetRequestQueue requestQueue;

    /**
     * Context
     */
    public static Context appContext;
    /**
     * 请求超时时间
     */
    public int timeoutMs;

    /**
     * 单例初始化
     */
    public RequestQueueManager(Context context) {
        appContext = context.getApplicationContext();
        // The queue is built right away, so its dispatcher threads start as soon as the manager
        // exists.
        this.requestQueue = getRequestQueue();
    }

    /**
     * 初始化方法
     *
     * @param context context
     * @return 当前类实例
     */
    public static synchronized RequestQueueManager getInstance(Context context) {
        // The method is synchronized, so only one manager is created. Later calls ignore their
        // context argument.
        if (RequestQueueManager.instance == null) {
            RequestQueueManager.instance = new RequestQueueManager(context);
        }
        return RequestQueueManager.instance;
    }

    /**
     * 添加到请求队列
     *
     * @param request 需要添加到队列中的request
     * @param <T>     请求成功返回结果类型
     * @return true添加成功，false添加失败
     */
    public <T> boolean add(NetRequest<T> request) {
        NetRequestQueue queue = getRequestQueue();
        if (queue == null) {
            return false;
        }
        // 设置超时时间
        request.retryPolicy = new RetryPolicyConfig(this.timeoutMs, 0, 1.0F);
        queue.getClass();
        request.requestQueue = queue;
        //Add the request to the queue of all requests.
        synchronized (queue.currentRequests) {
            queue.currentRequests.add(request);
        }
        // 设置序列号
        request.sequence = queue.sequenceGenerator.incrementAndGet();
        // 记录log
        request.addMarker("add-to-queue");
        // 没有缓存夹，直接加到网络队列中。
        // 根据request.shouldCache,决定是否放到缓存队列中
        if (!request.shouldCache) {
            queue.networkQueue.add(request);
        } else {
            //If covered (cacheKey identical or same as a request already in flight), do not enter the cache triage queue.
            synchronized (queue.waitingRequests) {
                String cacheKey = request.cacheKey;
                // containsKey decides, not get: a key mapped to null still means a request is in
                // flight. In that case a new list is created to hold this request and replaces the
                // null entry.
                if (queue.waitingRequests.containsKey(cacheKey)) {
                    Queue waitingQueue = queue.waitingRequests.get(cacheKey);
                    if (waitingQueue == null) {
                        waitingQueue = new LinkedList<Object>();
                    }
                    waitingQueue.add(request);
                    queue.waitingRequests.put(cacheKey, waitingQueue);
                    if (NetLog.debugEnabled) {
                        NetLog.debug("Request for cacheKey=%s is in flight, putting on hold.", cacheKey);
                    }
                } else {
                    //Insert 'null' queue for this cacheKey, indicating there is now a request in flight.
                    queue.waitingRequests.put(cacheKey, null);
                    // Only the first request for a key reaches the cache queue; later ones with
                    // the same key wait in its list.
                    queue.cacheQueue.add(request);
                }
            }
        }
        return true;
    }

    /**
     * 返回请求队列，如果队列为空，则重新获取一个
     *
     * @return 请求队列
     */
    public NetRequestQueue getRequestQueue() {
        // 由于一个Application全局使用一个RequestQueue
        // 所以这边使用Application的Context作为RequestQueue直接Context
        if (this.requestQueue == null) {
            // Without an application context no queue can be built, and add then returns false.
            if (appContext == null) {
                return null;
            }
            Context applicationContext = appContext.getApplicationContext();
            // cache文件存放路径
            File cacheDir = new File(applicationContext.getCacheDir(), "volley");
            try {
                String packageName = applicationContext.getPackageName();
                int versionCode = applicationContext.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
            }
            UrlConnectionStack stack = new UrlConnectionStack(null);
            BasicNetworkClient volleyNetwork = new BasicNetworkClient(stack, new ByteArrayPool(4096));
            NetRequestQueue newQueue = new NetRequestQueue(new DiskCache(cacheDir, 5242880), volleyNetwork, 4);
            CacheDispatchThread dispatcher = newQueue.cacheDispatcher;
            // Any dispatcher threads the new queue already holds are stopped first, with the quit
            // flag set and the thread interrupted. After that, one cache dispatcher and one
            // network dispatcher per networkDispatchers slot are created and started.
            if (dispatcher != null) {
                dispatcher.quit = true;
                dispatcher.interrupt();
            }
            NetworkDispatchThread[] networkDispatchers = newQueue.networkDispatchers;
            int i = 0;

            for (int length = networkDispatchers.length; i < length; ++i) {
                NetworkDispatchThread networkDispatcher;
                if ((networkDispatcher = networkDispatchers[i]) != null) {
                    networkDispatcher.quit = true;
                    networkDispatcher.interrupt();
                }
            }
            // The cache dispatcher and every network dispatcher share the queue's cache, network
            // and delivery.
            newQueue.cacheDispatcher = new CacheDispatchThread(newQueue.cacheQueue, newQueue.networkQueue, newQueue.cache, newQueue.delivery);
            newQueue.cacheDispatcher.start();
            for (int startIndex = 0; startIndex < newQueue.networkDispatchers.length; ++startIndex) {
                NetworkDispatchThread networkDispatcher = new NetworkDispatchThread(newQueue.networkQueue, newQueue.network, newQueue.cache, newQueue.delivery);
                newQueue.networkDispatchers[startIndex] = networkDispatcher;
                networkDispatcher.start();
            }
            this.requestQueue = newQueue;
        }
        return this.requestQueue;
    }
}
