/*
 * Resolves where the app stores files and passes byte reads and writes to FileStorageUtil,
 * choosing either the app's internal files directory (path) or the external files directory
 * (getSDCardPath), which may be null. Every public member first offers its call to the hot-fix
 * PatchProxy and returns the patch's result when one is installed; only otherwise does its own
 * body run. The media and business-type getters create missing directories each time they are
 * read. mediaPath, getBuPath and all read and write methods build on path or getSDCardPath, so a
 * patch on either of those two moves everything built on it. The object holds no state besides
 * changeQuickRedirect.
 */
package ctrip.foundation.filestorage.inner

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult

import ctrip.foundation.FoundationContextHolder
import ctrip.foundation.filestorage.util.FileStorageUtil

import java.io.File
import java.io.IOException
import java.io.InputStream

object CTFileStorageUtil : IFileStorageUtil {
    /**
     * 热修复补丁入口，存在补丁时各方法交由补丁执行
     */
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * 获取可卸载存储目录下的多媒体目录，不可用时使用内置存储目录
     */
    override val mediaPath: String
        get() {
            // Each method passes its arguments, their parameter types and its own numeric id to
            // PatchProxy.proxy; isSupported is true only when a patch handles that id, and then
            // the patch's result is cast to the declared return type and returned, so a result of
            // the wrong type (or null for a non-null type) makes the cast throw.
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 42630, arrayOf<Class<*>>()
            )
            if (result.isSupported) {
                return result.result as String
            }
            // Null when external storage is off or unavailable, in which case the media folder
            // falls back to a folder under the internal files directory.
            val sdCardPath = getSDCardPath()
            // Example: an external root of <external> gives <external>/CTMedia; with no external
            // root the result is <filesDir>/CTMedia.
            val mediaPath = StringBuilder()
                .append(sdCardPath ?: path).append(
                    File.separator
                ).append(IFileStorageUtil.MEDIA_SAVE_PATH).toString()
            val directory = File(mediaPath)
            // mkdirs also creates missing parents, and it runs on every read of this property
            // while the folder is absent, so this getter changes the file system.
            if (!directory.exists()) {
                directory.mkdirs()
            }
            return mediaPath
        }

    /**
     * 获取可卸载存储目录下的多媒体目录，不可用时使用内置存储目录
     */
    override val mediaFolder: File
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 42631, arrayOf<Class<*>>()
            )
            if (result.isSupported) {
                return result.result as File
            }
            // The path comes from mediaPath, so a patch on mediaPath also moves this folder.
            val directory = File(mediaPath)
            if (!directory.exists()) {
                directory.mkdirs()
            }
            return directory
        }

    /**
     * Returns a subfolder of the internal files directory named after bizType and creates it if
     * missing; a null or empty bizType returns the internal root itself and creates nothing.
     */
    override fun getBuPath(bizType: String?): String {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(bizType), this, changeQuickRedirect, false, 42632, arrayOf<Class<*>>(String::class.java)
        )
        if (result.isSupported) {
            return result.result as String
        }
        if (bizType.isNullOrEmpty()) {
            return path
        }
        // Example: bizType "hotel" gives <filesDir>/hotel; a bizType containing separators gives
        // nested folders, all of which mkdirs creates.
        val bizPath = path + File.separator + bizType
        val directory = File(bizPath)
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return bizPath
    }

    /**
     * Resolves through getBuPath, so a null or empty bizType yields the internal files directory
     * as a File.
     */
    override fun getBuFolder(bizType: String?): File {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(bizType), this, changeQuickRedirect, false, 42633, arrayOf<Class<*>>(String::class.java)
        )
        if (result.isSupported) {
            return result.result as File
        }
        val directory = File(getBuPath(bizType))
        if (!directory.exists()) {
            directory.mkdirs()
        }
        return directory
    }

    /**
     * 获取内置存储目录的文件目录路径
     */
    override val path: String
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 42634, arrayOf<Class<*>>()
            )
            if (result.isSupported) {
                return result.result as String
            }
            // canonicalPath resolves symbolic links and can throw IOException; the absolute path
            // is the fallback, so an IOException never leaves this getter.
            return try {
                FoundationContextHolder.getApplication().filesDir
                    .canonicalPath
            } catch (e: IOException) {
                FoundationContextHolder.getApplication().filesDir.absolutePath
            }
        }

    /**
     * 获取内置存储目录的文件目录
     */
    override val folder: File
        get() {
            val result: PatchProxyResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 42635, arrayOf<Class<*>>()
            )
            if (result.isSupported) {
                return result.result as File
            }
            // Returns filesDir as it is, not the canonical string that path builds, so the File's
            // own path can differ from path when a symbolic link is involved.
            return FoundationContextHolder.getApplication().filesDir
        }

    /**
     * 获取SDKCard缓存目录的文件目录
     */
    override fun getSDKCardFolder(): File? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 42640, arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as File?
        }
        // Null when FileStorageUtil reports external storage as disabled;
        // getExternalFilesDir(null) can itself return null when shared storage is unavailable.
        return if (FileStorageUtil.isExternalStorageEnable()) FoundationContextHolder.getApplication()
            .getExternalFilesDir(null) else null
    }

    /**
     * 获取SDKCard缓存目录的缓存目录
     */
    override fun getSDCardPath(): String? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOfNulls<Any>(0), this, changeQuickRedirect, false, 42639, arrayOf<Class<*>>()
        )
        if (result.isSupported) {
            return result.result as String?
        }
        var sdCardPath: String? = null
        // The result stays null unless external storage is enabled and getExternalFilesDir returns
        // a directory; the safe calls carry that null through both branches.
        if (FileStorageUtil.isExternalStorageEnable()) {
            try {
                sdCardPath = FoundationContextHolder.getApplication()
                    .getExternalFilesDir(null)?.canonicalPath
            } catch (e: IOException) {
                // Same fallback as path: the absolute form is used when canonicalisation throws.
                sdCardPath = FoundationContextHolder.getApplication()
                    .getExternalFilesDir(null)?.absolutePath
            }
        }
        return sdCardPath
    }

    /**
     * 写数据到内置存储目录
     *
     * @param data       数据数组
     * @param folderPath 文件夹
     * @param fileName   文件名称
     * @return [Boolean]
     */
    override fun writeFile(data: ByteArray, folderPath: String?, fileName: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(data, folderPath, fileName), this, changeQuickRedirect, false, 42636,
            arrayOf<Class<*>>(ByteArray::class.java, String::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // The internal root from path goes to FileStorageUtil together with folderPath and
        // fileName, and the Boolean it returns is passed straight back.
        return FileStorageUtil.writeByteArrayToFile(data, path, folderPath, fileName)
    }

    /**
     * 写文件到可卸载存储目录
     *
     * @param data       数据数组
     * @param folderPath 文件夹
     * @param fileName   文件名称
     * @return [Boolean]
     */
    override fun writeFileToSDCard(data: ByteArray, folderPath: String?, fileName: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(data, folderPath, fileName), this, changeQuickRedirect, false, 42641,
            arrayOf<Class<*>>(ByteArray::class.java, String::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // getSDCardPath() is looked up again on each call and may be null when external storage is
        // off; it is passed on as it is.
        return FileStorageUtil.writeByteArrayToFile(data, getSDCardPath(), folderPath, fileName)
    }

    /**
     * 写数据到内置存储目录
     *
     * @param inputStream 数据对应的输入流
     * @param folderPath  文件夹
     * @param fileName    文件名称
     * @return [Boolean]
     */
    override fun writeFile(inputStream: InputStream, folderPath: String?, fileName: String): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(inputStream, folderPath, fileName), this, changeQuickRedirect, false, 42637,
            arrayOf<Class<*>>(InputStream::class.java, String::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // Same routing as the byte-array overload, with the stream passed to FileStorageUtil
        // unchanged.
        return FileStorageUtil.writeFromInputStreamToFile(inputStream, path, folderPath, fileName)
    }

    /**
     * 写文件到可卸载存储目录
     *
     * @param inputStream 文件对应的输入流
     * @param folderPath  文件夹
     * @param fileName    文件名称
     * @return [Boolean]
     */
    override fun writeFileToSDCard(
        inputStream: InputStream,
        folderPath: String?,
        fileName: String
    ): Boolean {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(inputStream, folderPath, fileName), this, changeQuickRedirect, false, 42642,
            arrayOf<Class<*>>(InputStream::class.java, String::class.java, String::class.java)
        )
        if (result.isSupported) {
            return result.result as Boolean
        }
        // External counterpart of the stream write; the external root is looked up on every call,
        // so it follows changes in external storage state.
        return FileStorageUtil.writeFromInputStreamToFile(inputStream, getSDCardPath(), folderPath, fileName)
    }

    /**
     * 读取内置存储目录数据
     *
     * @param filePath 文件路径
     * @return [ByteArray]
     */
    override fun readFile(filePath: String): ByteArray? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(filePath), this, changeQuickRedirect, false, 42638, arrayOf<Class<*>>(String::class.java)
        )
        if (result.isSupported) {
            return result.result as ByteArray?
        }
        // filePath goes to FileStorageUtil together with the internal root, and a null result is
        // returned unchanged.
        return FileStorageUtil.readByteArrayFromFile(path, filePath)
    }

    /**
     * 读取可卸载存储目录数据
     *
     * @param filePath 文件路径
     * @return [ByteArray]
     */
    override fun readFileFromSDCard(filePath: String): ByteArray? {
        val result: PatchProxyResult = PatchProxy.proxy(
            arrayOf<Any?>(filePath), this, changeQuickRedirect, false, 42643, arrayOf<Class<*>>(String::class.java)
        )
        if (result.isSupported) {
            return result.result as ByteArray?
        }
        // Reads against the external root, which is null when external storage is off.
        return FileStorageUtil.readByteArrayFromFile(getSDCardPath(), filePath)
    }
}
