package ctrip.android.pay.business.verify.change;

import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import ctrip.android.pay.foundation.util.PayLogUtil;

/**
 * Detects a change of the enrolled fingerprints: a key in AndroidKeyStore that needs user
 * authentication is invalidated by the system when fingerprints are added, so initialising a
 * cipher with it then fails with KeyPermanentlyInvalidatedException.
 */
public class CipherHelper {

    private static final String KEYSTORE_NAME = "AndroidKeyStore";
    private static final String KEY_ALIAS = "pay_finger_change_key";
    private static final String TRANSFORMATION = KeyProperties.KEY_ALGORITHM_AES + "/"
            + KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7;

    private static volatile CipherHelper sInstance;

    private KeyStore mKeyStore;

    private CipherHelper() {
        try {
            mKeyStore = KeyStore.getInstance(KEYSTORE_NAME);
            mKeyStore.load(null);
        } catch (Exception e) {
            mKeyStore = null;
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_finger_keystore_failed");
        }
    }

    public static CipherHelper getInstance() {
        if (sInstance == null) {
            synchronized (CipherHelper.class) {
                if (sInstance == null) {
                    sInstance = new CipherHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Creates the key if it is missing, or always when recreate is true (after a change was
     * handled).
     */
    public void createKey(boolean recreate) {
        if (mKeyStore == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            if (!recreate && mKeyStore.containsAlias(KEY_ALIAS)) {
                return;
            }
            KeyGenerator keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEYSTORE_NAME);
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(KEY_ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(true);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_finger_create_key_failed");
        }
    }

    /**
     * A cipher for the key, or null when the device has none.
     */
    public Cipher createCipher() {
        try {
            return Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_finger_create_cipher_failed");
            return null;
        }
    }

    /**
     * True when the key was invalidated, i.e. the enrolled fingerprints changed; false when the
     * cipher could be initialised or the check could not be made.
     */
    public boolean initCipher(Cipher cipher) {
        if (cipher == null || mKeyStore == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            mKeyStore.load(null);
            SecretKey key = (SecretKey) mKeyStore.getKey(KEY_ALIAS, null);
            if (key == null) {
                return false;
            }
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return false;
        } catch (KeyPermanentlyInvalidatedException e) {
            return true;
        } catch (Exception e) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_finger_init_cipher_failed");
            return false;
        }
    }
}
