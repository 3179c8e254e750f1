package com.melsalio.core;

/**
 * Callback that receives a result as two strings and an integer code.
 */
public interface ResultCallback3 {
    void onResult(String first, int code, String second);
}
