/*
 * Sends one PitcherRequest as a blocking HTTP POST and wraps the outcome in a PitcherResponse. The
 * request supplies the target or proxy url, the timeouts, the header values and the packed body
 * bytes. The response holds the status code and body, or the exception that stopped the exchange,
 * so request() itself does not throw.
 */
package qunar.lego.utils;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a {@link PitcherRequest} synchronously: posts its packed content to the proxy url (or to
 * the target url when no proxy is set) with the request headers.
 */
public class Pitcher {
    /**
     * Only these four headers are copied onto the connection, and any other header held by the
     * request is not sent.
     */
    private static final String[] HEADER_NAMES = {"Content-Type", "Target-Url", "L-Date", "Accept-Encoding"};

    private final PitcherRequest request;

    public Pitcher(PitcherRequest request) {
        this.request = request;
    }

    public PitcherResponse request() {
        PitcherResponse response = new PitcherResponse();
        HttpURLConnection connection = null;
        try {
            // A non-empty proxy url wins over the target url, because TextUtils.isEmpty counts
            // both null and "" as empty.
            String url = TextUtils.isEmpty(request.getProxyUrl()) ? request.getUrl() : request.getProxyUrl();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(request.getConnectTimeout());
            connection.setReadTimeout(request.getReadTimeout());
            for (String name : HEADER_NAMES) {
                String value = request.getReqHeader().getHeader(name);
                if (value != null) {
                    connection.setRequestProperty(name, value);
                }
            }
            byte[] body = request.getContent();
            // A fixed-length streaming mode sends a Content-Length equal to the body size and
            // writes the body straight to the connection.
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            response.respcode = connection.getResponseCode();
            // For a status of 400 or above the body is read from the error stream, which can be
            // null, in which case content stays null.
            InputStream in = response.respcode >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in != null) {
                try (InputStream stream = in) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = stream.read(chunk)) != -1) {
                        buffer.write(chunk, 0, n);
                    }
                    response.content = buffer.toByteArray();
                }
            }
        } catch (Exception e) {
            // A bad url, a timeout or any I/O failure ends up here; respcode stays 0 if the
            // failure happens before the status code is read.
            response.e = e;
        } finally {
            if (connection != null) {
                // The connection is disconnected on success and on failure alike.
                connection.disconnect();
            }
        }
        return response;
    }
}
