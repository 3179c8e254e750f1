package ctrip.foundation.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Base64;

import ctrip.foundation.FoundationContextHolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA helpers: encrypt with a Base64 X.509 public key (RSA/ECB/PKCS1Padding, in blocks), check a
 * public key, and verify SHA256withRSA signatures of bytes or files (package and so checks).
 */
public class RSAUtil {

    private static final String KEY_ALGORITHM = "RSA";
    private static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";
    /** Manifest meta-data that holds the Base64 public key packages are signed against. */
    private static final String META_GENERAL_PUBLIC_KEY = "CTRIP_GENERAL_PUBLIC_KEY";

    public static byte[] decryptBASE64(String key) {
        return Base64.decode(key, Base64.DEFAULT);
    }

    private static PublicKey toPublicKey(String base64Key) throws Exception {
        X509EncodedKeySpec spec = new X509EncodedKeySpec(decryptBASE64(base64Key));
        return KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(spec);
    }

    /** True when the text is a Base64 X.509 RSA public key. */
    public static boolean isPublicKeyValid(String base64Key) {
        if (base64Key == null || base64Key.trim().length() == 0) {
            return false;
        }
        try {
            return toPublicKey(base64Key) instanceof RSAPublicKey;
        } catch (Exception e) {
            return false;
        }
    }

    /** Encrypts data with the public key, block by block. */
    public static byte[] encryptByPublicKey(byte[] data, String base64Key) throws Exception {
        PublicKey publicKey = toPublicKey(base64Key);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        int blockSize = ((RSAPublicKey) publicKey).getModulus().bitLength() / 8 - 11;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int offset = 0; offset < data.length; offset += blockSize) {
            int len = Math.min(blockSize, data.length - offset);
            out.write(cipher.doFinal(data, offset, len));
        }
        return out.toByteArray();
    }

    /** Verifies a Base64 SHA256withRSA signature of the bytes. */
    public static boolean RSAVerifyBySHA256(byte[] data, String base64Key, String base64Sign) throws Exception {
        if (data == null || base64Key == null || base64Sign == null) {
            return false;
        }
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(toPublicKey(base64Key));
        signature.update(data);
        return signature.verify(decryptBASE64(base64Sign));
    }

    /** Verifies a Base64 SHA256withRSA signature of the file's content. */
    public static boolean RSAVerifyBySHA256(File file, String base64Key, String base64Sign) throws Exception {
        if (file == null || !file.isFile() || base64Key == null || base64Sign == null) {
            return false;
        }
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(toPublicKey(base64Key));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                signature.update(buffer, 0, read);
            }
        }
        return signature.verify(decryptBASE64(base64Sign));
    }

    /**
     * The public key packages and libraries are signed against, from the manifest meta-data
     * CTRIP_GENERAL_PUBLIC_KEY; null when the app doesn't declare it (verification then fails).
     */
    public static String getGeneralPubKey() {
        Context context = FoundationContextHolder.getContext();
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.getString(META_GENERAL_PUBLIC_KEY);
        } catch (Exception e) {
            return null;
        }
    }
}
