/*
 * Callback that receives a single true or false state change.
 */
package com.melsalio.core;

public interface BooleanCallback {
    void onStateChanged(boolean state);
}
