/*
 * Adapts the HttpAdapter interface onto ADHttpClient's download request: the request supplies the
 * method and headers, while the target URL is the one fixed at construction. A successful result
 * is converted into an HttpResponse holding only the status code, headers and body stream. A
 * missing body stream is turned into a failure on the same listener. Errors thrown while the
 * request is being issued surface synchronously as an HttpException with code -1.
 */
package ctrip.android.adlib.filedownloader;

import ctrip.android.adlib.filedownloader.http.HttpRequest;
import ctrip.android.adlib.filedownloader.http.HttpResponse;
import ctrip.android.adlib.filedownloader.http.ResponseBody;
import ctrip.android.adlib.filedownloader.http.StatusLine;
import ctrip.android.adlib.filedownloader.utils.Precondition;
import ctrip.android.adlib.http.ADHttpClient;
import ctrip.android.adlib.http.ADHttpListener;
import ctrip.android.adlib.http.base.NetworkResponse;
import ctrip.android.adlib.http.base.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * Http adapter backed by {@link ADHttpClient}.
 *
 */
public final class AdHttpAdapter implements HttpAdapter {

    /**
     * Target of every request made by this adapter; the request objects do not change it.
     */
    private String url;

    AdHttpAdapter(String url){
        this.url = url;
    }

    @Override
    public void performRequest(final HttpRequest request , final ADHttpListener<HttpResponse> listener) throws HttpException {
        Precondition.checkNotNull(request);
        try {
            ADHttpClient.getInstance().adDownRequest(request.getMethod(),
                    url, new ADHttpListener<NetworkResponse>() {
                        @Override
                        public void onSuccess(NetworkResponse result) {
                            // A conversion failure, such as a null body stream, is delivered
                            // through onFailed with the exception message rather than thrown out
                            // of the client callback.
                            try {
                                listener.onSuccess(convertResponse(result));
                            } catch (IOException e) {
                                listener.onFailed(new VolleyError(e.getMessage()));
                            }
                        }

                        @Override
                        public void onFailed(VolleyError error) {
                            listener.onFailed(error);
                        }
                    }, request.getHeaders());
        } catch (Exception e) {
            // Only failures raised while starting the request land here; later network errors
            // arrive through onFailed instead.
            throw new HttpException(-1, e.getMessage());
        }
    }

    private HttpResponse convertResponse(NetworkResponse response) throws IOException {
            final int statusCode = response.statusCode;
            // Only the status code is kept; the other status line parts are passed as null.
            final StatusLine statusLine = new StatusLine(statusCode, null, null);
            final Map<String, String> headers = response.headers;
            InputStream inputStream = response.inputStream;
            if (inputStream == null) {
                throw new IOException("response body is null");
            }
            ResponseBody body = new ResponseBody(inputStream);
            return new HttpResponse(statusLine, headers, body);
    }
}
