/*
 * Provides RSA key handling and block-wise RSA encryption, plus BCD/hex conversions. Plaintext is
 * cut into chunks that fit PKCS#1 v1.5 padding with `splitArray2`, each chunk is encrypted, and
 * the results are joined with `arraycat` and Base64-encoded. Decryption reverses this, cutting the
 * decoded ciphertext into modulus-sized blocks with `splitArray`. Keys come from a fresh key pair
 * or from modulus and exponent strings.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.tools.log.QLog;

import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPrivateKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RSAUtils {

    /**
     * Returns a map holding the new keys under "public" and "private"; callers must cast the
     * values back to RSAPublicKey and RSAPrivateKey.
     */
    public static HashMap<String, Object> getKeys(int keySize)
            throws NoSuchAlgorithmException {
        HashMap<String, Object> keysMap = new HashMap<String, Object>();
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance("RSA");
        keyPairGen.initialize(keySize);
        KeyPair keyPair = keyPairGen.generateKeyPair();
        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();
        keysMap.put("public", publicKey);
        keysMap.put("private", privateKey);
        return keysMap;
    }

    /**
     * Modulus and exponent are parsed as base-10 numbers. Any parse or key-spec failure is logged
     * and null is returned.
     */
    public static RSAPublicKey getPublicKey(String modulus, String exponent) {
        BigInteger modulusb;
        BigInteger exponentb;
        RSAPublicKey result = null;
        try {
            modulusb = new BigInteger(modulus);
            exponentb = new BigInteger(exponent);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPublicKeySpec rsaPublicKeySpec = new RSAPublicKeySpec(modulusb,
                    exponentb);
            result = (RSAPublicKey) keyFactory.generatePublic(rsaPublicKeySpec);
        } catch (Exception e) {
            QLog.e(e);
        }
        return result;
    }

    /**
     * Same parsing and null-on-failure behaviour as getPublicKey, producing a private key.
     */
    public static RSAPrivateKey getPrivateKey(String modulus, String exponent) {
        BigInteger modulusb;
        BigInteger exponentb;
        RSAPrivateKey result = null;
        try {
            modulusb = new BigInteger(modulus);
            exponentb = new BigInteger(exponent);
            KeyFactory keyfactory = KeyFactory.getInstance("RSA");
            RSAPrivateKeySpec rsaPrivateKeySpec = new RSAPrivateKeySpec(
                    modulusb, exponentb);
            result = (RSAPrivateKey) keyfactory
                    .generatePrivate(rsaPrivateKeySpec);
        } catch (Exception e) {
            QLog.e(e);
        }
        return result;
    }

    /**
     * 此处使用公钥加密传入的原文
     *
     * @param input  原文字符串
     * @param pubkey 公钥
     * @return 加密后的base64格式密文
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encryptByPublicKey(String input, RSAPublicKey pubkey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // The encoded bytes are split so that no chunk exceeds the block limit.
        return encryptByPublicKey(input.getBytes(), pubkey);
    }

    /**
     * Joins two arrays and treats null as empty; returns null when the combined length is zero.
     */
    private static byte[] arraycat(byte[] buf1, byte[] buf2) {
        int len1 = 0;
        int len2 = 0;
        if (buf1 != null) {
            len1 = buf1.length;
        }
        if (buf2 != null) {
            len2 = buf2.length;
        }
        int len = len1 + len2;
        byte[] buf3 = null;

        if (len > 0)
            buf3 = new byte[len];
        if (len1 > 0)
            System.arraycopy(buf1, 0, buf3, 0, len1);
        if (len2 > 0)
            System.arraycopy(buf2, 0, buf3, len1, len2);
        return buf3;
    }

    /**
     * 此处使用公钥加密传入的原文
     *
     * @param input  原文字节
     * @param pubkey 公钥
     * @return 加密后的base64格式密文
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String encryptByPublicKey(byte[] input, RSAPublicKey pubkey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {

        // PKCS#1 v1.5 padding takes 11 bytes of each block. With a 1024-bit key each chunk holds
        // 128 − 11 = 117 bytes, so 300 bytes become chunks of 117, 117 and 66. That yields 3 × 128
        // = 384 cipher bytes before Base64.
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cp.init(Cipher.ENCRYPT_MODE, pubkey);
        // 明文长度
        int pubkeyLen = pubkey.getModulus().bitLength() / 8 - 11;
        byte[][] datas = splitArray2(input, pubkeyLen);
        // Despite its name, this accumulates ciphertext; for empty input it stays a zero-length
        // array and only that is encoded.
        byte[] decryptBytes = new byte[0];
        for (byte[] s : datas) {
            decryptBytes = arraycat(decryptBytes, cp.doFinal(s));
        }

        return Base64.encode(decryptBytes);
    }

    /**
     * 此处使用私钥解密传入的密文
     *
     * @param input 密文，使用base64进行编码的
     * @param pvKey 私钥
     * @return 解密后的字符串
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static String decryptByPrivateKey(String input, RSAPrivateKey pvKey)
            throws InvalidKeyException, NoSuchAlgorithmException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        // 返回java.security.Cipher实例。
        Cipher cp = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // 使用私钥进行解密
        cp.init(Cipher.DECRYPT_MODE, pvKey);
        // 模长
        int key_len = pvKey.getModulus().bitLength() / 8;
        // The decoded ciphertext is cut into modulus-length blocks, for example 384 bytes with a
        // 128-byte modulus give three blocks.
        byte[] bts = Base64.decode(input);

        QLog.e("密文长度=" + bts.length + " 模长=" + key_len);

        String message = "";
        byte[] plain = new byte[0];
        byte[][] bytes = splitArray(bts, key_len);
        for (byte[] s : bytes) {
            byte[] b = cp.doFinal(s);
            // The blocks are joined first and decoded once with the default charset.
            plain = arraycat(plain, b);
        }
        // plain can become null because arraycat returns null when every decrypted block is empty;
        // the method then returns "".
        if (plain != null) {
            message = new String(plain);
        }


        return message;
    }

    /**
     * 将ASCii码转换成BCD码
     *
     * @param ascii  字符串
     * @param asc_len 字符串长度
     * @return BCD码
     */
    public static byte[] ASCII_To_BCD(byte[] ascii, int asc_len) {
        // Packs two hex characters into each byte, high nibble first; an odd final character gets
        // a zero low nibble. For example, "1A3" with asc_len 3 gives 0x1A, 0x30.
        byte[] bcd = new byte[(asc_len + 1) / 2];
        int j = 0;
        for (int i = 0; i < (asc_len + 1) / 2; i++) {
            bcd[i] = asc_to_bcd(ascii[j++]);
            bcd[i] = (byte) (((j >= asc_len) ? 0x00 : asc_to_bcd(ascii[j++])) + (bcd[i] << 4));
        }
        return bcd;
    }

    /**
     * Characters outside 0-9, A-F and a-f are converted like digits, by subtracting 48.
     */
    public static byte asc_to_bcd(byte asc) {
        byte bcd;

        if ((asc >= '0') && (asc <= '9'))
            bcd = (byte) (asc - '0');
        else if ((asc >= 'A') && (asc <= 'F'))
            bcd = (byte) (asc - 'A' + 10);
        else if ((asc >= 'a') && (asc <= 'f'))
            bcd = (byte) (asc - 'a' + 10);
        else
            bcd = (byte) (asc - 48);
        return bcd;
    }

    /**
     * Inverse of ASCII_To_BCD: writes each byte as two upper-case hex characters, so {0x1A, 0x30}
     * becomes "1A30".
     */
    public static String bcd2Str(byte[] bytes) {
        char temp[] = new char[bytes.length * 2], val;

        for (int i = 0; i < bytes.length; i++) {
            val = (char) (((bytes[i] & 0xf0) >> 4) & 0x0f);
            temp[i * 2] = (char) (val > 9 ? val + 'A' - 10 : val + '0');

            val = (char) (bytes[i] & 0x0f);
            temp[i * 2 + 1] = (char) (val > 9 ? val + 'A' - 10 : val + '0');
        }
        return new String(temp);
    }

    /**
     * Each chunk is allocated at full len. A trailing partial chunk therefore keeps zero bytes
     * after its data: 300 bytes with len 128 give chunks of 128, 128 and 128, the last holding 44
     * real bytes. A len of 0 throws ArithmeticException.
     */
    public static byte[][] splitArray(byte[] data, int len) {
        int x = data.length / len;
        int y = data.length % len;
        int z = 0;
        if (y != 0) {
            z = 1;
        }
        byte[][] arrays = new byte[x + z][];
        byte[] arr;
        for (int i = 0; i < x + z; i++) {
            arr = new byte[len];
            if (i == x + z - 1 && y != 0) {
                System.arraycopy(data, i * len, arr, 0, y);
            } else {
                System.arraycopy(data, i * len, arr, 0, len);
            }
            arrays[i] = arr;
        }
        return arrays;
    }

    /**
     * Like splitArray, but the last chunk is sized to the remainder, so 300 bytes with len 117
     * give chunks of 117, 117 and 66.
     */
    public static byte[][] splitArray2(byte[] data, int len) {
        int x = data.length / len;
        int y = data.length % len;
        int z = 0;
        if (y != 0) {
            z = 1;
        }
        byte[][] arrays = new byte[x + z][];
        byte[] arr;
        for (int i = 0; i < x + z; i++) {
            arr = new byte[len];
            if (i == x + z - 1 && y != 0) {
                arr = new byte[y];
                System.arraycopy(data, i * len, arr, 0, y);
            } else {
                System.arraycopy(data, i * len, arr, 0, len);
            }
            arrays[i] = arr;
        }
        return arrays;
    }
}
