package ctrip.base.ui.videoplayer.cache;

import android.content.Context;
import android.net.Uri;

import ctrip.base.ui.videoplayer.cache.file.DiskUsage;
import ctrip.base.ui.videoplayer.cache.file.FileCache;
import ctrip.base.ui.videoplayer.cache.file.FileNameGenerator;
import ctrip.base.ui.videoplayer.cache.file.Md5FileNameGenerator;
import ctrip.base.ui.videoplayer.cache.file.TotalCountAndSizeLruDiskUsage;
import ctrip.base.ui.videoplayer.cache.headers.EmptyHeadersInjector;
import ctrip.base.ui.videoplayer.cache.headers.HeaderInjector;
import ctrip.base.ui.videoplayer.cache.log.VideoCacheLog;
import ctrip.base.ui.videoplayer.cache.sourcestorage.SourceInfoStorage;
import ctrip.base.ui.videoplayer.cache.sourcestorage.SourceInfoStorageFactory;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Local HTTP proxy that caches videos while they play: getProxyUrl turns a video URL into a URL on
 * 127.0.0.1 (or into the cached file, once complete); requests to it are served from a file in
 * the cache folder that fills from the network as it is read. Cache files are named by the
 * file name generator and kept within limits by the disk usage policy.
 */
public class HttpProxyCacheServer {
    private static final String PROXY_HOST = "127.0.0.1";

    private final Object clientsLock = new Object();
    /**
     * Each accepted connection runs on this pool, so at most eight requests are served at once and
     * any further ones wait in the pool's queue.
     */
    private final ExecutorService socketProcessor = Executors.newFixedThreadPool(8);
    /**
     * One clients object per decoded video URL, shared by every request, listener and pause for
     * that URL.
     */
    private final Map<String, HttpProxyCacheServerClients> clientsMap = new ConcurrentHashMap<>();
    private final Config config;
    private ServerSocket serverSocket;
    private int port;
    /**
     * Volatile because the accept thread and the callers' threads both read it.
     */
    private volatile boolean serverAlive;

