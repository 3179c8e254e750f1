/*
 * Callback that reports a fingerprint guide result as a code and message, or that no guide is
 * needed.
 */
package com.lantalio.pay.inner.skeleton.listener;

public interface IFingerprintGuideListener
{
    void onGuideReceive(int coderesult, String msg);

    void onGuideNotNeeded();
}
