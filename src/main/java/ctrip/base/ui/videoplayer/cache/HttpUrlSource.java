/*
 * Reads a video over HTTP(S), starting at a byte offset. open sends a Range header, follows up to
 * five redirects, adds the injected headers, and works out the full length from the response code
 * and Content-Length. length and getMime fetch the headers with a separate connection only when
 * the stored SourceInfo lacks them. Each update is written to the source info storage, and
 * positive lengths also go to videoLengthMap. open, read and close share the connection and
 * inputStream fields, so they are called in that order on one reader.
 */
package ctrip.base.ui.videoplayer.cache;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import ctrip.base.ui.videoplayer.cache.headers.EmptyHeadersInjector;
import ctrip.base.ui.videoplayer.cache.headers.HeaderInjector;
import ctrip.base.ui.videoplayer.cache.log.VideoCacheLog;
import ctrip.base.ui.videoplayer.cache.log.VideoDownloadLengthLog;
import ctrip.base.ui.videoplayer.cache.sourcestorage.SourceInfoStorage;
import ctrip.base.ui.videoplayer.cache.sourcestorage.SourceInfoStorageFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A video read over HTTP(S) from a byte offset (with a Range header), following redirects and
 * sending the injected headers. Its length and mime type are kept in the source info storage, and
 * every length learned is published in videoLengthMap for the cache loggers. The first bytes of
 * each opening, download volume and response errors are logged.
 */
public class HttpUrlSource implements Source {
    /** Full length in bytes of each video URL, as learned from its responses. */
    public static final Map<String, Long> videoLengthMap = new ConcurrentHashMap<>();

    private static final int MAX_REDIRECTS = 5;
    /**
     * A sentinel that marks a length not yet known. It is distinct from -1, which is what a
     * response without Content-Length stores.
     */
    private static final long UNKNOWN_LENGTH = Integer.MIN_VALUE;
    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 15 * 1000;

    private final SourceInfoStorage sourceInfoStorage;
    private final HeaderInjector headerInjector;
    private SourceInfo sourceInfo;
    private HttpURLConnection connection;
    private InputStream inputStream;
    private long openTime;
    private boolean firstPackageRead;

    public HttpUrlSource(String url, SourceInfoStorage sourceInfoStorage, HeaderInjector headerInjector) {
        // Null collaborators are replaced by ones that do nothing, so the code below never checks
        // them for null.
        this.sourceInfoStorage = sourceInfoStorage != null ? sourceInfoStorage : SourceInfoStorageFactory.newEmptySourceInfoStorage();
        this.headerInjector = headerInjector != null ? headerInjector : new EmptyHeadersInjector();
        SourceInfo stored = this.sourceInfoStorage.get(url);
        // If nothing is stored for the URL, the length stays unknown, and the mime type is guessed
        // from the URL's extension.
        this.sourceInfo = stored != null ? stored : new SourceInfo(url, UNKNOWN_LENGTH, getMimeFromUrl(url));
    }

    /** A second, independent reader of the same video. */
    public HttpUrlSource(HttpUrlSource source) {
        // The copy shares the learned info but not the connection, so each reader opens and closes
        // its own.
        this.sourceInfoStorage = source.sourceInfoStorage;
        this.headerInjector = source.headerInjector;
        this.sourceInfo = source.sourceInfo;
    }

    @Override
    public synchronized long length() throws ProxyCacheException {
        // Only the sentinel triggers a fetch. If the fetch fails, the sentinel is returned.
        if (sourceInfo.length == UNKNOWN_LENGTH) {
            fetchContentInfo();
        }
        return sourceInfo.length;
    }

    @Override
    public void open(long offset) throws ProxyCacheException {
        openTime = System.currentTimeMillis();
        firstPackageRead = false;
        int responseCode = -1;
        try {
            // A timeout of -1 selects the 15-second defaults.
            connection = openConnection(offset, -1);
            responseCode = connection.getResponseCode();
            String mime = connection.getContentType();
            inputStream = new BufferedInputStream(connection.getInputStream(), 8 * 1024);
            // A 200 answer to a ranged request holds the whole video from byte 0, so the bytes
            // before offset are skipped.
            if (offset > 0 && responseCode == HttpURLConnection.HTTP_OK) {
                // The server ignored the Range header and sends the whole video: skip to offset.
                long skipped = 0;
                // skip may return fewer bytes than asked. For example, with offset 1000, it may
                // return 600 and then 400. A return of 0 or less means the stream ended early.
                while (skipped < offset) {
                    long n = inputStream.skip(offset - skipped);
                    if (n <= 0) {
                        throw new IOException("Source ended before offset " + offset);
                    }
                    skipped += n;
                }
            }
            // Worked out before the source info is updated, so the learned length is what gets
            // stored.
            long length = readSourceAvailableBytes(connection, offset, responseCode);
            updateSourceInfo(length, mime);
        } catch (IOException e) {
            // A timeout while opening is logged as a first-packet measurement that timed out.
            if (e instanceof SocketTimeoutException) {
                VideoCacheLog.logFirstPackage(getUrl(), System.currentTimeMillis() - openTime, true);
            }
            VideoCacheLog.logVideoResponseError(getUrl(), e, "open offset " + offset, responseCode);
            throw new ProxyCacheException("Error opening connection for " + getUrl() + " with offset " + offset, e);
        }
    }

