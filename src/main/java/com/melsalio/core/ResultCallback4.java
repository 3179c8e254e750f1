/*
 * Callback that delivers a result string together with the CallbackData receiver for the reply.
 */
package com.melsalio.core;

public interface ResultCallback4 {

    void onResult(String result, CallbackData data);
}
