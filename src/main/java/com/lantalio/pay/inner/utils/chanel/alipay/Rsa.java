package com.lantalio.pay.inner.utils.chanel.alipay;

/**
 * Verifies the RSA (or RSA2) signature Alipay puts on a pay result, with the app's AlipayUtils.
 */
public class Rsa {

    /** Whether sign is a valid signature of content under the Base64 public key; false on any error. */
    public static boolean doCheck(String content, String sign, String publicKeyStr, String signType) {
        return com.elvalio.base.alipay.AlipayUtils.doCheck(content, sign, publicKeyStr, signType);
    }
}
