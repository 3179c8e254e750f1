/*
 * Sends a multipart/form-data POST of plain string fields on a new background thread and reports
 * the outcome through the callback. Each map entry becomes one text part, and a closing boundary
 * ends the body. The response body is then read line by line and passed to onSuccess, or to
 * onFailure with the HTTP status. Malformed URLs and I/O errors reach onFailure with code -1 and a
 * message. Callbacks run on the worker thread rather than the caller's, and the connection is
 * disconnected in all cases.
 */
package com.megvii.sdk.http;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

public class NetworkUtils {
    public static void makePostRequest(String url, Map<String, String> params, RequestCallBackListener requestCallBackListener) {

        new Thread(() -> {
            // A random UUID boundary makes it unlikely that a field value contains the delimiter
            // that separates parts.
            String boundary = UUID.randomUUID().toString();
            HttpURLConnection httpConn = null;

            try {
                URL requestUrl = new URL(url);
                httpConn = (HttpURLConnection) requestUrl.openConnection();
                httpConn.setUseCaches(false);
                httpConn.setDoOutput(true);
                httpConn.setDoInput(true);
                httpConn.setRequestMethod("POST");
                httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

                DataOutputStream dos = new DataOutputStream(httpConn.getOutputStream());

                // 添加普通字段到请求体中
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Each part is the delimiter line, its headers, an empty line and then the
                    // value, all CRLF-terminated as multipart requires.
                    dos.writeBytes("--" + boundary + "\r\n");
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n");
                    dos.writeBytes("Content-Type: text/plain; charset=UTF-8" + "\r\n");
                    dos.writeBytes("\r\n");
                    dos.writeBytes(entry.getValue() + "\r\n");
                    // Flushing per field pushes each part out before the next one is written.
                    dos.flush();
                }

                // 结束标志
                dos.writeBytes("--" + boundary + "--" + "\r\n");
                dos.flush();
                dos.close();

                // Asking for the status code completes the request and makes the response
                // available, so the body must already be fully written and closed.
                int responseCode = httpConn.getResponseCode();
                BufferedReader reader;
                // Both 2xx and 3xx count as success. Every other status is read from the error
                // stream when the server sent one.
                if (responseCode >= 200 && responseCode < 400) {
                    reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                } else if (httpConn.getErrorStream() == null) {
                    // With no error body, failure is reported with an empty array and the method
                    // returns early, so no reader is opened.
                    requestCallBackListener.onFailure(responseCode, new byte[0]);
                    return;
                } else {
                    reader = new BufferedReader(new InputStreamReader(httpConn.getErrorStream()));
                }

                String line;
                StringBuilder response = new StringBuilder();
                // readLine strips line terminators, so a multi-line body arrives as one
                // concatenated string, e.g. "a\nb" becomes "ab".
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
                reader.close();

                if (responseCode >= 200 && responseCode < 400) {
                    requestCallBackListener.onSuccess(response.toString());
                } else {
                    requestCallBackListener.onFailure(responseCode, response.toString().getBytes());
                }
            } catch (MalformedURLException e) {
                // -1 cannot be an HTTP status, which lets callers tell local failures apart from
                // server responses.
                requestCallBackListener.onFailure(-1, ("MalformedURLException: " + e.getMessage()).getBytes());
            } catch (IOException e) {
                requestCallBackListener.onFailure(-1, ("IOException: " + e.getMessage()).getBytes());
            } finally {
                // httpConn stays null when URL parsing or openConnection fails, so disconnect only
                // runs once a connection object exists.
                if (httpConn != null) {
                    httpConn.disconnect();
                }
            }
        }).start();
    }
}
