package com.lantalio.pay.inner.utils;

/**
 * Standard Base64 of the cashier's signing and encryption; encode/decode are those of the security
 * Base64 it extends.
 */
public class Base64 extends ctrip.android.security.base64.Base64 {
}
