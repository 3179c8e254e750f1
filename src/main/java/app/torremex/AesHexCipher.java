/*
 * Encrypts strings with AES in CFB mode under the fixed ENCODE_KEY, carries the ciphertext as
 * uppercase hex text, and reverses that for decryption. encrypt goes UTF-8 bytes → encryptBytes →
 * bytesToHex, and decrypt goes hexToBytes → decryptBytes → UTF-8 string. Both byte-level steps
 * derive the key through buildAesKey and use a zero-filled IV one block long. So the same input
 * always yields the same hex, and the two directions match. No exception escapes either public
 * method: encrypt falls back to its unchanged input, and decrypt falls back to null.
 */
package app.torremex;

import android.text.TextUtils;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密工具类(CFB)
 */

public class AesHexCipher {
    private static final String CHARSET_NAME = "UTF-8";
    /**
     * NoPadding works because CFB runs as a stream mode, so output length equals input length. For
     * example, 5 plaintext bytes give 5 cipher bytes and 10 hex characters.
     */
    private static final String AES_MODE = "AES/CFB/NoPadding";
    private static final String ENCODE_KEY = "AES_KEY_PLACEHOLDER";
    private static final String SB_BUILDER_MAX_KEY = "0";

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 密钥不足32位补"0"，超出则截断
     */
    private static SecretKeySpec buildAesKey(String secret) {
        // Normalises any secret to exactly 32 characters. A 10-character secret gets 22 '0's
        // appended, a 40-character one is cut to its first 32, and null or empty becomes 32 '0's.
        // ASCII text gives a 32-byte key, which is AES-256. Characters needing several UTF-8 bytes
        // make the array longer than 32, and cipher init then rejects it; the callers catch that.
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{secret}, null, changeQuickRedirect, true, 1221,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (SecretKeySpec) proxyResult.result;
        }
        String encodeFormat = "AES";
        if (TextUtils.isEmpty(secret)) {
            secret = "";
        }

        StringBuilder sb = new StringBuilder(32);
        sb.append(secret);

        while (sb.length() < 32) {
            sb.append(SB_BUILDER_MAX_KEY);
        }

        if (sb.length() > 32) {
            sb.setLength(32);
        }

        // If UTF-8 were unsupported, keyData would stay null and the SecretKeySpec constructor
        // would throw. UTF-8 is required on every Java platform, so this path is not expected.
        byte[] keyData = null;

        try {
            keyData = sb.toString().getBytes(CHARSET_NAME);
        } catch (UnsupportedEncodingException e) {
            TraceLogger.logException(e);
        }

