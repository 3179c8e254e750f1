/*
 * Performs the same AES/CBC/PKCS5Padding encryption with hex-encoded ciphertext as EncryptUtil,
 * but the one-argument forms build their key and IV as hex strings at call time rather than
 * holding byte arrays. getDefaultKey joins a built-in hex constant, an Android string resource and
 * the uppercase hex of a fixed integer, and getDefaultVIKey joins another constant with a second
 * resource. toByte parses each result into bytes before the one-argument forms delegate to the
 * three-argument methods. Both defaults read resources through FoundationContextHolder's context,
 * so that context has to be available before encrypt(String) or decrypt(String) runs. Most methods
 * first offer their arguments to PatchProxy.proxy and return its result when it reports the call
 * as supported.
 */
package ctrip.foundation.util;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.foundation.FoundationContextHolder;
import ctrip.foundation.R;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptUtilV2 {
    private static final String HEX = "0123456789ABCDEF";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Returned directly without a patch check; these digits open the string that getDefaultKey
     * assembles.
     */
    private static String getBuildConfig() {
        return "695F71EA3DEF261007906717393132";
    }

    /**
     * Returned directly without a patch check; these digits open the IV string that
     * getDefaultVIKey assembles.
     */
    private static String getVIBuildConfig() {
        return "C166C655A0872F0E3FA7";
    }

    private static String getStrings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43233, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Requires FoundationContextHolder to hold a context. The resource text becomes the middle
        // segment of the default key, so it must consist of hex digits for toByte to parse.
        return FoundationContextHolder.getContext().getResources().getString(R.string.tpyrcne_yek);
    }

    private static String getSubString(int value) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(value)}, null, changeQuickRedirect, true, 43234, new Class[]{Integer.TYPE});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // Uppercased to match the digit case of the constants around it; toByte itself accepts
        // either case.
        return Integer.toHexString(value).toUpperCase();
    }

    private static String getDefaultKey() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43235, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // toByte parses the joined string two characters per byte, so its length decides the key
        // size. AES accepts only 16, 24 or 32 bytes, which means 32, 48 or 64 hex characters, and
        // an odd leftover character is dropped.
        return String.format("%s%s%s", getBuildConfig(), getStrings(), getSubString(46474));
    }

    private static String getVIStrings() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43236, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        return FoundationContextHolder.getContext().getResources().getString(R.string.iv_tpyrcne_yek);
    }

    private static String getDefaultVIKey() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 43237, new Class[0]);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The joined string has to come to 32 hex characters so that toByte yields the 16-byte IV
        // that CBC requires.
        return String.format("%s%s", getVIBuildConfig(), getVIStrings());
    }

    @Deprecated
    public static String decrypt(String content) throws Exception {
        // The key and IV are rebuilt on every call, including two resource reads. There is no null
        // check here, so a null content reaches toByte and throws there.
        return decrypt(content, toByte(getDefaultKey()), toByte(getDefaultVIKey()));
    }

    public static String decrypt(String content, byte[] key, byte[] ivValue) throws Exception {
        Object[] args = {content, key, ivValue};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = String.class;
        paramTypes[1] = byte[].class;
        paramTypes[2] = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 43228, paramTypes);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        byte[] encryptedBytes = toByte(content);
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 2 is Cipher.DECRYPT_MODE. doFinal throws if the ciphertext is not a multiple of 16
        // bytes or if its padding fails to check under this key and IV.
        cipher.init(2, skeySpec, new IvParameterSpec(ivValue));
        // Decoded with the platform default charset, matching the getBytes() call in encrypt.
        return new String(cipher.doFinal(encryptedBytes));
    }

    @Deprecated
    public static String encrypt(String content) throws Exception {
        // The output decrypts with decrypt(String), or with the three-argument decrypt given the
        // same parsed key and IV.
        return encrypt(content, toByte(getDefaultKey()), toByte(getDefaultVIKey()));
    }

    public static String encrypt(String content, byte[] key, byte[] ivValue) throws Exception {
        Object[] args = {content, key, ivValue};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        Class[] paramTypes = new Class[3];
        paramTypes[0] = String.class;
        paramTypes[1] = byte[].class;
        paramTypes[2] = byte[].class;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 43227, paramTypes);
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Mode 1 is Cipher.ENCRYPT_MODE. Padding rounds up to the next whole 16-byte block, so 20
        // input bytes give 32 cipher bytes, which toHex turns into 64 characters.
        cipher.init(1, skeySpec, new IvParameterSpec(ivValue));
        return toHex(cipher.doFinal(content.getBytes()));
    }

    public static byte[] toByte(String str) {
        Object[] args = {str};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 43230, new Class[]{String.class});
        if (proxy.isSupported) {
            return (byte[]) proxy.result;
        }
        // Two hex digits make one byte, so an odd trailing character is ignored, and a null string
        // throws on length().
        byte[] bytes = new byte[(str.length() / 2)];
        for (int i = 0; i < bytes.length; i++) {
            int start = i * 2;
            // Values above 7F wrap into negative bytes: "80" parses as 128 and is stored as -128.
            bytes[i] = Integer.valueOf(str.substring(start, start + 2), 16).byteValue();
        }
        return bytes;
    }

    public static String toHex(String txt) {
        Object[] args = {txt};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 43229, new Class[]{String.class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // The text is encoded with the platform default charset before hexing.
        return toHex(txt.getBytes());
    }

    public static String toHex(byte[] buf) {
        Object[] args = {buf};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        PatchProxyResult proxy = PatchProxy.proxy(args, null, redirect, true, 43231, new Class[]{byte[].class});
        if (proxy.isSupported) {
            return (String) proxy.result;
        }
        // A null array gives an empty string instead of throwing.
        if (buf == null) {
            return "";
        }
        StringBuffer result = new StringBuffer(buf.length * 2);
        for (int i = 0; i < buf.length; i++) {
            appendHex(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHex(StringBuffer sb, byte b) {
        Object[] args = {sb, new Byte(b)};
        ChangeQuickRedirect redirect = changeQuickRedirect;
        if (!PatchProxy.proxy(args, null, redirect, true, 43232, new Class[]{StringBuffer.class, Byte.TYPE}).isSupported) {
            // Masking after the shift removes sign extension. Byte -128 (0x80) gives (b >> 4) & 15
            // = 8 and b & 15 = 0, so the output is "80".
            sb.append(HEX.charAt((b >> 4) & 15)).append(HEX.charAt(b & 15));
        }
    }
}
