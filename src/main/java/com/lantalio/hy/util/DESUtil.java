/*
 * Encrypts and decrypts strings and files with DES, using one key held by a lazily created shared
 * instance. The constructor derives the key from the built-in key string, and setKey replaces it
 * for every later call on that instance. Strings go from text to UTF-8 bytes, then through the
 * cipher, then to Base64, and back in reverse. Files stream through a cipher stream in 1024-byte
 * blocks.
 */
package com.lantalio.hy.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESUtil {
	private Key key;
	private static DESUtil instance;

	private String keyString = "DES_KEY_SEED_PLACEHOLDER";

	private DESUtil() {
		createKey(keyString);
	}

	public static DESUtil getInstance() {
		if (instance == null) {
			instance = new DESUtil();
		}
		return instance;
	}

	public Key getKey() {
		return key;
	}

	public void setKey(Key key) {
		this.key = key;
	}

	private void createKey(String result) {
		try {
			// DESKeySpec takes the first 8 bytes of the array and throws if fewer are given; any
			// failure here is rethrown as a RuntimeException.
			DESKeySpec keySpec = new DESKeySpec(result.getBytes());
			key = SecretKeyFactory.getInstance("DES").generateSecret(keySpec);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	public String encryptStr(String str) {
		try {
			byte[] bt = encryptByte(str.getBytes("UTF8"));
			String strs = new String(Base64.encodeToString(bt, Base64.DEFAULT));
			return strs;
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	public String decryptStr(String str) {
		try {
			// Input must be Base64 text of bytes made by encryptStr with the same key. Any
			// decoding or cipher error is rethrown as a RuntimeException.
			byte[] bt = decryptByte(Base64.decode(str, Base64.DEFAULT));
			String strs = new String(bt, "UTF8");
			return strs;
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	private byte[] encryptByte(byte[] b) {
		try {
			// A new Cipher is built on each call, so calls share no cipher state.
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			return cipher.doFinal(b);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}
	}

	private byte[] decryptByte(byte[] b) {
		try {
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, key);
			return cipher.doFinal(b);
		} catch (Exception e) {
			throw new RuntimeException("Error initializing SqlMap class. Cause: " + e);
		}

	}

	public void encryptFile(String sourcePath, String destPath) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		InputStream is = new FileInputStream(sourcePath);
		OutputStream out = new FileOutputStream(destPath);
		// The cipher work happens while reading: the CipherInputStream encrypts source bytes and
		// the plain file stream writes them. decryptFile does the cipher work on the write side
		// instead.
		CipherInputStream cis = new CipherInputStream(is, cipher);
		byte[] buffer = new byte[1024];
		int r;
		while ((r = cis.read(buffer)) > 0) {
			out.write(buffer, 0, r);
		}
		cis.close();
		is.close();
		out.close();
	}

	public void decryptFile(String sourceFile, String destPath) throws IOException, InvalidKeyException,
			NoSuchAlgorithmException, NoSuchPaddingException {
		Cipher cipher = Cipher.getInstance("DES");
		cipher.init(Cipher.DECRYPT_MODE, key);
		InputStream is = new FileInputStream(sourceFile);
		OutputStream out = new FileOutputStream(destPath);
		CipherOutputStream cos = new CipherOutputStream(out, cipher);
		byte[] buffer = new byte[1024];
		int r;
		while ((r = is.read(buffer)) >= 0) {
			cos.write(buffer, 0, r);
		}
		// Closing the CipherOutputStream first writes out the final cipher block before the file
		// stream closes.
		cos.close();
		out.close();
		is.close();
	}

}
