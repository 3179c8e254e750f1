/*
 * Sets up, at construction, a fingerprint-bound AES/CBC/PKCS7 cipher from the Android keystore,
 * and wraps it in a FingerprintManager.CryptoObject. isCouldFingerAuth records whether every setup
 * step succeeded. startFingerListening checks the hardware, creates a CancellationSignal and
 * passes the crypto object to FingerprintManager.authenticate. stopFingerListening cancels that
 * signal and clears it. The two must be paired through the shared cancellationSignal field.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.annotation.TargetApi
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.os.CancellationSignal
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties

import ctrip.android.basecupui.toast.ToastUtil
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.foundation.util.LogUtil

import java.security.KeyStore
import java.security.KeyStoreException

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey

class AndroidFingerAuthentication(private val context: Context) {
    private var keyStore: KeyStore? = null
    private var keyGenerator: KeyGenerator? = null
    private var cipher: Cipher? = null
    private var fingerprintManager: FingerprintManager? = null
    private var cryptoObject: FingerprintManager.CryptoObject? = null
    private var cancellationSignal: CancellationSignal? = null
    /**
     * Set once by the init block. It is false if any keystore, generator or cipher step failed.
     */
    val isCouldFingerAuth: Boolean

    //初始化设备指纹参数
    @TargetApi(23)
    private fun initFingerprintVariable(context: Context): Boolean {
        // Assigned before the keystore steps, so the hardware and enrollment checks still work
        // when a later step fails.
        fingerprintManager = context.getSystemService(FingerprintManager::class.java)
        //获取KeyStore
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore")
        } catch (e: KeyStoreException) {
            LogUtil.e("KeyStore getInstance failed.")
            return false
        }
        try {
            //得到一个密钥生成器，将密钥存储到KeyStore中，需要指定AES和KeyStore
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
        } catch (e: Exception) {
            LogUtil.e("KeyGenerator getInstance failed.")
            return false
        }

        //得到一个AES和CBC块，PKCS7的填充方式的加密方式
        try {
            cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
                    + KeyProperties.BLOCK_MODE_CBC + "/"
                    + KeyProperties.ENCRYPTION_PADDING_PKCS7)
        } catch (e: Exception) {
            LogUtil.e("Cipher getInstance failed.")
            return false
        }
        //密钥存储在KeyStore中，然后指定别名、操作类型(加密解密)、分块方式及填充方式
        try {
            // Loads the provider-backed store without an input stream, which must happen before
            // getKey.
            keyStore?.load(null)
            // Every construction generates a key under the same alias. Because the key requires
            // user authentication, the cipher can be used only after a fingerprint authenticates
            // through the CryptoObject.
            keyGenerator?.init(KeyGenParameterSpec.Builder(FINGER_KEY,
                    KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC) //指定分块方式为 CBC
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7) //指定填充方式
                    .build())
            keyGenerator?.generateKey()
        } catch (e: Exception) {
            LogUtil.e("keyGenerator init failed.")
            return false
        }
        try {
            // The safe cast gives null instead of throwing when the entry is missing or is not a
            // SecretKey.
            val key = keyStore?.getKey(FINGER_KEY, null) as? SecretKey
            cipher?.init(Cipher.ENCRYPT_MODE, key)
        } catch (e: Exception) {
            LogUtil.e("cipher init failed.")
            return false
        } catch (e: AssertionError) {
            PayLogUtil.payLogDevTrace("o_pay_finger_cipher_init_failure", e.message)
            return false
        }
        if (cipher != null) {
            // Reached only when every earlier step succeeded. On any failure cryptoObject stays
            // null.
            cryptoObject = cipher?.let { FingerprintManager.CryptoObject(it) }
        }
        return true
    }

    //判断设备是否支持指纹特征
    fun isFingerPrintEnabled(): Boolean {
        try {
            if (null != fingerprintManager) {
                // An exception is logged, its message is shown as a toast, and the method returns
                // false.
                return fingerprintManager!!.isHardwareDetected()
            }
        } catch (e: Exception) {
            PayLogUtil.payLogDevTrace("o_pay_finger_error", e.message)
            ToastUtil.show(e.message)
        }
        return false
    }

    //判断设备上是否注册过指纹
    fun isFingerPrintRegister(): Boolean {
        try {
            if (null != fingerprintManager) {
                return fingerprintManager!!.hasEnrolledFingerprints()
            }
        } catch (e: Exception) {
            PayLogUtil.payLogDevTrace("o_pay_finger_register_error", e.message)
        }
        return false
    }

    //开始指纹识别
    fun startFingerListening(callback: FingerprintManager.AuthenticationCallback) {
        // Without detected hardware, the method returns silently and the callback is never
        // invoked.
        if (!isFingerPrintEnabled()) {
            return
        }
        // A new signal replaces any earlier one, so stopFingerListening can cancel only the most
        // recent session.
        cancellationSignal = CancellationSignal()
        try {
            // Flags 0 and a null handler are passed. Any throwable cancels the signal just
            // created, so no session is left open.
            fingerprintManager?.authenticate(cryptoObject, cancellationSignal, 0, callback, null)
        } catch (e: Throwable) {
            PayLogUtil.logExceptionWithDevTrace(e, "o_pay_startFingerListen_Error")
            stopFingerListening()
        }
    }

    //停止识别指纹
    fun stopFingerListening() {
        // Repeated calls do nothing once the signal has been nulled.
        if (null != cancellationSignal) {
            cancellationSignal!!.cancel()
            cancellationSignal = null
        }
    }

    companion object {
        /**
         * The same alias is used for key generation and for the getKey lookup.
         */
        private const val FINGER_KEY = "finger_key" //密钥别名
    }

    init {
        // Runs after the property initializers above, so every field starts as null and is filled
        // here.
        isCouldFingerAuth = initFingerprintVariable(context)
    }
}
