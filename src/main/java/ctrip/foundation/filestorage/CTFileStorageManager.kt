/*
 * Implements IFileStorageManager as a thin facade. File reads, writes and path lookups go to
 * CTFileStorageUtil, while cache reads, writes, removal and the size-limit provider go to the
 * shared CTCacheStorageUtil instance. The only logic of its own is appPrivatePath, which
 * classifies a path by prefix against up to four storage roots. Callers reach the single instance
 * through getInstance, and the internal constructor keeps code outside the module from making
 * more.
 */
package ctrip.foundation.filestorage

import ctrip.foundation.ProguardKeep
import ctrip.foundation.filestorage.inner.CTCacheStorageUtil
import ctrip.foundation.filestorage.inner.CTFileStorageUtil

import java.io.File
import java.io.IOException
import java.io.InputStream

@ProguardKeep
class CTFileStorageManager internal constructor() : IFileStorageManager {

    /**
     * Kotlin initializes an object on first access under JVM class-init locking, so INSTANCE is
     * built once, when getInstance is first called.
     */
    object HOLDER {
        val INSTANCE = CTFileStorageManager()
    }

    override fun writeFile(data: ByteArray, folderPath: String?, fileName: String): Boolean {
        return CTFileStorageUtil.writeFile(data, folderPath, fileName)
    }

    override fun writeFileToSDCard(data: ByteArray, folderPath: String?, fileName: String): Boolean {
        return CTFileStorageUtil.writeFileToSDCard(data, folderPath, fileName)
    }

    override fun writeFile(inputStream: InputStream, folderPath: String?, fileName: String): Boolean {
        return CTFileStorageUtil.writeFile(inputStream, folderPath, fileName)
    }

    override fun writeFileToSDCard(inputStream: InputStream, folderPath: String?, fileName: String): Boolean {
        return CTFileStorageUtil.writeFileToSDCard(inputStream, folderPath, fileName)
    }

    override fun getPath(): String {
        return CTFileStorageUtil.path
    }

    override fun getSDCardPath(): String? {
        return CTFileStorageUtil.getSDCardPath()
    }

    override fun getFolder(): File {
        return CTFileStorageUtil.folder
    }

    override fun getSDKCardFolder(): File? {
        return CTFileStorageUtil.getSDKCardFolder()
    }

    /**
     * Returns true when the path begins with the internal file path, the internal cache path, or
     * an available SD card or external cache path. A null path gives false. The check is a plain
     * string prefix test with no normalisation, so a path such as getPath() + "/a.txt" matches
     * while a relative path does not.
     */
    override fun appPrivatePath(path: String?): Boolean {
        if (path == null) {
            return false
        }
        // Both optional roots are read once before the when, and each null root is skipped rather
        // than compared.
        val sdCardPath = getSDCardPath()
        val externalCachePath = CTCacheStorageUtil.instance.externalCachePath
        return when {
            path.startsWith(getPath()) -> {
                true
            }
            path.startsWith(CTCacheStorageUtil.instance.internalCachePath) -> {
                true
            }
            sdCardPath != null && path.startsWith(sdCardPath) -> {
                true
            }
            externalCachePath != null && path.startsWith(externalCachePath) -> {
                true
            }
            else -> false
        }
    }

    override fun readFile(filePath: String): ByteArray? {
        return CTFileStorageUtil.readFile(filePath)
    }

    override fun readFileFromSDCard(filePath: String): ByteArray? {
        return CTFileStorageUtil.readFileFromSDCard(filePath)
    }

    @Throws(IOException::class)
    override fun writeCache(data: ByteArray, folderPath: String?, fileName: String): Boolean {
        // The cache util takes data as its last argument, so the order differs from this method's
        // parameters.
        return CTCacheStorageUtil.instance.writeCache(folderPath, fileName, data)
    }

    override fun setMaxSizeGetManager(maxSizeGetManager: IMaxSizeGetManager?) {
        // Replaces the provider on the shared cache instance, which affects every later cache call
        // made through any caller; null is passed through unchanged.
        CTCacheStorageUtil.instance.maxSizeGetManager = maxSizeGetManager
    }

    @Throws(IOException::class, ClassNotFoundException::class)
    override fun readCache(folderPath: String?, fileName: String): ByteArray? {
        return CTCacheStorageUtil.instance.readCache(folderPath, fileName)
    }

    @Throws(IOException::class)
    override fun removeCache(folderPath: String?, fileName: String): Boolean {
        return CTCacheStorageUtil.instance.removeCache(folderPath, fileName)
    }

    companion object {
        /**
         * JvmStatic so Java code can call CTFileStorageManager.getInstance() without going through
         * the Companion.
         */
        @JvmStatic
        fun getInstance(): CTFileStorageManager {
            return HOLDER.INSTANCE
        }
    }
}
