/*
 * Gathers the open proxy requests for one video URL around a single HttpProxyCache. The cache is
 * built on the first request and shut down when the count of running requests drops back to zero.
 * The listener list and the paused flag live on this object, so they carry over to the next
 * HttpProxyCache. pause, restart, and the start and finish of requests are synchronized on this
 * object.
 */
package ctrip.base.ui.videoplayer.cache;

import ctrip.base.ui.videoplayer.cache.file.FileCache;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The proxy's open requests for one video URL. They share one HttpProxyCache, made on the first
 * request and shut down when the last one ends; cache listeners and the paused state outlive it.
 */
final class HttpProxyCacheServerClients {
    private final AtomicInteger clientsCount = new AtomicInteger(0);
    private final String url;
    private final HttpProxyCacheServer.Config config;
    private final List<CacheListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * The one listener registered on each HttpProxyCache. It forwards every event to the current
     * listeners. The copy-on-write list lets listeners be added or removed while an event is being
     * delivered.
     */
    private final CacheListener dispatcher = new CacheListener() {
        @Override
        public void onCacheAvailable(File cacheFile, String url, int percentsAvailable) {
            for (CacheListener listener : listeners) {
                listener.onCacheAvailable(cacheFile, url, percentsAvailable);
            }
        }
    };
    private volatile HttpProxyCache proxyCache;
    private volatile boolean paused;

    HttpProxyCacheServerClients(String url, HttpProxyCacheServer.Config config) {
        this.url = url;
        this.config = config;
    }

    void processRequest(GetRequest request, Socket socket) throws ProxyCacheException, IOException {
        // This call is outside the try, so if building the cache fails, no count is raised and
        // none is lowered.
        startProcessRequest();
        try {
            clientsCount.incrementAndGet();
            proxyCache.processRequest(request, socket);
        } finally {
            // Runs even when serving fails, so that every count raised above is lowered again.
            finishProcessRequest();
        }
    }

    private synchronized void startProcessRequest() throws ProxyCacheException {
        // The cache is built only when none exists, so later requests reuse the running one.
        if (proxyCache == null) {
            HttpUrlSource source = new HttpUrlSource(url, config.sourceInfoStorage, config.headerInjector);
            FileCache cache = new FileCache(config.generateCacheFile(url), config.diskUsage);
            HttpProxyCache httpProxyCache = new HttpProxyCache(source, cache);
            httpProxyCache.registerCacheListener(dispatcher);
            // A pause set while no cache existed is applied to the new one before any request uses
            // it.
            if (paused) {
                httpProxyCache.pause();
            }
            proxyCache = httpProxyCache;
        }
    }

    private synchronized void finishProcessRequest() {
        // When the last running request ends, the cache is released. The next request then builds
        // a fresh one.
        if (clientsCount.decrementAndGet() <= 0 && proxyCache != null) {
            proxyCache.shutdown();
            proxyCache = null;
        }
    }

    /** Stops downloading this video; its requests wait until restart. */
    synchronized void pause() {
        paused = true;
        if (proxyCache != null) {
            proxyCache.pause();
        }
    }

    /** Resumes downloading after pause. */
    synchronized void restart() {
        paused = false;
        if (proxyCache != null) {
            proxyCache.resume();
        }
    }

    void registerCacheListener(CacheListener cacheListener) {
        listeners.add(cacheListener);
    }

    void unregisterCacheListener(CacheListener cacheListener) {
        listeners.remove(cacheListener);
    }

    synchronized void shutdown() {
        listeners.clear();
        if (proxyCache != null) {
            // Detaches the dispatcher before the shutdown, so that no event reaches a listener
            // after this point.
            proxyCache.registerCacheListener(null);
            proxyCache.shutdown();
            proxyCache = null;
        }
        // Resets the count so that a request finishing later cannot drive it below zero and
        // trigger a second shutdown.
        clientsCount.set(0);
    }

    int getClientsCount() {
        return clientsCount.get();
    }
}
