/*
 * Carries out one request over HttpURLConnection: applies the request's timeout to connect and
 * read, merges headers, writes any body, then reads the status and headers. What it returns
 * depends on the request's flags and status: a status-only request or a bodiless status gets empty
 * data, a successful download gets the open stream, and anything else gets the body read fully
 * into memory.
 */
package ctrip.android.adlib.http.toolbox;

import ctrip.android.adlib.http.base.AuthFailureError;
import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.Request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HttpStack on HttpURLConnection.
 */
public class HurlStack implements HttpStack {
    /**
     * Indexed by the Request.Method constants, from GET at 0 to PATCH at 7. An index outside the
     * table falls back to GET.
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    @Override
    public NetworkResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        connection.setConnectTimeout(request.getTimeoutMs());
        connection.setReadTimeout(request.getTimeoutMs());
        connection.setUseCaches(false);
        connection.setDoInput(true);
        // Redirects are followed unless isNeedMove asks to see them; BasicNetwork then lets the
        // 3xx through.
        connection.setInstanceFollowRedirects(!request.isNeedMove);
        Map<String, String> headers = new HashMap<String, String>();
        Map<String, String> requestHeaders = request.getHeaders();
        if (requestHeaders != null) {
            headers.putAll(requestHeaders);
        }
        if (additionalHeaders != null) {
            // The extra headers go in last, so they override a request header with the same name.
            headers.putAll(additionalHeaders);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        int method = request.getMethod();
        connection.setRequestMethod(method >= 0 && method < METHODS.length ? METHODS[method] : "GET");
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
        int statusCode = connection.getResponseCode();
        // -1 means the response was not valid HTTP. It is thrown as an IOException, which
        // BasicNetwork turns into a NetworkError.
        if (statusCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        Map<String, String> responseHeaders = new HashMap<String, String>();
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // Only the first value of each header is kept, and the null key that holds the status
            // line is dropped.
            if (header.getKey() != null && header.getValue() != null && !header.getValue().isEmpty()) {
                responseHeaders.put(header.getKey(), header.getValue().get(0));
            }
        }
        // HEAD, 1xx, 204 and 304 responses carry no body, so no stream is opened for them.
        boolean hasBody = !"HEAD".equals(connection.getRequestMethod()) && !(100 <= statusCode && statusCode < 200)
                && statusCode != HttpURLConnection.HTTP_NO_CONTENT && statusCode != HttpURLConnection.HTTP_NOT_MODIFIED;
        if (!hasBody || request.isNotResponseData) {
            connection.disconnect();
            return new NetworkResponse(statusCode, new byte[0], responseHeaders, false);
        }
        InputStream in;
        // getInputStream throws for error statuses, so the error body is read instead. A null
        // error stream leaves the data empty.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        // A 2xx download returns the still-open stream and leaves the connection open, so the
        // reader must close it. A download with a non-2xx status is read into memory like any
        // other response.
        if (request.isDownload && statusCode >= 200 && statusCode < 300) {
            NetworkResponse response = new NetworkResponse(statusCode, null, responseHeaders, false);
            response.inputStream = in;
            return response;
        }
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
                // The stream is closed and the connection disconnected even when reading fails
                // partway.
                in.close();
                connection.disconnect();
            }
        }
        return new NetworkResponse(statusCode, data, responseHeaders, false);
    }
}
