/*
 * Hands a loading error's status code and message to the session's result notifier; the first
 * string argument is not passed on.
 */
package com.melsalio.core;

public class LoadingErrorForwarder
        implements ResultCallback3 {
    public final BuildInfo session;

    public LoadingErrorForwarder(BuildInfo session) {
        this.session = session;
    }

    @Override
    public void onResult(String msg, int statusCode, String message) {
        this.session.notifyResult(statusCode, message);
    }
}
