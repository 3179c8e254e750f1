/*
 * Provides helpers for remote bundles: decoding Base64 text into a string, and storing the path of
 * a bundle's unzipped files. Paths live in the "remoteLoadDomain" key-value domain under a key
 * built from the name and md5, so each name and md5 pair has its own entry.
 */
package ctrip.android.basebusiness.remote.util

import android.util.Base64
import ctrip.foundation.ProguardKeep
import ctrip.foundation.storage.CTKVStorage

@ProguardKeep
object RemoteDataUtil {
    /**
     * 解码 Base64 数据
     * @param data 编码后的 Base64 数据
     * @return 解码后的字符串
     */
    @JvmStatic
    fun decodeBase64Str(data: String):String {
        val byteArray =  Base64.decode(data, Base64.DEFAULT)
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
        return String(byteArray)
    }

    @JvmStatic
    fun getSuccessRemoteUnzipDirPath(name: String, md5: String): String {
        // When no entry exists, the default passed here is returned.
        val dir = CTKVStorage.getInstance().getString("remoteLoadDomain", "${name}_${md5}_unzipPath", "")
        return dir
    }

    @JvmStatic
    fun storageSuccessRemoteUnzipDirPath(name: String, dirStr: String, md5: String) {
        // The argument order differs from the getter, but the key has the same shape, so a later
        // get with the same name and md5 finds this path.
        CTKVStorage.getInstance().setString("remoteLoadDomain", "${name}_${md5}_unzipPath", dirStr)
    }
}
