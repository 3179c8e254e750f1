/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and carries ciphertext as
 * uppercase hex text. encrypt turns the plaintext into bytes, runs the cipher and passes the
 * result to toHex, which calls appendHex once per byte. decrypt reverses this, using toByte before
 * the cipher. The one-argument forms use the class's fixed KEY and VI, while the three-argument
 * forms take the key and IV from the caller. Every method except the two one-argument forms first
 * hands its arguments to PatchProxy.proxy under its own method number. When the returned result is
 * marked supported, that result is returned instead of running the body.
 */
package ctrip.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtil {
    private static final String HEX = "0123456789ABCDEF";
    public static ChangeQuickRedirect changeQuickRedirect;
    // Placeholder AES-256 key and IV
    private static final byte[] KEY = new byte[32];
    /**
     * Sixteen bytes, the AES block size that CBC requires of its IV. Both one-argument methods
     * share it, so text from encrypt(String) decrypts only with decrypt(String) or with the same
     * bytes passed explicitly.
     */
    private static final byte[] VI = new byte[16];

    @Deprecated
    public static String decrypt(String content) throws Exception {
        // A null input yields null rather than an exception; encrypt(String) has no such check.
        if (content == null) {
            return null;
        }
        byte[] encryptedBytes = toByte(content);
        SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. doFinal throws if the input's byte count is not a
        // multiple of 16, or if its padding does not check out under this key and IV.
        cipher.init(2, skeySpec, new IvParameterSpec(VI));
        // Bytes become text with the platform default charset, so this only matches text that
        // encrypt encoded with getBytes under the same default.
        return new String(cipher.doFinal(encryptedBytes));
    }

    /**
     * Pairs with encrypt(String, byte[], byte[]). The key must be 16, 24 or 32 bytes and the IV 16
     * bytes, else init throws.
     */
    public static String decrypt(String content, byte[] key, byte[] ivValue) throws Exception {
        Object[] args = new Object[]{content, key, ivValue};
        ChangeQuickRedirect changeQuickRedirect = EncryptUtil.changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = String.class;
        paramTypes[1] = byte[].class;
        paramTypes[2] = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43222, paramTypes);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] encryptedBytes = toByte(content);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(2, skeySpec, new IvParameterSpec(ivValue));
        return new String(cipher.doFinal(encryptedBytes));
    }

    @Deprecated
    public static String encrypt(String content) throws Exception {
        SecretKeySpec skeySpec = new SecretKeySpec(KEY, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. PKCS5 padding always adds 1 to 16 bytes, so a 5-byte
        // input becomes 16 cipher bytes (32 hex characters) and a 16-byte input becomes 32 cipher
        // bytes (64 hex characters).
        cipher.init(1, skeySpec, new IvParameterSpec(VI));
        // A null content throws NullPointerException here.
        return toHex(cipher.doFinal(content.getBytes()));
    }

    public static String encrypt(String content, byte[] key, byte[] ivValue) throws Exception {
        Object[] args = new Object[]{content, key, ivValue};
        ChangeQuickRedirect changeQuickRedirect = EncryptUtil.changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = String.class;
        paramTypes[1] = byte[].class;
        paramTypes[2] = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43221, paramTypes);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(1, skeySpec, new IvParameterSpec(ivValue));
        return toHex(cipher.doFinal(content.getBytes()));
    }

    public static byte[] toByte(String str) {
        Object[] args = {str};
        ChangeQuickRedirect changeQuickRedirect = EncryptUtil.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43224, new Class[]{String.class});
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Two hex digits make one byte, so the last character of an odd-length string is dropped,
        // and a null string throws on length().
        byte[] bytes = new byte[(str.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int start = i * 2;
            // Parsing as an int and keeping the low eight bits lets values above 127 wrap: "FF"
            // gives 255, stored as -1. Lower-case digits parse too; any other character throws
            // NumberFormatException.
            bytes[i] = Integer.valueOf(str.substring(start, start + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String toHex(String txt) {
        Object[] args = {txt};
        ChangeQuickRedirect changeQuickRedirect = EncryptUtil.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43223, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The text is encoded with the platform default charset before hexing.
        return toHex(txt.getBytes());
    }

    public static String toHex(byte[] buf) {
        Object[] args = {buf};
        ChangeQuickRedirect changeQuickRedirect = EncryptUtil.changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, changeQuickRedirect, true, 43225, new Class[]{byte[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null array maps to an empty string, not to an exception.
        if (buf == null) {
            return "";
        }
        // Each byte yields exactly two characters, so this capacity is final.
        StringBuffer result = new StringBuffer(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        Object[] args = {sb, new Byte(b)};
        ChangeQuickRedirect changeQuickRedirect = EncryptUtil.changeQuickRedirect;
        if (!PatchProxy.proxy(args, null, changeQuickRedirect, true, 43226, new Class[]{StringBuffer.class, Byte.TYPE}).isSupported) {
            // Shifting a negative byte sign-extends, so the mask keeps only the high nibble. For b
            // = -1 (0xFF), (b >> 4) & 15 is 15 and b & 15 is 15, giving "FF"; for 0x3A it gives
            // '3' then 'A'.
            sb.append(HEX.charAt((b >> 4) & 15)).append(HEX.charAt(b & 15));
        }
    }
}