    @Override
    public int read(byte[] buffer) throws ProxyCacheException {
        if (inputStream == null) {
            throw new ProxyCacheException("Error reading data from " + getUrl() + ": connection is absent!");
        }
        try {
            int read = inputStream.read(buffer, 0, buffer.length);
            if (read > 0) {
                if (!firstPackageRead) {
                    firstPackageRead = true;
                    VideoCacheLog.logFirstPackage(getUrl(), System.currentTimeMillis() - openTime, false);
                }
                VideoDownloadLengthLog.putVideoDownloadLength(getUrl(), read);
            }
            return read;
        } catch (InterruptedIOException e) {
            throw new InterruptedProxyCacheException("Reading source " + getUrl() + " is interrupted", e);
        } catch (IOException e) {
            throw new ProxyCacheException("Error reading data from " + getUrl(), e);
        }
    }

    @Override
    public void close() throws ProxyCacheException {
        if (connection != null) {
            try {
                connection.disconnect();
            } catch (RuntimeException e) {
                throw new ProxyCacheException("Error disconnecting HttpUrlConnection", e);
            } finally {
                // Both fields are cleared even if disconnect throws, so a later read fails with
                // "connection is absent".
                connection = null;
                inputStream = null;
            }
        }
    }

    public synchronized String getMime() throws ProxyCacheException {
        // A null or empty mime type triggers a header fetch. If the fetch fails, the stored value
        // is returned unchanged.
        if (TextUtils.isEmpty(sourceInfo.mime)) {
            fetchContentInfo();
        }
        return sourceInfo.mime;
    }

    public String getUrl() {
        return sourceInfo.url;
    }

    private long readSourceAvailableBytes(HttpURLConnection connection, long offset, int responseCode) {
        long contentLength = getContentLength(connection);
        if (responseCode == HttpURLConnection.HTTP_OK) {
            return contentLength;
        }
        // A 206 body starts at offset, so the full length is the body length plus offset. For
        // example, offset 1000 with Content-Length 9000 gives 10000.
        if (responseCode == HttpURLConnection.HTTP_PARTIAL && contentLength >= 0) {
            return contentLength + offset;
        }
        // For any other code, or a 206 without a usable Content-Length, the length already known
        // is kept.
        return sourceInfo.length;
    }

    private long getContentLength(HttpURLConnection connection) {
        String contentLengthValue = connection.getHeaderField("Content-Length");
        try {
            // A missing or non-numeric header gives -1.
            return contentLengthValue == null ? -1 : Long.parseLong(contentLengthValue);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private synchronized void updateSourceInfo(long length, String mime) {
        // An empty mime type from the server does not overwrite one that was already known.
        sourceInfo = new SourceInfo(sourceInfo.url, length, TextUtils.isEmpty(mime) ? sourceInfo.mime : mime);
        sourceInfoStorage.put(sourceInfo.url, sourceInfo);
        // Unknown or missing lengths, such as -1 or the sentinel, are not published.
        if (length > 0) {
            videoLengthMap.put(sourceInfo.url, length);
        }
    }

    private void fetchContentInfo() throws ProxyCacheException {
        VideoCacheLog.d("Read content info from " + getUrl());
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        try {
            // Asks from byte 0 with a 10-second timeout, only to read the headers. The body is
            // closed unread in finally.
            urlConnection = openConnection(0, 10000);
            long length = getContentLength(urlConnection);
            String mime = urlConnection.getContentType();
            in = urlConnection.getInputStream();
            updateSourceInfo(length, mime);
        } catch (IOException e) {
            VideoCacheLog.logVideoResponseError(getUrl(), e, "fetchContentInfo", -1);
            VideoCacheLog.e("Error fetching info from " + getUrl(), e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
    }

    private HttpURLConnection openConnection(long offset, int timeout) throws IOException, ProxyCacheException {
        HttpURLConnection conn;
        boolean redirected;
        int redirectCount = 0;
        String url = getUrl();
        do {
            conn = (HttpURLConnection) new URL(url).openConnection();
            Map<String, String> extraHeaders = headerInjector.addHeaders(getUrl());
            if (extraHeaders != null) {
                for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                    if (header.getKey() != null && header.getValue() != null) {
                        conn.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
            }
            if (offset > 0) {
                // An open-ended range, "bytes=1000-" for offset 1000, asks for everything from the
                // offset to the end.
                conn.setRequestProperty("Range", "bytes=" + offset + "-");
            }
            conn.setConnectTimeout(timeout > 0 ? timeout : CONNECT_TIMEOUT);
            conn.setReadTimeout(timeout > 0 ? timeout : READ_TIMEOUT);
            int code = conn.getResponseCode();
            // 301, 302, 303, 307 and 308 are followed by reconnecting to the Location header.
            redirected = code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                    || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308;
            if (redirected) {
                url = conn.getHeaderField("Location");
                redirectCount++;
                conn.disconnect();
                if (url == null) {
                    throw new ProxyCacheException("Redirect without location for " + getUrl());
                }
            } else if (code >= 400) {
                VideoCacheLog.logVideoResponseError(getUrl(), null, "response code", code);
            }
            // The count is checked after each redirect. Five are followed; the sixth throws.
            if (redirectCount > MAX_REDIRECTS) {
                throw new ProxyCacheException("Too many redirects: " + redirectCount);
            }
        } while (redirected);
        return conn;
    }

    private static String getMimeFromUrl(String url) {
        // For example, ".../v.mp4" gives the extension "mp4", which MimeTypeMap maps to
        // "video/mp4".
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return TextUtils.isEmpty(extension) ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    @Override
    public String toString() {
        return "HttpUrlSource{sourceInfo='" + sourceInfo + "}";
    }
}