        return new SecretKeySpec(keyData, encodeFormat);
    }

    /**
     * 实现AES加密
     *
     * @param content 待加密内容
     * @return 返回Hex字符串
     */
    public static String encrypt(String content) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 1223,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else if (TextUtils.isEmpty(content)) {
            return content;
        } else {
            byte[] bs;
            try {
                bs = content.getBytes(CHARSET_NAME);
            } catch (Exception e) {
                TraceLogger.logException(e);
                bs = null;
            }

            if (bs == null) {
                return content;
            } else {
                // On any cipher failure the plaintext itself is returned, so the result alone does
                // not show whether encryption happened.
                byte[] encryptBytes = encryptBytes(bs, ENCODE_KEY);
                return encryptBytes == null ? content : bytesToHex(encryptBytes);
            }
        }
    }

    /**
     * AES加密
     * <p>
     * 使用CFB模式加密
     *
     * @param content 待加密内容
     * @param secret  加解密密钥
     * @return 加密后的byte[]
     */
    private static byte[] encryptBytes(byte[] content, String secret) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, secret}, null, changeQuickRedirect, true, 1222,
                new Class[]{byte[].class, String.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            try {
                SecretKeySpec secretKeySpec = buildAesKey(secret);
                Cipher cipher = Cipher.getInstance(AES_MODE);
                // The IV is cipher.getBlockSize() zero bytes, which is 16 for AES. decryptBytes
                // builds the identical IV, and a round trip depends on that.
                IvParameterSpec initVector = new IvParameterSpec(new byte[cipher.getBlockSize()]);
                // 1 is Cipher.ENCRYPT_MODE.
                cipher.init(1, secretKeySpec, initVector);
                byte[] result = cipher.doFinal(content);
                return result;
            } catch (Exception e) {
                TraceLogger.logException(e);
                return null;
            }
        }
    }

    /**
     * 实现AES解密
     *
     * @param content 待解密内容
     * @return 解密后的 String
     */
    public static String decrypt(String content) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content}, null, changeQuickRedirect, true, 1227,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            byte[] data = null;
            try {
                // hexToBytes throws NumberFormatException on non-hex characters. data then stays
                // null and is handed to decryptBytes, whose catch turns any failure into null.
                data = hexToBytes(content);
            } catch (Exception e) {
                TraceLogger.logException(e);
            }

            // Empty or one-character input decodes to an empty array, which decrypts to an empty
            // string rather than null.
            data = decryptBytes(data, ENCODE_KEY);
            if (data == null) {
                return null;
            } else {
                try {
                    return new String(data, CHARSET_NAME);
                } catch (UnsupportedEncodingException e) {
                    TraceLogger.logException(e);
                    return null;
                }
            }
        }
    }

    /**
     * <p>
     * 使用CFB模式解密
     *
     * @param content 待解密内容
     * @param secret  解密密钥
     * @return byte[]
     */
    private static byte[] decryptBytes(byte[] content, String secret) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{content, secret}, null, changeQuickRedirect, true, 1225,
                new Class[]{byte[].class, String.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else {
            try {
                SecretKeySpec key = buildAesKey(secret);
                Cipher cipher = Cipher.getInstance(AES_MODE);
                IvParameterSpec iv = new IvParameterSpec(new byte[cipher.getBlockSize()]);
                // 2 is Cipher.DECRYPT_MODE. CFB with no padding has nothing to verify, so a wrong
                // key yields garbage bytes rather than an exception.
                cipher.init(2, key, iv);
                return cipher.doFinal(content);
            } catch (Exception e) {
                TraceLogger.logException(e);
                return null;
            }
        }
    }

    /**
     * 将byte数组转换成大写16进制字符串.
     *
     * @param inbuf 需要格式化的数据
     * @return 返回格式化后的字符串
     */
    private static String bytesToHex(byte[] inbuf) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inbuf}, null, changeQuickRedirect, true, 1228,
                new Class[]{byte[].class});
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        } else {
            StringBuilder sb = new StringBuilder(inbuf.length * 2);

            for (byte b : inbuf) {
                // Masking with 255 turns a signed byte into 0–255, so -1 becomes 255 and "ff". A
                // single digit gets a leading zero, so 10 becomes "0a". Each byte therefore takes
                // two characters before the final upper-casing.
                String str = Integer.toHexString(255 & b);
                if (str.length() == 1) {
                    sb.append("0");
                }

                sb.append(str);
            }

            return sb.toString().toUpperCase();
        }
    }

    /**
     * 将16进制字符串转换成BYTE数组.
     *
     * @param hex HEX字符串
     * @return 16进制byte数组
     */
    private static byte[] hexToBytes(String hex) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{hex}, null, changeQuickRedirect, true, 1229,
                new Class[]{String.class});
        if (proxyResult.isSupported) {
            return (byte[]) proxyResult.result;
        } else if (hex != null && hex.length() >= 2) {
            hex = hex.toLowerCase();
            // Length is halved, so an odd trailing character is ignored. For example, "ABC"
            // decodes to the single byte 0xAB.
            int len = hex.length() / 2;
            byte[] result = new byte[len];

            for (int i = 0; i < len; ++i) {
                String val = hex.substring(2 * i, 2 * i + 2);
                int intVal = Integer.parseInt(val, 16);
                // Two hex digits parse to 0–255, and the cast stores values above 127 as negative
                // bytes, so "ff" becomes -1.
                result[i] = (byte) (intVal & 255);
            }

            return result;
        } else {
            return new byte[0];
        }
    }
}
