/*
 * Keeps the enrolled fingerprint id list in a hidden file under the persistent directory. Saving
 * takes ids from FingerprintFacade, turns them into JSON, encrypts them with EncryptUtil,
 * Base64-encodes the result and writes it through FingerSecurityUtil. Reading undoes these steps
 * in reverse order. Read, decrypt and write failures are logged with the device brand rather than
 * thrown.
 */
package ctrip.android.pay.business.verify.fingeridentify

import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.alibaba.fastjson.JSON
import ctrip.android.basebusiness.utils.CommonUtil
import ctrip.android.pay.foundation.util.JSONs
import ctrip.android.pay.foundation.util.PayLogUtil
import ctrip.android.pay.view.fingeridentify.FingerSecurityUtil
import ctrip.foundation.util.EncryptUtil
import ctrip.foundation.util.FileUtil
import java.io.File
import java.io.IOException

/**
 * 缓存指纹信息
 */
object FingerprintStorage {

    private val FOLDER_ROOT = FileUtil.getPersistentDirPath()
    const val FOLDER_SECOND_LEVEL = ".p/"

    /**
     * The file path is FOLDER_ROOT + ".p/" + ".ids"; the leading dots give hidden names on
     * Unix-like filesystems.
     */
    private val FOLDER_ID_PATH = FOLDER_ROOT + FOLDER_SECOND_LEVEL
    const val FILE_ID_NAME = ".ids"

    /**
     * 加密id
     *
     * @return 加密后的id
     */
    private fun encryptID(): String? {
        val ids = FingerprintFacade.getEnrolledIds()
        // A null or empty id list gives null, so saveIds writes nothing.
        return if (CommonUtil.isListEmpty(ids)) {
            null
        } else JSON.toJSONString(ids).run {
            var encryptData: String? = null
            try {
                encryptData = EncryptUtil.encrypt(this)
                // NO_WRAP keeps the Base64 text on one line, and readIds decodes it with the same
                // flag.
                encryptData = Base64.encodeToString(encryptData!!.toByteArray(), Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // If encryption throws, null is returned and saveIds skips the write.
            return encryptData
        }
    }

    /**
     * 读取缓存的指纹id集合
     *
     * @return 指纹id集合
     */
    fun readIds(): List<String?>? {
        var encryptData: String? = null
        try {
            // The stored object is cast to String, and a failed read or cast is caught below.
            encryptData =
                FingerSecurityUtil.readObjectFromSdcardOld("$FOLDER_ID_PATH$FILE_ID_NAME") as String?
        } catch (e: Exception) {
            e.printStackTrace()
            PayLogUtil.payLogDevTrace(
                "o_pay_read_ids_failure",
                "brand" + Build.BRAND
            )
        }
        // A missing or empty file yields null before any Base64 decoding.
        if (TextUtils.isEmpty(encryptData)) {
            return null
        }
        var decryptStr: String? = null
        val dataDecode = Base64.decode(encryptData, Base64.NO_WRAP)
        decryptStr = try {
            EncryptUtil.decrypt(String(dataDecode))
        } catch (e: Exception) {
            e.printStackTrace()
            PayLogUtil.payLogDevTrace(
                "o_pay_decrypt_ids_failure",
                "brand" + Build.BRAND
            )
            null
        }
        // The decrypted JSON array is parsed into a list of strings.
        return JSONs.parseArray(decryptStr, String::class.java)
    }

    /**
     * 缓存当前系统的指纹id集合
     */
    fun saveIds() {
        val strEncrypt: String? = encryptID()
        if (TextUtils.isEmpty(strEncrypt)) {
            return
        }
        // The whole directory chain is created when absent, before the file is written.
        val file = File(FOLDER_ID_PATH)
        if (!file.exists()) {
            file.mkdirs()
        }
        val fileData = File(FOLDER_ID_PATH, FILE_ID_NAME)
        try {
            FingerSecurityUtil.writeObjectToSdcard(fileData, strEncrypt)
            PayLogUtil.payLogDevTrace(
                "o_pay_save_ids_success",
                "brand" + Build.BRAND
            )
        } catch (e: IOException) {
            e.printStackTrace()
            PayLogUtil.payLogDevTrace(
                "o_pay_save_ids_failure",
                "brand" + Build.BRAND
            )
        }
    }
}
