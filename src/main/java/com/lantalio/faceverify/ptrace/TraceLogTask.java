/*
 * Sends one trace request as a JSON POST on a worker thread and posts progress and result tasks
 * for a TraceNetCallback through NetUtils.handler. It first posts a message task. It then opens
 * the connection with a 10 s connect and 15 s read timeout, writes the body and captures the
 * status and streams in an ExtendedNetworkResponse. Any failure during that step replaces the
 * response with a new, empty one. A response task is posted next. After that, a 200 status reads
 * the body and posts an ErrorCallbackTask. Any other status gathers a message and posts a
 * CompletionTask.
 */
package com.lantalio.faceverify.ptrace;

import android.text.TextUtils;

import com.lantalio.faceverify.constant.AppConfig;
import com.lantalio.faceverify.data.info.PtraceLogRequest;
import com.lantalio.faceverify.net.CompletionTask;
import com.lantalio.faceverify.net.ErrorCallbackTask;
import com.lantalio.faceverify.net.ExtendedNetworkResponse;
import com.lantalio.faceverify.net.MessageCallbackTask;
import com.lantalio.faceverify.net.NetUtils;
import com.lantalio.faceverify.net.RequestBodyBuilder;
import com.lantalio.faceverify.net.ResponseCallbackTask;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

/**
 * Posts a trace log request and reports the result to the callback on the main thread.
 */
public final class TraceLogTask implements Runnable {
    public final TraceNetCallback callback;
    public final String url;
    public final RequestBodyBuilder request;

    public TraceLogTask(TraceNetCallback callback, String url, RequestBodyBuilder request, PtraceLogRequest dataInfo) {
        this.callback = callback;
        this.url = url;
        this.request = request;
    }

    @Override
    public final void run() {
        // Posted with empty text before any network work starts, so it reaches the handler ahead
        // of the result tasks.
        MessageCallbackTask start = new MessageCallbackTask(this.callback, "");
        NetUtils.handler.post(start);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        HttpURLConnection connection = null;
        ExtendedNetworkResponse networkResponse;
        try {
            URL requestUrl = new URL(this.url);
            HttpURLConnection openedConnection;
            // Both branches set the same timeouts and method. The https branch only adds a cast to
            // HttpsURLConnection.
            if (this.url.startsWith("https")) {
                openedConnection = (HttpsURLConnection) requestUrl.openConnection();
                openedConnection.setConnectTimeout(10000);
                openedConnection.setReadTimeout(15000);
                openedConnection.setRequestMethod("POST");
            } else {
                openedConnection = (HttpURLConnection) requestUrl.openConnection();
                openedConnection.setConnectTimeout(10000);
                openedConnection.setReadTimeout(15000);
                openedConnection.setRequestMethod("POST");
            }
            connection = openedConnection;
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);
            for (String key : headers.keySet()) {
                connection.setRequestProperty(key, headers.get(key));
            }
            // The body format follows the Content-Type read back from the connection. With only
            // application/json in the headers, toJsonBody is used; the form branch applies only if
            // that header changes.
            String contentType = connection.getRequestProperty("Content-Type");
            String body;
            if ("application/x-www-form-urlencoded".equals(contentType)) {
                body = this.request.toSignedForm();
            } else if ("application/json".equals(contentType)) {
                body = this.request.toJsonBody();
            } else {
                body = "";
            }
            AppConfig.getInstance();
            connection.connect();
            // An empty body is never written, so the request is sent with no payload.
            if (!TextUtils.isEmpty(body)) {
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(connection.getOutputStream(), "UTF-8"));
                writer.write(body);
                writer.close();
            }
            networkResponse = new ExtendedNetworkResponse();
            // getResponseCode blocks until the server replies. For statuses of 400 and above,
            // HttpURLConnection's getInputStream throws, so those replies continue as the empty
            // response built in the catch block.
            networkResponse.errorCode = connection.getResponseCode();
            connection.getContentLength();
            networkResponse.inputStream = new BufferedInputStream(connection.getInputStream());
            networkResponse.errorStream = new BufferedInputStream(connection.getErrorStream());
        } catch (Exception e) {
            if (connection != null) {
                connection.disconnect();
            }
            e.printStackTrace();
            // Disconnecting first releases the socket. The fresh response lets the callback steps
            // below still run after a timeout or I/O failure.
            networkResponse = new ExtendedNetworkResponse();
        }

        // Posted before the body is read, so it carries the same object that the following steps
        // then fill with result and errorMsg.
        NetUtils.handler.post(new ResponseCallbackTask(this.callback, networkResponse));
        AppConfig.getInstance();
        // A failure reading the 200 body is rethrown as a RuntimeException on this pool thread,
        // and no result task is posted after it.
        if (networkResponse.errorCode == 200) {
            try {
                networkResponse.result = NetUtils.readStream(networkResponse.inputStream);
                AppConfig.getInstance();
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
            NetUtils.handler.post(new ErrorCallbackTask(this.callback, networkResponse));
        } else {
            // The message comes from the input stream first, then the error stream, then the
            // exception's message, and stays "" when none is present.
            String msg = "";
            if (null != networkResponse.inputStream) {
                msg = NetUtils.readStream(networkResponse.inputStream);
            } else if (null != networkResponse.errorStream) {
                msg = NetUtils.readStream(networkResponse.errorStream);
            } else if (null != networkResponse.exception) {
                msg = networkResponse.exception.getMessage();
            }
            networkResponse.errorMsg = msg;
            try {
                networkResponse.result = NetUtils.readStream(networkResponse.inputStream);
                AppConfig.getInstance();
            } catch (Exception e) {
                throw new RuntimeException("failure");
            }
            NetUtils.handler.post(new CompletionTask(this.callback, networkResponse));
        }
    }
}
