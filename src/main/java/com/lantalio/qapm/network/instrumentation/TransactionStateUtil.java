/*
 * Copies request facts (url, method, request id), the response status and body size, and a failure
 * code onto a TransactionState, then ends it. The request overloads only fill fields. The
 * HttpResponse overload also calls end, which turns the state into a NetworkData record and hands
 * it to Storage. end skips a state whose isComplete is already true. Every method returns without
 * effect on a null state, and the wrapping overloads return their argument unchanged so the caller
 * can pass it on.
 */
package com.lantalio.qapm.network.instrumentation;

import com.lantalio.qapm.dao.Storage;
import com.lantalio.qapm.domain.NetworkData;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.RequestLine;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Fills a TransactionState from the request and ends it, storing the call's record once.
 */
public class TransactionStateUtil {

    /**
     * Codes written by setErrorCodeFromException; the unknown code covers any exception that
     * matches no more specific type, and also a null exception.
     */
    public static final int NSURLErrorUnknown = -1;
    public static final int NSURLErrorBadURL = -1000;
    public static final int NSURLErrorTimedOut = -1001;
    public static final int NSURLErrorCannotConnectToHost = -1004;
    public static final int NSURLErrorDNSLookupFailed = -1006;
    public static final int NSURLErrorSecureConnectionFailed = -1200;

    public static void inspectAndInstrument(TransactionState state, String url, String httpMethod) {
        if (state == null) {
            return;
        }
        state.setUrl(url);
        state.setHttpMethod(httpMethod);
    }

    /** An Apache HttpClient request: its url and method. */
    public static HttpUriRequest inspectAndInstrument(TransactionState state, HttpUriRequest request) {
        if (state != null && request != null) {
            // getURI may be null, so the url is set to null instead of throwing; the method string
            // is passed as given.
            inspectAndInstrument(state, request.getURI() == null ? null : request.getURI().toString(), request.getMethod());
        }
        return request;
    }

    /** An Apache HttpClient request sent to a host: the full url and the method. */
    public static HttpRequest inspectAndInstrument(TransactionState state, HttpHost target, HttpRequest request) {
        if (state != null && request != null) {
            RequestLine line = request.getRequestLine();
            // A missing request line gives an empty uri, so the startsWith test below cannot
            // throw; the method then stays null.
            String uri = line == null ? "" : line.getUri();
            String url = uri.startsWith("http") || target == null ? uri : target.toURI() + uri;
            inspectAndInstrument(state, url, line == null ? null : line.getMethod());
        }
        return request;
    }

    /** An Apache HttpClient response: its status and size; the call ends here. */
    public static HttpResponse inspectAndInstrument(TransactionState state, HttpResponse response) {
        if (state != null && response != null) {
            StatusLine status = response.getStatusLine();
            if (status != null) {
                state.setStatusCode(status.getStatusCode());
            }
            HttpEntity entity = response.getEntity();
            // getContentLength is negative when the length is unknown, for example with chunked
            // bodies, so such responses leave bytesReceived unset.
            if (entity != null && entity.getContentLength() >= 0) {
                state.setBytesReceived(entity.getContentLength());
            }
            // The record is stored here, before the caller reads the body; a later end on the same
            // state is skipped by the isComplete check.
            end(state);
        }
        return response;
    }

    /** Takes the request id header, if the request has one. */
    public static void parseRequestHeader(TransactionState state, okhttp3.Request request) {
        if (state == null || request == null) {
            return;
        }
        String reqId = request.header("req-id");
        if (reqId != null) {
            state.setReqid(reqId);
        }
    }

    /** Maps the failure to an NSURLError-style code, as the APM backend expects. */
    public static void setErrorCodeFromException(TransactionState state, Exception e) {
        if (state == null) {
            return;
        }
        int code;
        // The five named types are all IOException subclasses, so they must be tested before
        // IOException or that test would take them all.
        if (e instanceof UnknownHostException) {
            code = NSURLErrorDNSLookupFailed;
        } else if (e instanceof SocketTimeoutException) {
            code = NSURLErrorTimedOut;
        } else if (e instanceof ConnectException) {
            code = NSURLErrorCannotConnectToHost;
        } else if (e instanceof MalformedURLException) {
            code = NSURLErrorBadURL;
        } else if (e instanceof SSLException) {
            code = NSURLErrorSecureConnectionFailed;
        } else if (e instanceof IOException) {
            code = NSURLErrorUnknown;
        } else {
            code = NSURLErrorUnknown;
        }
        state.setErrorCode(code);
        // A null exception still gets the unknown code, but the message is left unset.
        if (e != null) {
            state.setErrorMsg(e.getMessage());
        }
    }

    /** Ends the call and stores its record; a call already ended is not stored again. */
    public static void end(TransactionState state) {
        if (state == null || state.isComplete()) {
            return;
        }
        // state.end builds the record; a null result means nothing is stored.
        NetworkData data = state.end();
        if (data != null) {
            Storage.newStorage().putData(data);
        }
    }
}
