/*
 * processRequest writes the response headers, then streams the body either from the file cache or
 * straight from a fresh copy of the source. Cached reads loop in read: while the cache lacks the
 * wanted bytes, read starts at most one reader thread, which appends network data to the cache. It
 * then waits up to one second on wc, and fails once the reader has recorded an error. stopLock
 * orders each append and the completion check against shutdown. The paused and stopped flags make
 * the reader exit at its next chunk.
 */
package ctrip.base.ui.videoplayer.cache;

import android.text.TextUtils;

import ctrip.base.ui.videoplayer.cache.file.FileCache;
import ctrip.base.ui.videoplayer.cache.log.VideoCacheLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Serves one video to the proxy's clients from its file cache, while a background thread fills
 * the cache from the network. A request that starts far beyond what is cached is answered straight
 * from the network without caching. Downloading can be paused (the clients then wait) and
 * resumed.
 */
class HttpProxyCache {
    /**
     * With 1, the first error the reader records fails the waiting read.
     */
    private static final int MAX_READ_SOURCE_ATTEMPTS = 1;
    /**
     * How far beyond the cached bytes a ranged request may start, as a fraction of the source
     * length, and still be served from cache; see isUseCache.
     */
    private static final float NO_CACHE_BARRIER = .2f;
    private static final int BUFFER_SIZE = 8 * 1024;

    private final HttpUrlSource source;
    private final FileCache cache;
    /**
     * Monitor that the reader notifies after each appended chunk and that resume notifies; waiting
     * reads sleep on it.
     */
    private final Object wc = new Object();
    /**
     * Held around each append, the completion check and shutdown, so the cache is never closed in
     * the middle of an append and no append follows a stop.
     */
    private final Object stopLock = new Object();
    private final AtomicInteger readSourceErrorsCount = new AtomicInteger();
    private volatile Thread sourceReaderThread;
    private volatile boolean stopped;
    private volatile boolean paused;
    /**
     * Last percentage reported to the listener; it starts at -1, so the first computed value
     * counts as a change.
     */
    private volatile int percentsAvailable = -1;
    private CacheListener listener;

    HttpProxyCache(HttpUrlSource source, FileCache cache) {
        this.source = source;
        this.cache = cache;
    }

    void registerCacheListener(CacheListener cacheListener) {
        this.listener = cacheListener;
    }

    /**
     * Headers go out first, then the body; out is flushed but neither it nor the socket is closed
     * here.
     */
    void processRequest(GetRequest request, Socket socket) throws IOException, ProxyCacheException {
        OutputStream out = new BufferedOutputStream(socket.getOutputStream());
        out.write(newResponseHeaders(request).getBytes(StandardCharsets.UTF_8));
        long offset = request.rangeOffset;
        if (isUseCache(request)) {
            responseWithCache(out, offset);
        } else {
            responseWithoutCache(out, offset);
        }
    }

    private boolean isUseCache(GetRequest request) throws ProxyCacheException {
        long sourceLength = source.length();
        boolean sourceLengthKnown = sourceLength > 0;
        long cacheAvailable = cache.available();
        // Example: for a 10,000,000-byte source with 1,000,000 bytes cached, the barrier is
        // 1,000,000 + 2,000,000 = 3,000,000. An offset of 2,500,000 therefore waits for the cache,
        // and 3,500,000 goes to the network.
        return !sourceLengthKnown || !request.partial || request.rangeOffset <= cacheAvailable + sourceLength * NO_CACHE_BARRIER;
    }

