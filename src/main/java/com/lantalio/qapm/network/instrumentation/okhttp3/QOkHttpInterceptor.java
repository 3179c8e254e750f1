/*
 * Measures each request that passes through an OkHttp interceptor chain, using a fresh
 * TransactionState for each call to intercept. The request's URL, method, headers and size are
 * recorded before the chain proceeds. A thrown IOException ends the state with an error code and
 * is then rethrown. A returned response has its status and size recorded, and then the state is
 * ended and turned into NetworkData for a debug log line.
 */
package com.lantalio.qapm.network.instrumentation.okhttp3;

import com.lantalio.qapm.domain.NetworkData;
import com.lantalio.qapm.logging.AgentLog;
import com.lantalio.qapm.logging.AgentLogManager;
import com.lantalio.qapm.network.instrumentation.TransactionState;
import com.lantalio.qapm.network.instrumentation.TransactionStateUtil;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public class QOkHttpInterceptor implements Interceptor {

    public static final String TAG = QOkHttpInterceptor.class.getSimpleName();
    private static final AgentLog log = AgentLogManager.getAgentLog();

    @Override
    public Response intercept(Chain chain) throws IOException {

        TransactionState transactionState = new TransactionState();
        // 拦截Request 对象，并记录网络请求
        Request request = chain.request();

        recordRequest(request, transactionState);

        Response response = null;
        try {
            // 继续处理网络请求，返回Response
            response = chain.proceed(request);
        } catch (IOException e) {
            if (!transactionState.isComplete()) {
                TransactionStateUtil.setErrorCodeFromException(transactionState, e);
                TransactionStateUtil.end(transactionState);
            }
            // The failure is recorded first, and then the exception still reaches the caller.
            throw e;
        }

        recordResponse(response, transactionState);
        TransactionStateUtil.end(transactionState);

        // TransactionStateUtil.end runs first, and then end() on the state yields the NetworkData,
        // which is used only for the debug line.
        NetworkData recordData = transactionState.end();
        if (recordData != null) {
            log.debug(TAG + "recordData = " + recordData.toJSONObject().toString());
        }
        return response;
    }

    private void recordRequest(Request request, TransactionState transactionState) {
        TransactionStateUtil.inspectAndInstrument(transactionState, request.url().toString(),
                request.method());
        TransactionStateUtil.parseRequestHeader(transactionState, request);

        // With no body, the URL's byte length serves as the size; a body's contentLength replaces
        // it and may be -1 when the length is unknown.
        long bytesSent = request.url().toString().getBytes().length;

        if (request.body() != null) {
            try {
                bytesSent = request.body().contentLength();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        transactionState.setBytesSent(bytesSent);
    }

    private void recordResponse(Response response, TransactionState transactionState) {
        if (response == null) {
            return;
        }
        transactionState.setStatusCode(response.code());
        // A non-2xx response keeps its status code but gets no byte count.
        if (!response.isSuccessful()) {
            return;
        }
        Headers headers = response.headers();
        long contentLength = 0;
        try {
            if (headers != null) {
                String strContentLength = headers.get("Content-Length");
                // A missing header gives null, which Long.valueOf rejects with
                // NumberFormatException, so absent, malformed and non-positive values all fall
                // through to the body; a header of "512" records 512 and returns.
                contentLength = Long.valueOf(strContentLength);
                if (contentLength > 0) {
                    transactionState.setBytesReceived(contentLength);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            contentLength = 0;
        }
        ResponseBody body = response.body();
        if (body != null) {
            // A value of -1 means the length is unknown and 0 means an empty body, and both are
            // measured from the source below; any positive value is used as it is.
            contentLength = body.contentLength();
            if (contentLength <= 0) {
                // 长度未知时统计已缓冲的响应体大小
                BufferedSource source = body.source();
                if (source != null) {
                    try {
                        // A known-empty body is read to its end. For an unknown length, only the
                        // bytes already in the source's buffer are counted, so nothing blocks.
                        // The bytes stay in the source's buffer, so the caller can still read them.
                        if (contentLength == 0) {
                            source.request(Long.MAX_VALUE);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Buffer buffer = source.buffer();
                    contentLength = buffer.size();
                }
            }
        }
        // The count ends up as the header value, the body length, the buffered size, or 0 when
        // there is no body.
        transactionState.setBytesReceived(contentLength);
    }

}
