/*
 * Drives FileDownloader against a loopback HttpServer that answers ranged GETs over a fixed
 * 200000-byte payload. Outcome records the one success path or error a download reports, and waits
 * for it by idling the main looper. The first test enqueues two configs with the same key and
 * checks that a single GET serves both, and that the saved file matches the payload. It then
 * checks that an MD5 mismatch reports MD5_ERROR and leaves the key not done. The second test calls
 * GetSizeTask.decodeResponse directly, with a lowercase content-length header.
 */
package ctrip.business.filedownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.ResponseBody;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.foundation.FoundationContextHolder;

/** Job: a file download (H5/ad/upgrade callers) saved whole, checked by MD5, told to its callbacks. */
@RunWith(RobolectricTestRunner.class)
// A plain Application: the test needs none of the app's init.
@Config(application = Application.class)
public class FileDownloaderTest {

    /** Collects the one outcome a download reports (delivered on the main looper). */
    static class Outcome implements DownloadCallback {
        /**
         * These fields are volatile because the callbacks write them on the looper thread while
         * await reads them on the test thread.
         */
        volatile String path;
        volatile DownloadException error;

        public void onSuccess(String filePath) {
            path = filePath;
        }

        public void onProgress(long current, long total) {
        }

        public void onError(DownloadException exception) {
            error = exception;
        }

        /**
         * Polls at most 300 times 50 ms, about 15 s, stopping as soon as either a path or an error
         * is set.
         */
        Outcome await() throws InterruptedException {
            for (int i = 0; i < 300 && path == null && error == null; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(50);
            }
            return this;
        }
    }

    @Test
    public void aFileIsSavedWholeOnceForTwinRequestsAndAWrongMd5IsRejected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        // A fixed seed gives the same 200000 bytes on every run.
        byte[] payload = new byte[200_000];
        new Random(7).nextBytes(payload);
        // A loopback file host answering ranged GETs.
        AtomicInteger gets = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back to build base.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            gets.incrementAndGet();
            String range = exchange.getRequestHeaders().getFirst("Range");
            String[] bounds = range.substring("bytes=".length()).split("-");
            // A Range of "bytes=a-b" includes b, while copyOfRange excludes its end, hence the +1:
            // "bytes=0-199999" yields all 200000 bytes.
            byte[] part = Arrays.copyOfRange(payload, Integer.parseInt(bounds[0]), Integer.parseInt(bounds[1]) + 1);
            // Status 206 answers the ranged request with exactly the slice's length.
            exchange.sendResponseHeaders(206, part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
            }
        });
        host.start();
        String base = "http://127.0.0.1:" + host.getAddress().getPort();
        // The digest is formatted as 32 lowercase hex digits with leading zeros, so the text keeps
        // its width for any digest value.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(payload)));
        try {
            FileDownloader downloader = FileDownloader.getInstance();
            Outcome first = new Outcome(), twin = new Outcome(), bad = new Outcome();
            downloader.enqueue(config(base + "/pkg.zip", "pkg", md5, payload.length, first));
            // The second config uses the same URL and key as the first, so it joins that download
            // instead of starting another.
            downloader.enqueue(config(base + "/pkg.zip", "pkg", md5, payload.length, twin));

            assertEquals(null, first.await().error);
            // The file at the reported path must equal the payload byte for byte.
            assertArrayEquals(payload, Files.readAllBytes(Paths.get(first.path)));
            assertEquals(first.path, twin.await().path);
            assertTrue(downloader.isDone("pkg"));
            assertEquals(1, gets.get()); // the twin joined the running call

            downloader.enqueue(config(base + "/bad.zip", "bad", "00000000000000000000000000000000", payload.length, bad));
            // The MD5 check fails with MD5_ERROR, and the key is not marked done.
            assertEquals(DownloadException.MD5_ERROR, bad.await().error.getType());
            assertFalse(downloader.isDone("bad"));
        } finally {
            host.stop(0);
        }
    }

    /**
     * Wraps the URL, key, expected MD5, remote size and callback into a built config.
     */
    private static DefaultDownloadConfig config(String url, String key, String md5, long size, DownloadCallback cb) {
        return new DefaultDownloadConfig.Builder().setUrl(url).setKey(key).setFileMD5(md5)
                .setRemoteSize(size).setCallback(cb).build();
    }

    @Test
    public void theSizeIsReadFromTheLowercaseHeaderTheOkHttpAdapterHandsOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FoundationContextHolder.setContext(app);
        FoundationContextHolder.setApplication(app);
        DefaultDownloadConfig config = new DefaultDownloadConfig.Builder().setUrl("http://127.0.0.1/size.zip").setKey("size").build();
        // The task is built on a call for a config that has no size, so the length has to come
        // from the response.
        GetSizeTask task = new GetSizeTask(new DefaultDownloadCall(FileDownloader.getInstance(), config));
        // OkHttp's Headers.toMultimap(), which OkHttpAdapter passes on, lowercases every name.
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("content-length", Collections.singletonList("200000"));
        // The response has status 200, an empty body and only the lowercase content-length header,
        // so the length can come only from that header.
        task.decodeResponse(new HttpResponse(new StatusLine(200, "OK", "http/1.1"), headers,
                new ResponseBody(new ByteArrayInputStream(new byte[0]))));
        assertEquals(200000L, task.getLength());
    }
}
