/*
 * Static counterparts of URLConnection opening and of the HttpClient.execute overloads, taking the
 * client as the first argument and recording each HTTP exchange in a TransactionState. Each
 * execute creates a fresh TransactionState, stamps the request with an L-Uuid trace header and
 * hands it to TransactionStateUtil before the real client runs it. Overloads returning
 * HttpResponse instrument that response directly, while handler-based overloads wrap the
 * ResponseHandler so the state travels with it. Any exception ends the transaction with an error
 * code, unless it is already complete, and is then rethrown unchanged to the caller.
 */
package com.lantalio.qapm.network.instrumentation;

import com.lantalio.qapm.QAPM;
import com.lantalio.qapm.network.instrumentation.httpclient.ResponseHandlerImpl;
import com.lantalio.qapm.utils.AndroidUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

@SuppressWarnings({"JavadocReference", "unused"})
public final class HttpInstrumentation {

    private HttpInstrumentation() {

    }

    // Wraps HTTP and HTTPS connections in extension classes. Any other URLConnection, or null, is
    // returned as is. HttpsURLConnection is tested first because it extends HttpURLConnection; in
    // the reverse order, HTTPS connections would be wrapped in the plain HTTP extension.
    @SuppressWarnings("UnusedDeclaration")
    public static URLConnection openConnection(URLConnection urlConnection) {
        if (urlConnection instanceof HttpsURLConnection) {
            return new HttpsURLConnectionExtension(
                    (HttpsURLConnection) urlConnection);
        } else if (urlConnection instanceof HttpURLConnection) {
            return new HttpURLConnectionExtension(
                    (HttpURLConnection) urlConnection);
        } else {
            return urlConnection;
        }
    }


    // Same branching as openConnection; only the already opened connection is passed in, so the
    // proxy itself plays no part here.
    @SuppressWarnings("UnusedDeclaration")
    public static URLConnection openConnectionWithProxy(URLConnection urlConnection) {
        if (urlConnection instanceof HttpsURLConnection) {
            return new HttpsURLConnectionExtension(
                    (HttpsURLConnection) urlConnection);
        } else if (urlConnection instanceof HttpURLConnection) {
            return new HttpURLConnectionExtension(
                    (HttpURLConnection) urlConnection);
        } else {
            return urlConnection;
        }
    }

    // The request is instrumented before execute, and the response only after execute returns. A
    // thrown exception therefore skips instrumentResponse and goes to finishWithError instead.
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request,HttpContext httpContext) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return instrumentResponse(httpClient.execute(target, instrumentHttpRequest(target, request, transactionState), httpContext), transactionState);
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        }catch (Exception e){
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // No HttpResponse is returned here, so response data reaches the transaction only through the
    // wrapped handler, which shares this TransactionState.
    public static <T> T execute(HttpClient httpClient, HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return httpClient.execute(target, instrumentHttpRequest(target, request, transactionState), wrapResponseHandler(responseHandler, transactionState), httpContext);
        } catch (ClientProtocolException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (Exception e) {
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // Same flow as the overload above, without an HttpContext.
    public static <T> T execute(HttpClient httpClient, HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return httpClient.execute(target, instrumentHttpRequest(target, request, transactionState), wrapResponseHandler(responseHandler, transactionState));
        } catch (ClientProtocolException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (Exception e) {
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // Same flow as the first target-and-request overload, without an HttpContext.
    public static HttpResponse execute(HttpClient httpClient, HttpHost target, HttpRequest request) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return instrumentResponse(httpClient.execute(target, instrumentHttpRequest(target, request, transactionState)), transactionState);
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        }catch (Exception e){
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // The target comes from the HttpUriRequest itself, so only the request is instrumented before
    // execution.
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request, HttpContext httpContext) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return instrumentResponse(httpClient.execute(instrumentUriRequest(request, transactionState), httpContext), transactionState);
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        }catch (Exception e){
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // Handler-based form for HttpUriRequest. The wrapped handler carries the transaction, as in
    // the target-based version.
    public static <T> T execute(HttpClient httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext httpContext) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return httpClient.execute(instrumentUriRequest(request, transactionState), wrapResponseHandler(responseHandler, transactionState), httpContext);
        } catch (ClientProtocolException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (Exception e) {
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // Same as the overload above, without an HttpContext.
    public static <T> T execute(HttpClient httpClient, HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return httpClient.execute(instrumentUriRequest(request, transactionState), wrapResponseHandler(responseHandler, transactionState));
        } catch (ClientProtocolException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        } catch (Exception e) {
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // Simplest form: request instrumented, executed, then the returned response instrumented.
    public static HttpResponse execute(HttpClient httpClient, HttpUriRequest request) throws IOException {
        TransactionState transactionState = new TransactionState();
        try {
            return instrumentResponse(httpClient.execute(instrumentUriRequest(request, transactionState)), transactionState);
        } catch (IOException e) {
            finishWithError(transactionState, e);
            throw e;
        }catch (Exception e){
            finishWithError(transactionState, e);
            throw e;
        }
    }

    // Records an error code derived from the exception and ends the transaction. A transaction
    // already marked complete is left as it was, so its recorded outcome is not overwritten or
    // ended a second time.
    private static void finishWithError(TransactionState transactionState, Exception exception) {
        if (!transactionState.isComplete()) {
            TransactionStateUtil.setErrorCodeFromException(transactionState, exception);
            TransactionStateUtil.end(transactionState);
        }
    }


    // setHeader replaces any existing L-Uuid header rather than adding a second one. The request
    // returned by TransactionStateUtil is the one the client executes.
    private static HttpUriRequest instrumentUriRequest(HttpUriRequest request,
                                                       TransactionState transactionState) {
        // 在转发请求前，将traceId注入请求头部
        request.setHeader("L-Uuid",
                AndroidUtils.getTraceId(QAPM.mContext));
        return TransactionStateUtil.inspectAndInstrument(transactionState, request);
    }

    // Same header injection for calls that pass the host separately. The target goes to
    // TransactionStateUtil alongside the request, since the HttpRequest is handed over on its own.
    private static HttpRequest instrumentHttpRequest(HttpHost target,
                                                     HttpRequest request, TransactionState transactionState) {
        // 在转发请求前，将traceId注入请求头部
        request.setHeader("L-Uuid",
                AndroidUtils.getTraceId(QAPM.mContext));
        return TransactionStateUtil.inspectAndInstrument(transactionState,
                target, request);
    }

    // The caller receives the response as returned by TransactionStateUtil, not necessarily the
    // client's original object.
    private static HttpResponse instrumentResponse(HttpResponse response,
                                                   TransactionState transactionState) {
        return TransactionStateUtil
                .inspectAndInstrument(transactionState, response);
    }

    // Delegates to ResponseHandlerImpl.wrap; the returned handler is the one the client invokes.
    private static <T> ResponseHandler<? extends T> wrapResponseHandler(
            ResponseHandler<? extends T> responseHandler,
            TransactionState transactionState) {
        return ResponseHandlerImpl.wrap(responseHandler, transactionState);
    }


}
