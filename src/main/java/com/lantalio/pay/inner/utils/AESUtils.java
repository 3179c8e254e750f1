/*
 * Encrypts and decrypts with AES in CBC mode with PKCS5 padding, using a single static IV shared
 * by all three methods. encrypt takes a string as UTF-8, encryptBytes takes raw bytes, and decrypt
 * turns the plaintext back into a UTF-8 string. The key must be a valid AES length (16, 24 or 32
 * bytes), and the same key must be used for both directions. Checked failures are logged rather
 * than thrown: both encrypt methods return null, and decrypt returns an empty string.
 */
package com.lantalio.pay.inner.utils;

import com.lantalio.tools.log.QLog;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils {

    /**
     * 16 characters give the 16-byte IV that CBC needs. Because it is fixed, the same key and
     * plaintext always produce the same ciphertext.
     */
    private static byte[] iv = "01M2w3q4b5c6t7k8".getBytes();
    //128填充16

    public static byte[] encrypt(String content, byte[] keyBytes) {

        try {

            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            // PKCS5 padding rounds the output up to the next multiple of 16 bytes: a 5-byte input
            // gives 16 bytes, and a 16-byte input gives 32.
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

            // The content is encoded as UTF-8 here, so decrypt must decode it as UTF-8 to get back
            // the same string.
            return cipher.doFinal(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchAlgorithmException",e);
        } catch (NoSuchPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchPaddingException",e);
        } catch (InvalidKeyException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidKeyException",e);
        } catch (IllegalBlockSizeException e) {
            QLog.e("AESClientUtil.encrypt() is IllegalBlockSizeException",e);
        } catch (BadPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is BadPaddingException",e);
        } catch (InvalidAlgorithmParameterException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidAlgorithmParameterException",e);
        } catch (UnsupportedEncodingException e) {
            QLog.e("AESClientUtil.encrypt() is UnsupportedEncodingException",e);
        }
        // null is returned after any of the caught exceptions. A null content or null key throws
        // past these catch blocks instead.
        return null;
    }

    /**
     * Does the same as encrypt but on raw bytes, so there is no encoding step and no
     * UnsupportedEncodingException branch.
     */
    public static byte[] encryptBytes(byte[] content, byte[] keyBytes) {

        try {

            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");

            cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);

            return cipher.doFinal(content);
        } catch (NoSuchAlgorithmException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchAlgorithmException",e);
        } catch (NoSuchPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is NoSuchPaddingException",e);
        } catch (InvalidKeyException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidKeyException",e);
        } catch (IllegalBlockSizeException e) {
            QLog.e("AESClientUtil.encrypt() is IllegalBlockSizeException",e);
        } catch (BadPaddingException e) {
            QLog.e("AESClientUtil.encrypt() is BadPaddingException",e);
        } catch (InvalidAlgorithmParameterException e) {
            QLog.e("AESClientUtil.encrypt() is InvalidAlgorithmParameterException",e);
        }
        return null;
    }

    /**
     * Every exception is caught here, including the BadPaddingException that a wrong key or
     * damaged ciphertext usually causes.
     */
    public static String decrypt(byte[] encryptBytes, byte[] keyBytes) {

        try {

            SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
            IvParameterSpec zeroIv = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);

            byte[] decryptBytes = cipher.doFinal(encryptBytes);

            return new String(decryptBytes, "UTF-8");
        } catch (Exception e) {
            QLog.e("decrypt() is err", e);
        }
        // Returning an empty string on failure cannot be told apart from successfully decrypting
        // an empty plaintext.
        return "";
    }
}
