/*
 * Implements the secure-signature interface by building device tokens and request signatures from
 * hashes, Triple-DES and device details. enGetToken2 collects brand, model, SDK level,
 * fingerprint, CPU name, proxy setting and the current time into a map. It encrypts the map's text
 * with a key embedded as Base64 and an IV taken from the hex time, then appends the Base64 of that
 * hex time. enSimpleSign hashes the payload with SHA-256, XORs it with the timestamp-salted bytes
 * from getSMD5, hex-encodes the 32 result bytes and appends 11 more characters. enGetToken and
 * enStrongSign return null.
 */
package okio;

import android.os.Build;
import android.text.TextUtils;

import ctrip.android.security.ISecureSignature;
import ctrip.android.security.base64.Base64;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ee implements ISecureSignature {
    /**
     * Each byte becomes exactly two lower-case hex digits because values under 16 get a leading
     * zero; for example 0x0a becomes "0a" and -1 becomes "ff".
     */
    private String byte2String(byte[] bytes) {
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            int value = bytes[i] & 255;
            if (value < 16) {
                str = str + "0";
            }
            str = str + Integer.toHexString(value);
        }
        return str;
    }

    private byte[] md5Encrypt(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            // The string is encoded with the platform default charset; any failure returns null.
            instance.update(str.getBytes());
            return instance.digest();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private byte[] shaEncrypt(byte[] bytes) {
        try {
            MessageDigest instance = MessageDigest.getInstance("sha-256");
            instance.update(bytes);
            return instance.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] desEncodeCBC(byte[] key, byte[] ivSource, byte[] data) throws Exception {
        // DESedeKeySpec needs at least 24 key bytes, and mode 1 passed to init below is
        // Cipher.ENCRYPT_MODE.
        SecretKey secretKey = SecretKeyFactory.getInstance("desede").generateSecret(new DESedeKeySpec(key));
        Cipher instance = Cipher.getInstance("desede/CBC/PKCS5Padding");
        // the IV is the last 8 bytes of ivSource, or zeros when it is shorter
        byte[] iv = new byte[8];
        if (ivSource.length >= 8) {
            System.arraycopy(ivSource, ivSource.length - 8, iv, 0, 8);
        }
        instance.init(1, secretKey, new IvParameterSpec(iv));
        return instance.doFinal(data);
    }

    public static String getAndroidId() {
        return "";
    }

    public static String getCpuName() {
        try {
            BufferedReader bufferedReader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            // Only the first line of /proc/cpuinfo is read and split at the first colon plus
            // whitespace, and the text after it is returned, so a line like "Processor : AArch64"
            // yields "AArch64".
            String[] parts = bufferedReader.readLine().split(":\\s+", 2);
            for (int i = 0; i < parts.length; i++) {
            }
            return parts[1];
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDev() {
        // Fields are joined with "||", so SDK level 30 gives "brand||model||30||fingerprint".
        return Build.BRAND + "||" + Build.MODEL + "||" + Build.VERSION.SDK_INT + "||" + Build.FINGERPRINT;
    }

    public static String getProxy() {
        String property = System.getProperty("http.proxyHost");
        String portProperty = System.getProperty("http.proxyPort");
        int parseInt = Integer.parseInt(portProperty != null ? portProperty : "-1");
        if (TextUtils.isEmpty(property)) {
            property = "0.0.0.0";
            parseInt = 0;
        }
        return property + ":" + parseInt;
    }

    @Override // ctrip.android.security.ISecureSignature
    public String enGetToken() {
        return null;
    }

    @Override // ctrip.android.security.ISecureSignature
    public String enGetToken2() {
        try {
            HashMap hashMap = new HashMap();
            hashMap.put("Dev", getDev());
            hashMap.put("Aid", getAndroidId());
            hashMap.put("Cpu", getCpuName());
            hashMap.put("Mac", "");
            hashMap.put("Proxy", getProxy());
            // One timestamp feeds the map, the IV and the suffix, so all three agree.
            Long time = Long.valueOf(new Date().getTime());
            hashMap.put("Time", time);
            // The IV is the last 8 ASCII characters of the hex millisecond time; for example
            // 0x18c1f2a3b4d gives "1f2a3b4d". The plaintext is HashMap.toString, whose entry order
            // follows hashing, not insertion.
            return Base64.encode(desEncodeCBC(Base64.decode("Nmc5REVz4i+ChvCB3HlT6cwCLdBBTYUG"), Long.toHexString(time.longValue()).getBytes(), hashMap.toString().getBytes())) + Base64.encode(Long.toHexString(time.longValue()).getBytes());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // ctrip.android.security.ISecureSignature
    public String enSimpleSign(byte[] bytes, String str) {
        try {
            // The XOR needs 32 bytes on both sides: SHA-256 gives 32 and getSMD5 builds exactly
            // 32; a null digest throws and is caught, returning null.
            byte[] shaEncrypt = shaEncrypt(bytes);
            byte[] saltedMd5 = getSMD5(str);
            String sign = byte2String(shaEncrypt, saltedMd5);
            String androidId = getAndroidId();
            // An Android ID of 11 or more characters contributes its prefix; otherwise 11 hex
            // characters of a random UUID are used, so the signature is 64 + 11 = 75 characters
            // before uppercasing.
            if (androidId != null && androidId.length() >= 11) {
                sign = sign + androidId.substring(0, 11);
            } else {
                sign = sign + UUID.randomUUID().toString().replace("-", "").substring(0, 11);
            }
            return sign.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override // ctrip.android.security.ISecureSignature
    public String enStrongSign(byte[] bytes, String str) {
        return null;
    }

    // Interleaves the MD5 of str plus a padded timestamp with the bytes of that timestamp.
    public byte[] getSMD5(String str) {
        String timestamp = Long.valueOf(new Date().getTime()).toString();
        // Padding writes the descending counts themselves: a 13-digit millisecond time gives
        // padCount 3 and padding "321", so the padded time is 16 characters.
        int padCount = 16 - timestamp.length();
        String padding = "";
        while (padCount > 0) {
            padding = padding + padCount;
            padCount--;
        }
        String paddedTime = padding + timestamp;
        byte[] bytes = paddedTime.getBytes();
        byte[] md5Encrypt = md5Encrypt(str + paddedTime);
        byte2String(md5Encrypt);
        byte[] result = new byte[32];
        // Even indices take the 16 MD5 bytes and odd indices the 16 padded-time bytes, so
        // result[0] is md5[0] and result[1] is '3'.
        for (int i = 0; i < 32; i += 2) {
            result[i] = md5Encrypt[i / 2];
            result[i + 1] = bytes[i / 2];
        }
        return result;
    }

    private String byte2String(byte[] bytes, byte[] mask) {
        String str = "";
        for (int i = 0; i < bytes.length; i++) {
            // mask must be at least as long as bytes; each pair is XORed, then hex-encoded in the
            // same two-digit form as the one-argument overload.
            int value = (bytes[i] ^ mask[i]) & 255;
            if (value < 16) {
                str = str + "0";
            }
            str = str + Integer.toHexString(value);
        }
        return str;
    }
}
