/*
 * Declares the storage contract: byte-array and stream writes to the app folder or the SD card,
 * path and folder lookups, reads, a private-path test, and cache operations that declare checked
 * exceptions.
 */
package ctrip.foundation.filestorage

import ctrip.foundation.ProguardKeep

import java.io.File
import java.io.IOException
import java.io.InputStream

@ProguardKeep
interface IFileStorageManager {
    /**
     * folderPath defaults to null, so Kotlin callers that omit it must pass fileName by name;
     * implementations inherit the default and may not redeclare it.
     */
    fun writeFile(data: ByteArray, folderPath: String? = null, fileName: String): Boolean

    fun writeFileToSDCard(data: ByteArray, folderPath: String? = null, fileName: String): Boolean

    fun writeFile(inputStream: InputStream, folderPath: String? = null, fileName: String): Boolean

    fun writeFileToSDCard(inputStream: InputStream, folderPath: String? = null, fileName: String): Boolean

    fun getPath(): String

    fun getSDCardPath(): String?

    fun getFolder(): File

    fun getSDKCardFolder(): File?

    fun appPrivatePath(path: String?): Boolean

    fun readFile(filePath: String): ByteArray?

    fun readFileFromSDCard(filePath: String): ByteArray?

    @Throws(IOException::class)
    fun writeCache(data: ByteArray, folderPath: String?, fileName: String): Boolean

    fun setMaxSizeGetManager(maxSizeGetManager: IMaxSizeGetManager?)

    /**
     * The Throws list lets Java callers catch both checked exceptions a cache read can raise.
     */
    @Throws(IOException::class, ClassNotFoundException::class)
    fun readCache(folderPath: String?, fileName: String): ByteArray?

    @Throws(IOException::class)
    fun removeCache(folderPath: String?, fileName: String): Boolean
}
