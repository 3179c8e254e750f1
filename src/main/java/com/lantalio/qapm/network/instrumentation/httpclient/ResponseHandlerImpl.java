/*
 * Decorates an Apache HttpClient ResponseHandler: handleResponse first records the response status
 * and size and ends the transaction, then delegates to the wrapped handler and returns its result
 * unchanged.
 */
package com.lantalio.qapm.network.instrumentation.httpclient;

import com.lantalio.qapm.network.instrumentation.TransactionState;
import com.lantalio.qapm.network.instrumentation.TransactionStateUtil;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;

/**
 * Wraps an Apache HttpClient response handler so the response is recorded for the APM agent
 * before the app's handler reads it.
 */
public final class ResponseHandlerImpl<T> implements ResponseHandler<T> {

    private final ResponseHandler<T> impl;
    private final TransactionState transactionState;

    private ResponseHandlerImpl(ResponseHandler<T> impl, TransactionState transactionState) {
        this.impl = impl;
        this.transactionState = transactionState;
    }

    @SuppressWarnings("unchecked")
    public static <T> ResponseHandler<? extends T> wrap(ResponseHandler<? extends T> impl, TransactionState transactionState) {
        // The unchecked cast only widens the wildcard; the wrapped handler's result is passed
        // through as is.
        return new ResponseHandlerImpl<T>((ResponseHandler<T>) impl, transactionState);
    }

    @Override
    public T handleResponse(HttpResponse response) throws IOException {
        // Recording runs before the app's handler, so the record is stored even if that handler
        // throws.
        TransactionStateUtil.inspectAndInstrument(transactionState, response);
        return impl.handleResponse(response);
    }
}
