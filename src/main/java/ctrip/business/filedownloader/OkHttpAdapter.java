/*
 * Implements HttpAdapter on OkHttp. performRequest turns the package's HttpRequest into an OkHttp
 * Request, runs it synchronously on the calling thread, and wraps the Response's status, headers
 * and body stream into an HttpResponse. The client is built either from a download config's read,
 * write and connect timeouts in milliseconds, or from a caller's client through newBuilder.
 * Failures leave performRequest as HttpException.
 */
package ctrip.business.filedownloader;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * okhttp 库的adapter
 */
public final class OkHttpAdapter implements HttpAdapter {
    private final OkHttpClient mOkHttpClient;

    OkHttpAdapter(DefaultDownloadConfig config) {
        mOkHttpClient = new OkHttpClient.Builder()
                .readTimeout(config.getReadTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(config.getWriteTimeout(), TimeUnit.MILLISECONDS)
                .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                .build();
    }

    public OkHttpAdapter(OkHttpClient okHttpClient) {
        Precondition.checkNotNull(okHttpClient);
        // newBuilder().build() gives a new client with the caller's configuration, so this adapter
        // holds its own instance.
        mOkHttpClient = okHttpClient.newBuilder()
                .build();
    }

    @Override
    public HttpResponse performRequest(HttpRequest request) throws HttpException {
        Precondition.checkNotNull(request);
        try {
            Request okhttpReq = convertRequest(request);
            Call call = mOkHttpClient.newCall(okhttpReq);
            // execute blocks until the response headers arrive; the body stays open and is read
            // later through the wrapped stream.
            Response response = call.execute();
            return convertResponse(response);
        } catch (IOException e) {
            // I/O failures keep their cause.
            throw new HttpException(e);
        } catch (Exception e) {
            // Any other exception, such as an invalid URL rejected by Request.Builder, becomes
            // code -1 with only its message.
            throw new HttpException(-1, e.getMessage());
        }
    }

    private static Request convertRequest(HttpRequest request) {
        Headers headers = Headers.of(request.getHeaders());
        // Requests are built without a body.
        RequestBody body = null;
        Request okRequest = new Request.Builder()
                .url(request.getUrl())
                .headers(headers)
                .method(request.getMethod(), body)
                .build();
        return okRequest;
    }

    private static HttpResponse convertResponse(Response response) throws IOException {
        int code = response.code();
        String message = response.message();
        String protocol = response.protocol().toString();
        StatusLine statusLine = new StatusLine(code, message, protocol);
        // toMultimap keeps a repeated header name as several entries in one list.
        Map<String, List<String>> headers = response.headers().toMultimap();
        ResponseBody body = response.body();
        if (body == null) {
            // A missing body is raised as IOException, so performRequest wraps it as HttpException
            // with this cause.
            throw new IOException("okhttp response body is null");
        }

        // Only the byte stream is kept; closing the wrapper closes that stream.
        ctrip.business.filedownloader.http.ResponseBody wrapBody =
                new ctrip.business.filedownloader.http.ResponseBody(body.byteStream());
        HttpResponse httpResponse = new HttpResponse(statusLine, headers, wrapBody);
        return httpResponse;
    }
}