    private HttpProxyCacheServer(Config config) {
        this.config = Preconditions.checkNotNull(config);
        try {
            InetAddress inetAddress = InetAddress.getByName(PROXY_HOST);
            // Port 0 lets the system pick any free port, and the backlog is 8. Binding to the
            // loopback address means only connections from this device reach the proxy.
            this.serverSocket = new ServerSocket(0, 8, inetAddress);
            // The chosen port is read back here because appendToProxyUrl puts it into every proxy
            // URL.
            this.port = serverSocket.getLocalPort();
            Thread waitConnectionThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    waitForRequest();
                }
            }, "VideoCacheProxyServer");
            // A daemon thread does not keep the process alive while it is blocked in accept.
            waitConnectionThread.setDaemon(true);
            // This is set before start so that the loop in waitForRequest sees the server as alive
            // on its first check.
            serverAlive = true;
            waitConnectionThread.start();
        } catch (IOException | RuntimeException e) {
            // If startup fails, isAlive stays false, so getProxyUrl returns the original URL and
            // the player streams directly. The pool is shut down because no connection will ever
            // reach it.
            serverAlive = false;
            socketProcessor.shutdown();
            VideoCacheLog.e("Error starting local proxy server", e);
        }
    }

    /**
     * URL the player should open: the complete cached file if there is one, else the proxy URL,
     * else (proxy not running, or not an http(s) URL) the URL itself.
     */
    public String getProxyUrl(String url) {
        // Null and non-HTTP URLs, such as local file paths, are returned unchanged.
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        File cacheFile = getCacheFile(url);
        // Only a completed download counts here, because an unfinished one still carries the
        // ".download" suffix and so lives under a different name.
        if (cacheFile.exists()) {
            // Marks the file as recently used, so that the disk usage policy treats it as recent
            // when it trims the folder.
            config.diskUsage.touch(cacheFile);
            return Uri.fromFile(cacheFile).toString();
        }
        return isAlive() ? appendToProxyUrl(url) : url;
    }

    /** True when the video is completely cached. */
    public boolean hasProxyCache(String url) {
        return url != null && getCacheFile(url).exists();
    }

    /** Name of the video's cache file. */
    public String generateUrl(String url) {
        return url == null ? null : config.fileNameGenerator.generate(url);
    }

    /** File of the completely cached video (it may not exist). */
    public File getCacheFile(String url) {
        return config.generateCacheFile(url);
    }

    /** File the video is downloaded into until it is complete (it may not exist). */
    public File getTempCacheFile(String url) {
        // This is the same path FileCache writes to while the video is incomplete: the generated
        // name plus ".download".
        return new File(config.cacheRoot, generateUrl(url) + FileCache.TEMP_POSTFIX);
    }

    public File getCacheRoot() {
        return config.cacheRoot;
    }

    /** Trims the cache folder to the disk usage limits now. */
    public void touchCacheFileClear() {
        config.diskUsage.clear(config.cacheRoot);
    }

    public void registerCacheListener(CacheListener cacheListener, String url) {
        Preconditions.checkNotNull(cacheListener, "cacheListener");
        Preconditions.checkNotNull(url, "url");
        getClients(url).registerCacheListener(cacheListener);
    }

    public void unregisterCacheListener(CacheListener cacheListener, String url) {
        Preconditions.checkNotNull(cacheListener, "cacheListener");
        // Unlike registering, unregistering never creates a clients object for an unknown URL.
        HttpProxyCacheServerClients clients = url == null ? null : clientsMap.get(url);
        if (clients != null) {
            clients.unregisterCacheListener(cacheListener);
        }
    }

    /** Stops downloading the video; its open requests wait until restartClient. */
    public void pauseClient(String url) {
        if (url != null) {
            // getClients creates the clients object if needed, so a pause made before the first
            // request still holds when that request arrives.
            getClients(url).pause();
        }
    }

    public void restartClient(String url) {
        // Restarting a URL that has no clients object does nothing.
        HttpProxyCacheServerClients clients = url == null ? null : clientsMap.get(url);
        if (clients != null) {
            clients.restart();
        }
    }

    public void shutdown() {
        VideoCacheLog.d("Shutdown proxy server");
        // Holding the lock that getClients uses keeps any new clients object from being added
        // while the map is shut down and cleared.
        synchronized (clientsLock) {
            for (HttpProxyCacheServerClients clients : clientsMap.values()) {
                clients.shutdown();
            }
            clientsMap.clear();
        }
        config.sourceInfoStorage.release();
        // serverAlive is cleared before the socket is closed, so the exception that close causes
        // in accept is not logged as an error.
        serverAlive = false;
        try {
            if (serverSocket != null && !serverSocket.isClosed()) {
                serverSocket.close();
            }
        } catch (IOException e) {
            VideoCacheLog.e("Error shutting down proxy server", e);
        }
        socketProcessor.shutdown();
    }

    private boolean isAlive() {
        return serverAlive && serverSocket != null && !serverSocket.isClosed();
    }

    private String appendToProxyUrl(String url) {
        try {
            return "http://" + PROXY_HOST + ":" + port + "/" + URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private void waitForRequest() {
        try {
            // The loop ends on interruption or once shutdown clears serverAlive or closes the
            // socket.
            while (!Thread.currentThread().isInterrupted() && isAlive()) {
                // This blocks until a connection arrives. Closing serverSocket makes it throw,
                // which ends the loop.
                Socket socket = serverSocket.accept();
                socketProcessor.submit(new SocketProcessorRunnable(socket));
            }
        } catch (IOException e) {
            if (serverAlive) {
                VideoCacheLog.e("Error during waiting connection", e);
            }
        }
    }

    private void processSocket(Socket socket) {
        try {
            GetRequest request = GetRequest.read(socket.getInputStream());
            // Undoes the URLEncoder step in appendToProxyUrl. The decoded string is the key into
            // clientsMap.
            String url = URLDecoder.decode(request.uri, "utf-8");
            HttpProxyCacheServerClients clients = getClients(url);
            clients.processRequest(request, socket);
        } catch (SocketException e) {
            // The player closed the connection (seek or release): nothing to report.
        } catch (ProxyCacheException | IOException | IllegalArgumentException e) {
            VideoCacheLog.e("Error processing request", e);
        } finally {
            // The socket is released whether the request succeeded, failed or was cut off by the
            // player.
            releaseSocket(socket);
        }
    }

    private HttpProxyCacheServerClients getClients(String url) {
        synchronized (clientsLock) {
            // Under the lock, the lookup and the insert happen as one step, so two simultaneous
            // requests for the same URL get the same clients object.
            HttpProxyCacheServerClients clients = clientsMap.get(url);
            if (clients == null) {
                clients = new HttpProxyCacheServerClients(url, config);
                clientsMap.put(url, clients);
            }
            return clients;
        }
    }

    private void releaseSocket(Socket socket) {
        try {
            // Each step has its own try, so a failure to shut down input or output still lets the
            // socket be closed.
            if (!socket.isInputShutdown()) {
                socket.shutdownInput();
            }
        } catch (IOException ignored) {
        }
        try {
            if (!socket.isOutputShutdown()) {
                socket.shutdownOutput();
            }
        } catch (IOException ignored) {
        }
        try {
            if (!socket.isClosed()) {
                socket.close();
            }
        } catch (IOException ignored) {
        }
    }

    private final class SocketProcessorRunnable implements Runnable {
        private final Socket socket;

        SocketProcessorRunnable(Socket socket) {
            this.socket = socket;
        }

        @Override
        public void run() {
            processSocket(socket);
        }
    }

    /** Settings of a proxy server. */
    static final class Config {
        final File cacheRoot;
        final FileNameGenerator fileNameGenerator;
        final DiskUsage diskUsage;
        final SourceInfoStorage sourceInfoStorage;
        final HeaderInjector headerInjector;

        Config(File cacheRoot, FileNameGenerator fileNameGenerator, DiskUsage diskUsage, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
            this.cacheRoot = cacheRoot;
            this.fileNameGenerator = fileNameGenerator;
            this.diskUsage = diskUsage;
            this.sourceInfoStorage = sourceInfoStorage;
            this.headerInjector = headerInjector;
        }

        File generateCacheFile(String url) {
            return new File(cacheRoot, fileNameGenerator.generate(url));
        }
    }

    /** Builds a proxy server; by default it caches up to 512 MB in the app's cache folder. */
    public static final class Builder {
        /**
         * 512 × 1024 × 1024 = 536,870,912 bytes, which still fits in int arithmetic before it is
         * widened to long.
         */
        private static final long DEFAULT_MAX_SIZE = 512 * 1024 * 1024;

        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;
        private DiskUsage diskUsage;
        private SourceInfoStorage sourceInfoStorage;
        private HeaderInjector headerInjector;

        public Builder(Context context) {
            // With a null context, the source info storage keeps nothing, and cacheRoot stays null
            // until cacheDirectory is called.
            this.sourceInfoStorage = context != null ? SourceInfoStorageFactory.newSourceInfoStorage(context)
                    : SourceInfoStorageFactory.newEmptySourceInfoStorage();
            this.cacheRoot = context != null ? new File(context.getCacheDir(), "video-cache") : null;
            this.diskUsage = new TotalCountAndSizeLruDiskUsage(0, DEFAULT_MAX_SIZE, Collections.<String>emptySet());
            this.fileNameGenerator = new Md5FileNameGenerator();
            this.headerInjector = new EmptyHeadersInjector();
        }

        public Builder cacheDirectory(File file) {
            this.cacheRoot = Preconditions.checkNotNull(file);
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = Preconditions.checkNotNull(fileNameGenerator);
            return this;
        }

        public Builder diskUsage(DiskUsage diskUsage) {
            this.diskUsage = Preconditions.checkNotNull(diskUsage);
            return this;
        }

        public Builder headerInjector(HeaderInjector headerInjector) {
            this.headerInjector = Preconditions.checkNotNull(headerInjector);
            return this;
        }

        public HttpProxyCacheServer build() {
            // cacheRoot is the only setting checked here, so a builder made with a null context
            // fails at this point unless cacheDirectory was set.
            return new HttpProxyCacheServer(new Config(Preconditions.checkNotNull(cacheRoot, "cacheRoot"), fileNameGenerator, diskUsage, sourceInfoStorage, headerInjector));
        }
    }
}
