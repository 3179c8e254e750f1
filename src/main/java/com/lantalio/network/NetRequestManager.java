/*
 * Runs NetRequest objects synchronously and turns every outcome into a NetResponse instead of
 * throwing. request builds the body with buildBody, and a non-null body makes it a POST. It adds
 * stored cookies when the request has headers, executes on the one shared QOkHttpClient, saves the
 * answer's cookies and copies status, headers and body bytes. Each failure is mapped to an error
 * code. requestIpList separately warms name resolution of the default proxy host.
 */
package com.lantalio.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lantalio.network.okhttp.QOkHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import qunar.lego.utils.PitcherManager;

/**
 * Runs {@link NetRequest}s synchronously on one shared OkHttp client: a request with content, a
 * stream or form parts is posted, otherwise fetched with GET. Stored cookies are sent with it and
 * the cookies the server sets are stored.
 */
public class NetRequestManager {
    /**
     * Volatile, so the double-checked lazy creation in getInstance publishes a fully built object.
     */
    private static volatile NetRequestManager instance;

    /**
     * Shared by every request. request blocks its caller until the answer arrives or a timeout
     * hits (30 s connect, 60 s read and write).
     */
    private final QOkHttpClient client = new QOkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build();

    private NetRequestManager() {
    }

    public static NetRequestManager getInstance() {
        if (instance == null) {
            synchronized (NetRequestManager.class) {
                if (instance == null) {
                    instance = new NetRequestManager();
                }
            }
        }
        return instance;
    }

    /** Whether the HTTP status is a redirect. */
    public static boolean isRedirect(int code) {
        // 304 is not in the list, so a not-modified answer does not count as a redirect.
        return code == 300 || code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
    }

    public NetResponse request(NetRequest netRequest, Context context) {
        NetResponse response = new NetResponse();
        try {
            Request.Builder builder = new Request.Builder().url(netRequest.url);
            RequestBody body = buildBody(netRequest);
            if (body != null) {
                builder.post(body);
            }
            if (netRequest.header != null) {
                // Stored cookies are added only when the request carries a header map.
                NetCookieUtils.insertOKHttpCookie(context, netRequest.url, netRequest.header, builder);
            }
            Call call = client.newCall(builder.build());
            // The Call is stored on the request before execute blocks, so it can be reached while
            // the request is in flight.
            netRequest.setOKHttpRequest(call);
            // try-with-resources closes the response, and the body is read fully into memory
            // before that happens.
            try (Response okResponse = call.execute()) {
                NetCookieUtils.saveOKHttpCookies(context, netRequest.url, okResponse);
                response.error = 0;
                response.code = okResponse.code();
                response.headers = new Headers(okResponse.headers());
                ResponseBody responseBody = okResponse.body();
                if (responseBody != null) {
                    response.result = responseBody.bytes();
                    response.resultLen = response.result.length;
                    long length = responseBody.contentLength();
                    // contentLength is -1 when the server announces none (for example a chunked
                    // answer). total then falls back to the bytes read, e.g. 512 for a 512-byte
                    // body.
                    response.total = length >= 0 ? length : response.resultLen;
                }
            }
        } catch (SocketTimeoutException e) {
            // Catch order matters: timeout, connect and unknown-host exceptions are all
            // IOExceptions, so they must be caught before the generic IOException or all of them
            // would map to 3.
            response.error = 1;
            response.e = e;
        } catch (ConnectException | UnknownHostException e) {
            response.error = 2;
            response.e = e;
        } catch (IOException e) {
            response.error = 3;
            response.e = e;
        } catch (Exception e) {
            response.error = 4;
            response.e = e;
        }
        return response;
    }

    private static RequestBody buildBody(NetRequest netRequest) throws IOException {
        MediaType type = TextUtils.isEmpty(netRequest.contentType) ? null : MediaType.parse(netRequest.contentType);
        // Non-empty form parts take precedence over content and stream, and contentType is not
        // applied to them.
        if (netRequest.mMultiparts != null && !netRequest.mMultiparts.isEmpty()) {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (MultipartBody.Part part : netRequest.mMultiparts) {
                multipart.addPart(part);
            }
            return multipart.build();
        }
        if (netRequest.content != null) {
            return RequestBody.create(netRequest.content, type);
        }
        if (netRequest.stream != null) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // The whole stream is buffered in memory and closed here, so it can be sent only once.
            try (InputStream in = netRequest.stream) {
                byte[] chunk = new byte[8192];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
            }
            return RequestBody.create(buffer.toByteArray(), type);
        }
        // With no body, the builder keeps its default GET.
        return null;
    }

    /**
     * Resolves the proxy host ahead of the first request (on a background thread), so the
     * system DNS cache holds its IP list when requests start.
     */
    public void requestIpList(Context context) {
        final String proxyUrl = PitcherManager.getInstance().getDefaultProxyUrl();
        if (TextUtils.isEmpty(proxyUrl)) {
            return;
        }
        // A url with no host skips the lookup.
        final String host = Uri.parse(proxyUrl).getHost();
        if (TextUtils.isEmpty(host)) {
            return;
        }
        new Thread("NetRequestManager-ipList") {
            @Override
            public void run() {
                try {
                    // The addresses are dropped; only the lookup itself matters.
                    InetAddress.getAllByName(host);
                } catch (UnknownHostException ignored) {
                    // No network yet; the first request resolves the host itself.
                }
            }
        }.start();
    }
}
