/*
 * Performs one blocking HTTP exchange for a NetRequest. It packs the status, the first value of
 * each response header, the body bytes and the elapsed time into a NetworkResponse2. The timeout
 * is read from the request's retry policy on every call, so a later attempt uses whatever timeout
 * the policy holds by then. The optional SSL socket factory applies only to https connections. The
 * connection is disconnected in a finally block, whether the exchange returns or throws.
 */
package com.melsalio.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

/**
 * Runs a request over HttpURLConnection: sets method, timeouts, headers and body, and reads
 * status, headers and body of the response.
 */
public class UrlConnectionStack {
    public final SSLSocketFactory sslSocketFactory;

    /** @param sslSocketFactory factory for https connections, or null for the default */
    public UrlConnectionStack(SSLSocketFactory sslSocketFactory) {
        this.sslSocketFactory = sslSocketFactory;
    }

    public NetworkResponse2 performRequest(NetRequest<?> request, Map<String, String> additionalHeaders)
            throws IOException {
        // The measured time covers the connect, the body upload and the full read of the response.
        long start = System.currentTimeMillis();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
        if (sslSocketFactory != null && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
        }
        // One value serves as both the connect and the read timeout, so 2500 means each phase may
        // wait up to 2500 ms.
        int timeoutMs = request.retryPolicy.getCurrentTimeout();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        try {
            // Headers are copied into a new map, so additional headers replace request headers
            // with the same key without writing into the map the request returned.
            HashMap<String, String> headers = new HashMap<>(request.getHeaders());
            if (additionalHeaders != null) {
                headers.putAll(additionalHeaders);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            // Method 1 is POST (as in MultipartRequest); anything else is sent as GET.
            if (request.method == 1) {
                connection.setRequestMethod("POST");
                // The body is written only when present; a POST with a null body sends no
                // Content-Type and opens no output stream.
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    try {
                        out.write(body);
                    } finally {
                        out.close();
                    }
                }
            } else {
                connection.setRequestMethod("GET");
            }
            int statusCode = connection.getResponseCode();
            // HttpURLConnection gives -1 when the reply is not valid HTTP, so that case becomes an
            // IOException instead of a status.
            if (statusCode == -1) {
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }
            Map<String, String> responseHeaders = new HashMap<>();
            // The status-line entry, whose key is null, is skipped, and only the first value of a
            // repeated header is kept.
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in;
            // getInputStream throws for error statuses such as 404, so the error stream is read
            // instead; it can be null.
            try {
                in = connection.getInputStream();
            } catch (IOException e) {
                in = connection.getErrorStream();
            }
            // With no stream at all, the response carries an empty body rather than null.
            byte[] data = new byte[0];
            if (in != null) {
                try {
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        bytes.write(buffer, 0, count);
                    }
                    data = bytes.toByteArray();
                } finally {
                    in.close();
                }
            }
            return new NetworkResponse2(statusCode, data, responseHeaders, false,
                    System.currentTimeMillis() - start);
        } finally {
            connection.disconnect();
        }
    }
}
