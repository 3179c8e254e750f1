/*
 * Callback with a single method that signals fingerprint support.
 */
package com.lantalio.pay.inner.skeleton.listener;

public interface IFingerprintSupportListener
{
    public void onFingerprintSupport();
}
