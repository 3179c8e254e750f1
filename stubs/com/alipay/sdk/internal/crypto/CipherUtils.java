// Stand-in for an internal class of the Alipay SDK (com.alipay.sdk.internal.crypto, not in the served aar); called members only.
// The SDK's key and cipher are not available, so every call throws; callers catch the failure and store/read nothing.
package com.alipay.sdk.internal.crypto;

/** Encrypts and decrypts the SDK's locally stored values. */
public class CipherUtils {

    public static byte[] getKey() {
        throw new UnsupportedOperationException("Alipay SDK CipherUtils is not available (stand-in)");
    }

    public static String encrypt(byte[] key, String value) {
        throw new UnsupportedOperationException("Alipay SDK CipherUtils is not available (stand-in)");
    }

    public static String decrypt(byte[] key, String value) {
        throw new UnsupportedOperationException("Alipay SDK CipherUtils is not available (stand-in)");
    }
}