    private String newResponseHeaders(GetRequest request) throws ProxyCacheException {
        String mime = source.getMime();
        boolean mimeKnown = !TextUtils.isEmpty(mime);
        // A completed cache gives the exact size. Otherwise the source's length is used, and a
        // negative value leaves out both Content-Length and Content-Range.
        long length = cache.isCompleted() ? cache.available() : source.length();
        boolean lengthKnown = length >= 0;
        long contentLength = request.partial ? length - request.rangeOffset : length;
        boolean addRange = lengthKnown && request.partial;
        StringBuilder headers = new StringBuilder();
        headers.append(request.partial ? "HTTP/1.1 206 PARTIAL CONTENT\n" : "HTTP/1.1 200 OK\n");
        headers.append("Accept-Ranges: bytes\n");
        if (lengthKnown) {
            headers.append(String.format(Locale.US, "Content-Length: %d\n", contentLength));
        }
        if (addRange) {
            // For length 5000 and offset 1000 this writes "bytes 1000-4999/5000", after a
            // Content-Length of 4000.
            headers.append(String.format(Locale.US, "Content-Range: bytes %d-%d/%d\n", request.rangeOffset, length - 1, length));
        }
        if (mimeKnown) {
            headers.append("Content-Type: ").append(mime).append('\n');
        }
        // The blank line ends the header block.
        headers.append('\n');
        return headers.toString();
    }

