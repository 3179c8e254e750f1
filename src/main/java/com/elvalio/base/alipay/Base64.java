package com.elvalio.base.alipay;

/**
 * Standard Base64 of the Alipay order signing (AlipayUtils); encode/decode are those of the security
 * Base64 it extends.
 */
public class Base64 extends ctrip.android.security.base64.Base64 {
}
