package com.lantalio.router.callback;

/**
 * Receives the result of a route's target (null for an activity start).
 */
public interface ResultCallback {
    void onResult(Object result);
}
