/*
 * Performs one HTTP request for the file downloader over HttpURLConnection. performRequest opens
 * the connection and sets the timeouts, headers and method. getResponse then reads the status,
 * headers and body into an HttpResponse. Any IOException on that path, including a malformed URL,
 * reaches the caller wrapped in HttpException.
 */
package ctrip.business.filedownloader;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.tencent.matrix.trace.core.AppMethodBeat;

import ctrip.business.filedownloader.http.HttpRequest;
import ctrip.business.filedownloader.http.HttpResponse;
import ctrip.business.filedownloader.http.ResponseBody;
import ctrip.business.filedownloader.http.StatusLine;
import ctrip.business.filedownloader.utils.Precondition;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HUrlAdapter implements HttpAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mConnectTimeout;
    private int mReadTimeout;

    public HUrlAdapter(int connectTimeout) {
        // The one timeout value is used for both connecting and reading, in the milliseconds that
        // URLConnection expects.
        this.mConnectTimeout = connectTimeout;
        this.mReadTimeout = connectTimeout;
    }

    private HttpResponse getResponse(HttpURLConnection urlConnection) throws IOException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{urlConnection}, this, changeQuickRedirect, false, 37465, new Class[]{HttpURLConnection.class}, HttpResponse.class);
        if (result.isSupported) {
            return (HttpResponse) result.result;
        } else {
            AppMethodBeat.i(73317);
            // getResponseCode connects and sends the request, which is why the method and headers
            // must already be set before this call.
            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            // The protocol text is fixed at http/1.1, whatever the server used. getInputStream
            // throws an IOException for status codes of 400 and above, so error responses reach
            // callers as HttpException, not as an HttpResponse. The stream is passed on unread,
            // and this method neither closes it nor disconnects.
            HttpResponse httpResponse = new HttpResponse(new StatusLine(responseCode, responseMessage, "http/1.1"), urlConnection.getHeaderFields(), new ResponseBody(urlConnection.getInputStream()));
            AppMethodBeat.o(73317);
            return httpResponse;
        }
    }

    @Override
    public HttpResponse performRequest(HttpRequest request) throws HttpException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false, 37464, new Class[]{HttpRequest.class}, HttpResponse.class);
        if (result.isSupported) {
            return (HttpResponse) result.result;
        } else {
            AppMethodBeat.i(73307);
            Precondition.checkNotNull(request);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
                connection.setConnectTimeout(this.mConnectTimeout);
                connection.setReadTimeout(this.mReadTimeout);
                // Each header name is added once with addRequestProperty, with the single value
                // the map holds for that key.
                for (String key : request.getHeaders().keySet()) {
                    connection.addRequestProperty(key, request.getHeaders().get(key));
                }
                // An unknown method name raises ProtocolException, which is an IOException and is
                // wrapped by the catch below.
                connection.setRequestMethod(request.getMethod());
                HttpResponse response = getResponse(connection);
                AppMethodBeat.o(73307);
                return response;
            } catch (IOException e) {
                HttpException httpException = new HttpException(e);
                AppMethodBeat.o(73307);
                throw httpException;
            }
        }
    }
}