    private void responseWithCache(OutputStream out, long offset) throws ProxyCacheException, IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int readBytes;
        // The body ends when read returns -1, that is when offset lies past the stored bytes.
        while ((readBytes = read(buffer, offset, buffer.length)) != -1) {
            out.write(buffer, 0, readBytes);
            offset += readBytes;
        }
        out.flush();
    }

    private void responseWithoutCache(OutputStream out, long offset) throws ProxyCacheException, IOException {
        // A separate copy, so this direct stream leaves the reader thread's connection alone;
        // nothing read here is cached.
        HttpUrlSource newSourceNoCache = new HttpUrlSource(source);
        try {
            newSourceNoCache.open(offset);
            byte[] buffer = new byte[BUFFER_SIZE];
            int readBytes;
            while ((readBytes = newSourceNoCache.read(buffer)) != -1) {
                out.write(buffer, 0, readBytes);
            }
            out.flush();
        } finally {
            newSourceNoCache.close();
        }
    }

    /** Reads cached bytes at offset, waiting while the download has not reached them yet. */
    int read(byte[] buffer, long offset, int length) throws ProxyCacheException {
        // Ends when the cache holds offset+length bytes, is complete or is stopped. Near the end
        // of a file the full range never arrives, so completion ends the wait. Each pass restarts
        // the reader if needed, waits up to a second and throws once an error has been counted.
        while (!cache.isCompleted() && cache.available() < (offset + length) && !stopped) {
            readSourceAsync();
            waitForSourceData();
            checkReadSourceErrorsCount();
        }
        int read = cache.read(buffer, offset, length);
        // Reports 100% once when completion is seen here and has not yet been reported.
        if (cache.isCompleted() && percentsAvailable != 100) {
            percentsAvailable = 100;
            onCachePercentsAvailableChanged(100);
        }
        return read;
    }

    void pause() {
        // paused makes isStopped true, so the interrupted reader drops out at its next chunk.
        // readSourceAsync starts no new reader until resume, and waiting reads keep polling every
        // second.
        paused = true;
        Thread reader = sourceReaderThread;
        if (reader != null) {
            reader.interrupt();
        }
    }

    void resume() {
        // Waking the waiters lets a blocked read loop at once and start a new reader from the
        // cached length.
        paused = false;
        synchronized (wc) {
            wc.notifyAll();
        }
    }

    void shutdown() {
        synchronized (stopLock) {
            VideoCacheLog.d("Shutdown proxy for " + source.getUrl());
            try {
                // Set under stopLock, so no append can run between this and cache.close.
                stopped = true;
                if (sourceReaderThread != null) {
                    sourceReaderThread.interrupt();
                }
                cache.close();
            } catch (ProxyCacheException e) {
                VideoCacheLog.e("Error closing cache of " + source.getUrl(), e);
            }
        }
    }

    private void checkReadSourceErrorsCount() throws ProxyCacheException {
        int errorsCount = readSourceErrorsCount.get();
        if (errorsCount >= MAX_READ_SOURCE_ATTEMPTS) {
            // Resetting before throwing lets a later request try the source again.
            readSourceErrorsCount.set(0);
            throw new ProxyCacheException("Error reading source " + errorsCount + " times");
        }
    }

    /**
     * synchronized so that concurrent reads start at most one reader; a terminated thread counts
     * as none.
     */
    private synchronized void readSourceAsync() {
        boolean readingInProgress = sourceReaderThread != null && sourceReaderThread.getState() != Thread.State.TERMINATED;
        if (!stopped && !paused && !cache.isCompleted() && !readingInProgress) {
            sourceReaderThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    readSource();
                }
            }, "Source reader for " + source);
            sourceReaderThread.start();
        }
    }

    private void waitForSourceData() throws ProxyCacheException {
        synchronized (wc) {
            try {
                // A timed wait: a missed notify delays the next check by at most a second.
                wc.wait(1000);
            } catch (InterruptedException e) {
                // Interrupting the waiting thread fails the request instead of looping again.
                throw new ProxyCacheException("Waiting source data is interrupted!", e);
            }
        }
    }

    private void notifyNewCacheDataAvailable(long cacheAvailable, long sourceAvailable) {
        // An unknown or zero length reports 100. Example: 3,000 of 12,000 bytes gives
        // (3000/12000)*100 = 25.
        int percents = sourceAvailable <= 0 ? 100 : (int) ((float) cacheAvailable / sourceAvailable * 100);
        boolean percentsChanged = percents != percentsAvailable;
        // The listener hears only changes, but waiters are woken either way.
        if (sourceAvailable >= 0 && percentsChanged) {
            onCachePercentsAvailableChanged(percents);
        }
        percentsAvailable = percents;
        synchronized (wc) {
            wc.notifyAll();
        }
    }

    private void onCachePercentsAvailableChanged(int percents) {
        CacheListener cacheListener = listener;
        if (cacheListener != null) {
            cacheListener.onCacheAvailable(cache.getFile(), source.getUrl(), percents);
        }
    }

    private void readSource() {
        long sourceAvailable = -1;
        long offset = 0;
        try {
            // Resumes the download at the cache's current end, so each new reader continues where
            // the last one stopped.
            offset = cache.available();
            source.open(offset);
            sourceAvailable = source.length();
            byte[] buffer = new byte[BUFFER_SIZE];
            int readBytes;
            while ((readBytes = source.read(buffer)) != -1) {
                synchronized (stopLock) {
                    // Checked under stopLock before each append, so a pause, an interrupt or a
                    // shutdown drops the chunk just read.
                    if (isStopped()) {
                        return;
                    }
                    cache.append(buffer, readBytes);
                }
                offset += readBytes;
                notifyNewCacheDataAvailable(offset, sourceAvailable);
            }
            tryComplete();
        } catch (Throwable e) {
            // Failures after a stop or pause are ignored. Any other failure is counted so that the
            // waiting read throws; InterruptedProxyCacheException is counted but not logged.
            if (!isStopped()) {
                readSourceErrorsCount.incrementAndGet();
                if (!(e instanceof InterruptedProxyCacheException)) {
                    VideoCacheLog.e("Error reading source " + source.getUrl(), e);
                }
            }
        } finally {
            try {
                source.close();
            } catch (ProxyCacheException e) {
                VideoCacheLog.e("Error closing source " + source, e);
            }
            // This final notify wakes waiters after a failure too, so they see the error count
            // without waiting out the full second.
            notifyNewCacheDataAvailable(offset, sourceAvailable);
        }
    }

    private void tryComplete() throws ProxyCacheException {
        synchronized (stopLock) {
            // The cache is marked complete only when its size equals the source length, so a
            // negative (unknown) length never completes it.
            if (!isStopped() && cache.available() == source.length()) {
                cache.complete();
            }
        }
    }

    private boolean isStopped() {
        // A paused reader counts as stopped, so pause ends the download loop the same way shutdown
        // does.
        return Thread.currentThread().isInterrupted() || stopped || paused;
    }
}
