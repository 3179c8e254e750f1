/*
 * Callback with no arguments, used to signal that some action occurred.
 */
package com.lantalio.pay.inner.skeleton.global;

public interface OnActionListener {
    void onAction();
}
